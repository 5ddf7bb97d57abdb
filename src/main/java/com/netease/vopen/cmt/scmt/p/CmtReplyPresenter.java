/*
 * Connects an ICmtReplyView to a CmtReplyModel. Post calls pass straight to the model, and the
 * model's four callbacks are forwarded one-to-one to the view. The model is built in the
 * constructor, so it exists before any post. onDestroy drops the view and clears the model's
 * listener, so no callback reaches the view afterwards.
 */
package com.netease.vopen.cmt.scmt.p;

import com.netease.vopen.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.cmt.scmt.m.CmtReplyBean;
import com.netease.vopen.cmt.scmt.m.CmtReplyModel;
import com.netease.vopen.cmt.scmt.v.ICmtReplyView;

public class CmtReplyPresenter {

    private CmtReplyModel cmtReplyModel = null;
    private ICmtReplyView cmtReplyView = null;

    public CmtReplyPresenter(ICmtReplyView view) {
        cmtReplyView = view;
        initModel();
    }

    public void postCmtComment(String contentId, String type, String commentText, String imgUrl) {
        // A post made after onDestroy still sends the request. Its result is discarded, because
        // the model's listener is already null.
        cmtReplyModel.postCmtComment(contentId, type, commentText, imgUrl);
    }

    public void postCmtReply(String commentId, String replyId, String reply) {
        cmtReplyModel.postCmtReply(commentId, replyId, reply);
    }

    // init model
    private void initModel() {
        // The listener reads cmtReplyView when each result arrives, not when it is built. It is
        // reached only while the model still holds it, which onDestroy ends.
        cmtReplyModel = new CmtReplyModel(new CmtReplyModel.CmtReplyListener() {
            @Override
            public void onCmtReplySu(String message, CmtReplyBean bean) {
                cmtReplyView.onCmtReplySu(message, bean);
            }

            @Override
            public void onCmtReplyError(int code, String message) {
                cmtReplyView.onCmtReplyError(code, message);
            }

            @Override
            public void onCmtCommentSu(String message, CmtCommentBean bean) {
                cmtReplyView.onCmtCommentSu(message, bean);
            }

            @Override
            public void onCmtCommentError(int code, String message) {
                cmtReplyView.onCmtCommentError(code, message);
            }
        });
    }

    /**
     * Both steps are needed: the view reference is released here, and the model stops forwarding
     * results.
     */
    public void onDestroy() {
        if (null != cmtReplyView) {
            cmtReplyView = null;
        }

        if (null != cmtReplyModel) {
            cmtReplyModel.onDestroy();
        }
    }
}
