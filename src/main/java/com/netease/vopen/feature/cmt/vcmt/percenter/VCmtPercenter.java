/*
 * Connects an IVCmtView to VCmtModle. List, send and vote calls pass straight to the model, and an
 * anonymous listener forwards every model result to the view unchanged. The listener reads the
 * cmtView field through VCmtPercenter.this each time. No method here clears the model or the view,
 * so the view receives callbacks for as long as requests are answered.
 */
package com.netease.vopen.feature.cmt.vcmt.percenter;

import com.netease.vopen.feature.cmt.vcmt.IVCmtView;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.feature.cmt.vcmt.modle.VCmtModle;

import java.util.List;

public class VCmtPercenter {

    private VCmtModle cmtModle = null;
    private IVCmtView cmtView = null;


    public VCmtPercenter(IVCmtView cmtView) {
        this.cmtView = cmtView;
        // Created once per presenter, so all three request kinds share this model and its
        // listener.
        cmtModle = new VCmtModle(new VCmtModle.OnVCmtListener() {
            @Override
            public void onGetCmtSu(List<VCmtBean> cmtList,String cursor, boolean haveMore) {
                VCmtPercenter.this.cmtView.onGetCmtSu(cmtList,cursor, haveMore);
            }

            @Override
            public void onGetCmtErr(String errMsg) {
                VCmtPercenter.this.cmtView.onGetCmtErr(errMsg);
            }

            @Override
            public void onSendCmtSu() {
                VCmtPercenter.this.cmtView.onSendCmtSu();
            }

            @Override
            public void onSendCmtErr(String errMsg) {
                VCmtPercenter.this.cmtView.onSendCmtErr(errMsg);
            }

            @Override
            public void onUpSu() {
                VCmtPercenter.this.cmtView.onUpSu();
            }

            @Override
            public void onUpErr() {
                VCmtPercenter.this.cmtView.onUpErr();
            }
        });
    }

    /**
     * The cursor and page size reach the model untouched; PayCmtFragment always starts with an
     * empty cursor and 20.
     */
    public void getCmtList(int contentId, String cursor, int pagesize) {
        cmtModle.getCmtList(contentId, cursor, pagesize);
    }

    public void sendCmt(int contentId,String content) {
        cmtModle.sendCmt(contentId,content);
    }

    /**
     * @param opt       支持取消
     */
    public void up(int commentId, int opt) {
        cmtModle.up(commentId, opt);
    }

}
