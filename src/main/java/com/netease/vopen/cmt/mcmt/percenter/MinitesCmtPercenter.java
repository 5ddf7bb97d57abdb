/*
 * Connects a comment list screen to its data model: requests for the list, sending a comment and
 * upvoting go straight to MinitesCmtModle, and each result the model reports through its listener
 * is passed unchanged to the IMinitesCmtView given at construction. The presenter keeps no state
 * of its own beyond these two references.
 */
package com.netease.vopen.cmt.mcmt.percenter;

import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.cmt.mcmt.modle.MinitesCmtModle;
import com.netease.vopen.cmt.mcmt.views.IMinitesCmtView;

import java.util.List;

public class MinitesCmtPercenter {

    private MinitesCmtModle cmtModle = null;

    private IMinitesCmtView cmtView = null;

    public MinitesCmtPercenter(IMinitesCmtView view) {
        cmtView = view;

        // mCmtListener has a field initializer, so it is already assigned when the constructor
        // body runs, and the model receives a non-null listener.
        cmtModle = new MinitesCmtModle(mCmtListener);

    }

    /**
     * Every callback forwards its arguments, including list position and comment id, to the view
     * method of the same name.
     */
    private MinitesCmtModle.OnVCmtListener mCmtListener = new MinitesCmtModle.OnVCmtListener() {

        @Override
        public void onGetCmtSu(List<CmtBean> beanList, String lastestVoteId, boolean isEnd, boolean isRefresh) {
            cmtView.onGetCmtSu(beanList, lastestVoteId, isEnd, isRefresh);
        }

        @Override
        public void onGetCmtErr(String errMsg) {
            cmtView.onGetCmtErr(errMsg);
        }

        @Override
        public void onSendCmtSu() {
            cmtView.onSendCmtSu();
        }

        @Override
        public void onSendCmtErr(String errMsg) {
            cmtView.onSendCmtErr(errMsg);
        }

        @Override
        public void onUpSu(int cmtId, int pos) {
            cmtView.onUpSu(cmtId, pos);
        }

        @Override
        public void onUpDelSu(int cmtId, int pos) {
            cmtView.onUpDelSu(cmtId, pos);
        }

        @Override
        public void onUpErr() {
            cmtView.onUpErr();
        }
    };

    public void getCmtList(int position, String voteId, int type, int limit, boolean isLoadMore) {
        cmtModle.getCmtList(position, voteId, type, limit, isLoadMore);
    }

    public void sendCmt(int position, String content) {
        cmtModle.sendCmt(position, content);
    }

    public void up(int digCmtId, int position, int type) {
        cmtModle.up(digCmtId, position, type);
    }
}
