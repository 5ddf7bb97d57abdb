/*
 * Fetches one comment by id and reports the parsed result to a single listener. loadReply stores
 * the callback and starts the request, and the network manager answers through networkCallBack. A
 * 200 response is parsed into a CommentBean; any other response is passed on raw. clearCallback
 * drops the listener so that a late response is ignored.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.os.Bundle;

import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class ReplyDetailLoader implements NetworkCallback {

    /**
     * Only the most recent caller is kept; a second loadReply replaces the first listener.
     */
    private ReplyCallback callback;

    public void loadReply(int id, ReplyCallback callback) {
        this.callback = callback;

        requestReply(id);
    }

    public interface ReplyCallback {
        void onReplySuccess(NetResponse response);

        void onReplyError(NetResponse response);
    }

    public void clearCallback() {
        callback = null;
    }

    private void requestReply(int id) {
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(id));
        String url = ApiUrls.URL_COMMENT_DETAIL;
        // Request id 101 tags this call so that networkCallBack can recognise its answer.
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 101, null, url, param, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        switch (requestId) {
            case 101:
                if (response.code == 200) {
                    // response.data is replaced in place by the parsed bean before the listener
                    // sees it.
                    response.data = response.parseData(CommentBean.class);
                    if (callback != null) {
                        callback.onReplySuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onReplyError(response);
                    }
                }

                break;

        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

}
