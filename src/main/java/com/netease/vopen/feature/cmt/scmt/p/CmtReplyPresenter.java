/*
 * Sits between a comment view and CmtReplyModel. The view's post calls go straight to the model,
 * and the model's four results are forwarded unchanged to the ICmtReplyView. The model is built in
 * the constructor with an anonymous listener that reads the cmtReplyView field at callback time.
 * onDestroy clears that field and then the model's listener, so late responses stop at the model's
 * null check.
 */
package com.netease.vopen.feature.cmt.scmt.p;

import com.netease.vopen.feature.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.feature.cmt.scmt.m.CmtReplyBean;
import com.netease.vopen.feature.cmt.scmt.m.CmtReplyModel;
import com.netease.vopen.feature.cmt.scmt.v.ICmtReplyView;

public class CmtReplyPresenter {

    private CmtReplyModel cmtReplyModel = null;
    private ICmtReplyView cmtReplyView = null;

    public CmtReplyPresenter(ICmtReplyView view) {
        this.cmtReplyView = view;
        // The model must exist before either post method is called, so it is created here.
        initModel();
    }

    public void postCmtComment(String contentId, String type, String content, String imgUrl, boolean isSyncCommunity) {
        cmtReplyModel.postCmtComment(contentId, type, content, imgUrl, isSyncCommunity);
    }

    public void postCmtReply(String commentId, String replyId, String content) {
        cmtReplyModel.postCmtReply(commentId, replyId, content);
    }

    /**
     * The anonymous listener reads cmtReplyView through this presenter each time, so clearing the
     * field later affects every forwarder.
     */
    private void initModel() {
        cmtReplyModel = new CmtReplyModel(new CmtReplyModel.CmtReplyListener() {
            @Override
            public void onCmtReplySu(String msg, CmtReplyBean cmtReplyBean) {
                cmtReplyView.onCmtReplySu(msg, cmtReplyBean);
            }

            @Override
            public void onCmtReplyError(int reqCode, String errMsg) {
                cmtReplyView.onCmtReplyError(reqCode, errMsg);
            }

            @Override
            public void onCmtCommentSu(String msg, CmtCommentBean cmtCommentBean) {
                cmtReplyView.onCmtCommentSu(msg, cmtCommentBean);
            }

            @Override
            public void onCmtCommentError(int reqCode, String errMsg) {
                cmtReplyView.onCmtCommentError(reqCode, errMsg);
            }

        });
    }

    /**
     * The model's listener is cleared as well, so a response arriving after this point never
     * reaches the forwarders, which would otherwise read the now-null view.
     */
    public void onDestroy() {
        if (cmtReplyView != null) {
            cmtReplyView = null;
        }
        if (cmtReplyModel != null) {
            cmtReplyModel.onDestroy();
        }
    }

}
