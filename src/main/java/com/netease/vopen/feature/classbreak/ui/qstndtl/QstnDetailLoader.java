/*
 * Sends question-detail network requests through the shared NetworkManager and routes each reply
 * to one of five listener slots. The slot is chosen by the numeric request id that comes back with
 * the reply. loadComments stores its listener and then issues request 105, so the listener is in
 * place before the reply can arrive. A status code of 200 counts as success, and any other code
 * goes to onFailure. clearListeners empties every slot, after which replies are dropped because
 * each branch checks for null.
 */
package com.netease.vopen.feature.classbreak.ui.qstndtl;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class QstnDetailLoader implements NetworkCallback {

    /**
     * There is one slot per request id (detail 101, like 102, refresh 103, delete 104, comment
     * 105), and each holds only the latest listener assigned to it.
     */
    private ResultListener detailListener;
    private ResultListener likeListener;
    private ResultListener refreshListener;
    private ResultListener deleteListener;
    private ResultListener commentListener;

    /**
     * Receives the NetResponse as delivered; for request 101 its data has already been replaced by
     * the parsed QstnDetailBean.
     */
    public interface ResultListener {
        void onSuccess(NetResponse response);

        void onFailure(NetResponse response);
    }

    public QstnDetailLoader() {
    }

    /**
     * Each call overwrites the comment slot, so if two comment requests are in flight, both
     * replies reach the second listener.
     */
    public void loadComments(int commentId, int parentId,
                             ResultListener listener) {
        this.commentListener = listener;
        requestComments(commentId, parentId);
    }

    public void clearListeners() {
        detailListener = null;
        likeListener = null;
        refreshListener = null;
        deleteListener = null;
        commentListener = null;
    }

    /**
     * Both ids travel as string parameters, and no extras bundle is passed, so the reply is
     * matched by id 105 alone.
     */
    private void requestComments(int commentId, int parentId) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("commentId", String.valueOf(commentId));
        parameterMap.put("parentId", String.valueOf(parentId));
        String classBreakUrl = ApiEndpoints.commentDeleteUrl;
        NetworkManager.getInstance().request(this, 105, null, classBreakUrl, parameterMap, null);
    }

    @Override
    public void onPreExecute(int id) {

    }

    /**
     * Picks the listener by request id; ids outside 101 to 105 fall to default and are ignored.
     */
    @Override
    public void networkCallBack(int id, Bundle bundle, NetResponse response) {
        switch (id) {
            case 105:
                // Only exactly 200 is success; for example, 201 and 404 both go to onFailure.
                if (response.statusCode == 200) {
                    if (commentListener != null) {
                        commentListener.onSuccess(response);
                    }
                } else {
                    if (commentListener != null) {
                        commentListener.onFailure(response);
                    }
                }
                break;
            case 104:
                if (response.statusCode == 200) {
                    if (deleteListener != null) {
                        deleteListener.onSuccess(response);
                    }
                } else {
                    if (deleteListener != null) {
                        deleteListener.onFailure(response);
                    }
                }
                break;
            case 103:
                if (response.statusCode == 200) {
                    if (refreshListener != null) {
                        refreshListener.onSuccess(response);
                    }
                } else {
                    if (refreshListener != null) {
                        refreshListener.onFailure(response);
                    }
                }
                break;
            case 102:
                if (response.statusCode == 200) {
                    if (likeListener != null) {
                        likeListener.onSuccess(response);
                    }
                } else {
                    if (likeListener != null) {
                        likeListener.onFailure(response);
                    }
                }
                break;
            case 101:
                if (response.statusCode == 200) {
                    // Parses the body into a QstnDetailBean and stores it in response.data before
                    // the listener sees it; the other ids pass the response on unparsed.
                    response.data = response.parse(QstnDetailBean.class);
                    if (detailListener != null) {
                        detailListener.onSuccess(response);
                    }
                } else {
                    if (detailListener != null) {
                        detailListener.onFailure(response);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int id) {

    }
}
