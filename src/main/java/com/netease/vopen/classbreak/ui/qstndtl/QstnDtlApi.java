/*
 * Sends the question screen's network requests and routes each reply back to a caller's listener.
 * Each public method stores its listener in a slot of its own and fires a request tagged 101 to
 * 105. networkCallBack picks the slot by that tag, calling onSuccess for code 200 and onFailure
 * otherwise. A slot holds one listener, so a second call of the same kind before the first reply
 * replaces it, and both replies reach the newer listener. clearListeners empties all slots, after
 * which replies are dropped.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.os.Bundle;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题详情网络请求接口
 */
public class QstnDtlApi implements NetworkCallback {
    /**
     * Callback pair for one request; onFailure gets the response as is, with its code and message.
     */
    public interface ResponseListener {
        void onSuccess(NetResponse response);

        void onFailure(NetResponse response);
    }

    /**
     * One slot per request kind, written by the matching public method and read in
     * networkCallBack.
     */
    private ResponseListener detailListener;
    private ResponseListener deleteQstnListener;
    private ResponseListener followListener;
    private ResponseListener deleteCommentListener;
    private ResponseListener voteCommentListener;

    public void loadDetail(int qstnId, ResponseListener listener) {
        detailListener = listener;
        requestDetail(qstnId);
    }

    public void deleteQstn(int qstnId, ResponseListener listener) {
        deleteQstnListener = listener;
        requestDeleteQstn(qstnId);
    }

    public void follow(int userId, int followType, ResponseListener listener) {
        followListener = listener;
        requestFollow(userId, followType);
    }

    public void deleteComment(int commentId, int topicId, ResponseListener listener) {
        deleteCommentListener = listener;
        requestDeleteComment(commentId, topicId);
    }

    public void voteComment(int commentId, int topicId, ResponseListener listener) {
        voteCommentListener = listener;
        requestVoteComment(commentId, topicId);
    }

    /**
     * Nulling every slot makes any reply that arrives later fall through the null checks in
     * networkCallBack.
     */
    public void clearListeners() {
        detailListener = null;
        deleteQstnListener = null;
        followListener = null;
        deleteCommentListener = null;
        voteCommentListener = null;
    }

    /**
     * Request id 101; the question id goes out as the id parameter.
     */
    private void requestDetail(int qstnId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(qstnId));
        String url = ApiUrls.QSTN_DETAIL_URL;
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 101, null, url, map, null);
    }

    /**
     * Request id 102, with the question id as the id parameter.
     */
    private void requestDeleteQstn(int qstnId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(qstnId));
        String url = ApiUrls.DEL_QSTN_URL;
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 102, null, url, map, null);
    }

    /**
     * Request id 103; sends the id, the follow type and a fixed type of 1.
     */
    private void requestFollow(int userId, int followType) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(userId));
        map.put("followType", String.valueOf(followType));
        map.put("type", "1");
        String url = ApiUrls.FOLLOW_QSTN_URL;
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 103, null, url, map, null);
    }

    /**
     * Request id 104; the topic id is sent as parentId next to the comment id.
     */
    private void requestDeleteComment(int commentId, int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("commentId", String.valueOf(commentId));
        map.put("parentId", String.valueOf(topicId));

        String url = ApiUrls.DEL_COMMENT_URL;
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 104, null, url, map, null);
    }

    /**
     * Request id 105, with the same commentId and parentId pair as deletion.
     */
    private void requestVoteComment(int commentId, int topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("commentId", String.valueOf(commentId));
        map.put("parentId", String.valueOf(topicId));

        String url = ApiUrls.VOTE_COMMENT_URL;
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 105, null, url, map, null);
    }

    /**
     * Nothing is done before a request starts.
     */
    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        // The id passed to NetworkManager is the only link between a reply and its slot, and
        // unknown ids are ignored.
        switch (requestId) {
            case 101:
                if (response.code == 200) {
                    // Only the detail reply is parsed here: data is replaced by a QstnDetailBean
                    // before the listener sees it, while the other kinds pass the raw response.
                    response.data = response.parseData(QstnDetailBean.class);
                    // The slot is null after clearListeners or before any call, in which case the
                    // reply is dropped.
                    if (detailListener != null) {
                        detailListener.onSuccess(response);
                    }
                } else {
                    if (detailListener != null) {
                        detailListener.onFailure(response);
                    }
                }
                break;
            case 102:
                if (response.code == 200) {
                    if (deleteQstnListener != null) {
                        deleteQstnListener.onSuccess(response);
                    }
                } else {
                    if (deleteQstnListener != null) {
                        deleteQstnListener.onFailure(response);
                    }
                }
                break;
            case 103:
                if (response.code == 200) {
                    if (followListener != null) {
                        followListener.onSuccess(response);
                    }
                } else {
                    if (followListener != null) {
                        followListener.onFailure(response);
                    }
                }
                break;
            case 104:
                if (response.code == 200) {
                    if (deleteCommentListener != null) {
                        deleteCommentListener.onSuccess(response);
                    }
                } else {
                    if (deleteCommentListener != null) {
                        deleteCommentListener.onFailure(response);
                    }
                }
                break;
            case 105:
                if (response.code == 200) {
                    if (voteCommentListener != null) {
                        voteCommentListener.onSuccess(response);
                    }
                } else {
                    if (voteCommentListener != null) {
                        voteCommentListener.onFailure(response);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancellation is ignored here.
     */
    @Override
    public void onCancelled(int requestId) {
    }
}
