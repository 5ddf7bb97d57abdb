/*
 * Presenter between an ICmtView and the BaseCmtModle it creates: view requests pass straight to
 * the model, and each model callback is relayed unchanged to the view method of the same name.
 */
package com.netease.vopen.feature.cmt.bcmt.percenter;

import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.cmt.bcmt.modle.BaseCmtModle;
import com.netease.vopen.feature.cmt.bcmt.views.ICmtView;

import java.util.List;

public class BaseCmtPercenter {

    private BaseCmtModle cmtModle = null;
    private ICmtView cmtView = null;

    public BaseCmtPercenter(ICmtView cmtView) {
        this.cmtView = cmtView;
        // The listener is the only path from model to view; each method forwards its arguments
        // without change.
        cmtModle = new BaseCmtModle(new BaseCmtModle.OnVCmtListener() {
            @Override
            public void onGetCmtSu(List<CmtBean> list, String cursor, boolean hasNext, boolean isRefresh) {
                cmtView.onGetCmtSu(list, cursor, hasNext, isRefresh);
            }

            @Override
            public void onGetCmtErr(String errMsg) {
                cmtView.onGetCmtErr(errMsg);
            }

            @Override
            public void onUpSu(int cmtid, int parentId) {

                cmtView.onUpSu(cmtid, parentId);
            }

            @Override
            public void onUpDelSu(int cmtid, int parentId) {

                cmtView.onUpDelSu(cmtid, parentId);
            }

            @Override
            public void onUpErr() {

                cmtView.onUpErr();
            }

        });
    }

    /**
     * Arguments pass through in the same order; isRefresh returns later as the last argument of
     * onGetCmtSu.
     */
    public void getCmtList(int contentId, String cursor, String type, int page_size, int soft, boolean isRefresh) {

        cmtModle.getCmtList(contentId,cursor,type,page_size,soft, isRefresh);
    }

    /**
     * isup of 1 ends in onUpSu on success, any other value in onUpDelSu.
     */
    public void up(int cmtId, int parentId,int isup){
        cmtModle.up(cmtId,parentId,isup);
    }

}
