/*
 * Sits between an ICmtView and a BaseCmtModle. Requests from the caller go straight to the model,
 * and each model callback is forwarded unchanged to the view. The view is stored before the model
 * is built, and neither is replaced afterwards.
 */
package com.netease.vopen.cmt.bcmt.percenter;

import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.bcmt.modle.BaseCmtModle;
import com.netease.vopen.cmt.bcmt.views.ICmtView;

import java.util.List;

public class BaseCmtPercenter {
    private BaseCmtModle cmtModle = null;

    private ICmtView cmtView = null;

    public BaseCmtPercenter(ICmtView cmtView) {
        this.cmtView = cmtView;
        // The listener reaches the view through BaseCmtPercenter.this, so results go to the view
        // given to this constructor.
        cmtModle = new BaseCmtModle(new BaseCmtModle.OnVCmtListener() {
            @Override
            public void onGetCmtSu(List<CmtBean> list, String cursor, boolean nextpage, boolean isRefresh) {
                BaseCmtPercenter.this.cmtView.onGetCmtSu(list, cursor, nextpage, isRefresh);
            }

            @Override
            public void onGetCmtErr(String msg) {
                BaseCmtPercenter.this.cmtView.onGetCmtErr(msg);
            }

            @Override
            public void onUpSu(int commentId, int parentId) {
                BaseCmtPercenter.this.cmtView.onUpSu(commentId, parentId);
            }

            @Override
            public void onUpDelSu(int commentId, int parentId) {
                BaseCmtPercenter.this.cmtView.onUpDelSu(commentId, parentId);
            }

            @Override
            public void onUpErr() {
                BaseCmtPercenter.this.cmtView.onUpErr();
            }
        });
    }

    /**
     * 获取评论列表
     *
     * @param cursor 分页符
     */
    public void getCmtList(int pid, String cursor, String type, int pageSize, int sort, boolean is_refresh) {
        // Arguments pass through unchanged, and the result arrives later through
        // ICmtView.onGetCmtSu or onGetCmtErr.
        cmtModle.getCmtList(pid, cursor, type, pageSize, sort, is_refresh);
    }

    public void up(int commentId, int parentId, int flag) {
        // flag 1 likes and any other value undoes the like. The view later hears onUpSu, onUpDelSu
        // or onUpErr.
        cmtModle.up(commentId, parentId, flag);
    }
}
