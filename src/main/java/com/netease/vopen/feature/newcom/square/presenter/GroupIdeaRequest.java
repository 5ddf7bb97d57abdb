/*
 * Loads one page of the group activity feed through the NetworkManager singleton under request id
 * 100. A 200 response is parsed into a GroupIdeaFeedInfo list and handed to the listener with the
 * server's next cursor. Any other code goes to the fail callback. release cancels the requests
 * registered with this object and drops the listener.
 */
package com.netease.vopen.feature.newcom.square.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社群——关注——小组动态列表
 */
public class GroupIdeaRequest implements NetworkCallback {

    private GroupIdeaPresenter.GroupIdeaListener callback;

    public GroupIdeaRequest(GroupIdeaPresenter.GroupIdeaListener callback) {
        this.callback = callback;
    }

    public void requestGroupIdeas(String cursor, long ts) {
        Map<String, String> params = new HashMap<>();
        // A null cursor is sent as an empty string, so the cursor parameter is always present. ts
        // is sent in decimal, e.g. 12345 becomes "12345".
        if (cursor != null) {
            params.put("cursor", cursor);
        } else {
            params.put("cursor", "");
        }
        params.put("timeStamp", String.valueOf(ts));
        NetworkManager.getInstance().startRequest(this, 100, null, ApiEndpoints.communityFocusFeedUrl, params, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle params, NetResponse response) {
        switch (requestId) {
            case 100://小组动态
                if (response.code == 200) {
                    List<GroupIdeaFeedInfo> ideas = response.parseList(new TypeToken<List<GroupIdeaFeedInfo>>() {
                    }.getType());
                    // If parsing a 200 response yields null, neither the success nor the fail
                    // callback is called.
                    if (ideas != null && callback != null) {
                        callback.onIdeaFeedSuccess(ideas, response.cursor);
                    }
                } else {
                    if (callback != null) {
                        callback.onIdeaFeedFail(response.code, response.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    public void release() {
        NetworkManager.getInstance().cancelRequests(this);
        callback = null;
    }
}
