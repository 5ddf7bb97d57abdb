/*
 * Sends two kinds of comment posts through the shared NetworkManager: a reply to an existing
 * comment, and a new comment on a content item. It then routes each response back by its request
 * code. Both requests name this object as their callback. networkCallBack matches the code and, on
 * status 200, parses the body into CmtReplyBean or CmtCommentBean before handing it to the single
 * CmtReplyListener. After onDestroy drops the listener, any later response is ignored.
 */
package com.netease.vopen.feature.cmt.scmt.m;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

public class CmtReplyModel implements NetworkCallback {

    /**
     * Request codes given to startPostRequest and echoed back to networkCallBack to tell the two
     * posts apart, so they must differ.
     */
    private static final int CODE_POST_CMT_REPLY = 100;

    private static final int CODE_POST_CMT_COMMENT = 101;

    private CmtReplyListener cmtReplyListener = null;


    public CmtReplyModel(CmtReplyListener cmtReplyListener) {
        this.cmtReplyListener = cmtReplyListener;
    }

    /**
     * 回复某个评论
     */
    public void postCmtReply(String cmdId, String replyId, String content) {
        String url = ApiEndpoints.commentV2AddReplyUrl;
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("commentId", cmdId);
        post.put("replyId", replyId);
        post.put("content", content);
        // The call returns at once, and the result arrives later in networkCallBack under
        // CODE_POST_CMT_REPLY.
        NetworkManager.getInstance().startPostRequest(this, CODE_POST_CMT_REPLY, null, url, post, null);
    }

    /**
     * 评论
     */
    public void postCmtComment(String contentId, String type, String content, String imgUrl, boolean isSyncCommunity) {
        String url = ApiEndpoints.commentV2AddUrl;
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("contentId", contentId);
        post.put("type", type);
        post.put("content", content);
        post.put("imageUrl", imgUrl);
        // The flag is sent only when true, so a false value leaves the key out rather than sending
        // "0".
        if (isSyncCommunity) {
            post.put("syncCommunity", "1");
        }
        NetworkManager.getInstance().startPostRequest(this, CODE_POST_CMT_COMMENT, null, url, post, null);
    }

    /**
     * Clears the listener so that responses arriving after the owner is gone stop at the null
     * check in networkCallBack. Requests already sent are not cancelled here.
     */
    public void onDestroy() {
        if (cmtReplyListener != null) {
            cmtReplyListener = null;
        }
    }

    @Override
    public void networkCallBack(int reqCode, Bundle obj, NetResponse result) {
        if (cmtReplyListener == null) {
            return;
        }
        switch (reqCode) {
            case CODE_POST_CMT_REPLY:
                // Only status 200 counts as success. Any other code passes reqCode and the server
                // message to the error callback.
                if (result.code == 200) {
                    CmtReplyBean bean = result.parseObject(CmtReplyBean.class);
                    cmtReplyListener.onCmtReplySu(result.message, bean);
                } else {
                    cmtReplyListener.onCmtReplyError(reqCode, result.message);
                }
                break;
            case CODE_POST_CMT_COMMENT:
                if (result.code == 200) {
                    CmtCommentBean bean = result.parseObject(CmtCommentBean.class);
                    cmtReplyListener.onCmtCommentSu(result.message, bean);
                } else {
                    cmtReplyListener.onCmtCommentError(reqCode, result.message);
                }
                break;


        }
    }


    @Override
    public void onPreExecute(int reqCode) {

    }

    @Override
    public void onCancelled(int reqCode) {

    }


    /**
     * The Su methods receive the server message and the parsed bean. The Error methods receive the
     * request code and the message.
     */
    public interface CmtReplyListener {


        void onCmtReplySu(String msg, CmtReplyBean cmtReplyBean);

        void onCmtReplyError(int reqCode, String errMsg);


        void onCmtCommentSu(String msg, CmtCommentBean cmtCommentBean);

        void onCmtCommentError(int reqCode, String errMsg);
    }
}
