/*
 * Sends comment and reply posts through the shared NetworkManager and routes each response back to
 * one CmtReplyListener. Each post method builds a form map and tags the request with a private
 * request code. networkCallBack switches on that code to choose which bean to parse and which pair
 * of listener methods to call. A 200 status parses the body into CmtCommentBean or CmtReplyBean;
 * any other status reports the request code and the server message. Once onDestroy has cleared the
 * listener, later responses are dropped.
 */
package com.netease.vopen.cmt.scmt.m;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

public class CmtReplyModel implements NetworkCallback {

    /**
     * Request codes come back in networkCallBack and decide the branch there, so they must stay
     * distinct. The error callbacks receive these codes, for example 101 for a failed comment, not
     * the HTTP status.
     */
    private static final int CODE_POST_CMT_REPLY = 100;
    private static final int CODE_POST_CMT_COMMENT = 101;

    /**
     * This is the only receiver of results. It is null after onDestroy, and networkCallBack then
     * returns before reading the response.
     */
    private CmtReplyListener cmtReplyListener = null;

    public CmtReplyModel(CmtReplyListener listener) {
        cmtReplyListener = listener;
    }

    // listener
    public interface CmtReplyListener {
        void onCmtReplySu(String message, CmtReplyBean model);

        void onCmtReplyError(int code, String message);

        void onCmtCommentSu(String message, CmtCommentBean model);

        void onCmtCommentError(int code, String message);
    }

    public void postCmtReply(String commentId, String replyId, String reply) {
        String url = ApiUrls.URL_CMT_REPLY;
        HashMap<String, String> requestMap =
                new HashMap<>();
        // The keys are the form field names the server receives. The same listener handles both
        // post types, told apart only by the request code.
        requestMap.put("commentId", commentId);
        requestMap.put("replyId", replyId);
        requestMap.put("content", reply);

        NetworkManager.getInstance().postRequest(this,
                CODE_POST_CMT_REPLY, null, url, requestMap, null);
    }

    public void postCmtComment(String contentId, String type, String commentText, String imgUrl) {
        String url = ApiUrls.URL_CMT_COMMENT;
        HashMap<String, String> map =
                new HashMap<>();
        map.put("contentId", contentId);
        map.put("type", type);
        map.put("content", commentText);
        // A null imgUrl is still stored, because HashMap accepts null values.
        map.put("imageUrl", imgUrl);

        NetworkManager.getInstance().postRequest(this, CODE_POST_CMT_COMMENT, null, url, map, null);
    }

    /**
     * Clearing the listener stops results from reaching a caller that has gone away. Requests
     * already sent are not cancelled.
     */
    public void onDestroy() {
        if (null != cmtReplyListener) {
            cmtReplyListener = null;
        }
    }


    // NetworkCallback
    @Override
    public void networkCallBack(int reqCode, Bundle param, NetResponse resp) {
        if (null == cmtReplyListener) {
            return;
        }
        switch (reqCode) {
            case CODE_POST_CMT_COMMENT:
                // Only an exact 200 counts as success. Any other code goes to the error method
                // with the request code.
                if (200 == resp.code) {
                    CmtCommentBean bean = resp.parseObject(CmtCommentBean.class);

                    cmtReplyListener.onCmtCommentSu(resp.message, bean);
                } else {
                    cmtReplyListener.onCmtCommentError(reqCode, resp.message);
                }
                break;
            case CODE_POST_CMT_REPLY:
                if (200 == resp.code) {
                    CmtReplyBean bean = resp.parseObject(CmtReplyBean.class);
                    cmtReplyListener.onCmtReplySu(resp.message, bean);
                } else {
                    cmtReplyListener.onCmtReplyError(reqCode, resp.message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreExecute(int reqCode) {

    }

    @Override
    public void onCancelled(int reqCode) {

    }
}
