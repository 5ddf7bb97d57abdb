/*
 * Fetches one page of a user's community idea feed and reports it to a GroupIdeaCallback.
 * requestIdeaFeed sends a GET tagged with request code 157 and names this object as the network
 * listener. networkCallBack parses a 200 response into GroupIdeaFeedInfo items and passes them on
 * with the response cursor; any other status is forwarded as an error.
 */
package com.netease.vopen.feature.timeline.request;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.timeline.presenter.GroupIdeaPresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdeaFeedRequest implements NetworkCallback {

    private GroupIdeaPresenter.GroupIdeaCallback callback;

    public IdeaFeedRequest(GroupIdeaPresenter.GroupIdeaCallback callback) {
        this.callback = callback;
    }

    public void requestIdeaFeed(String cursor, String targetId) {
        String url = ApiEndpoints.communityUserFeedUrl;
        Map<String, String> params = new HashMap<>();
        // A null cursor is sent as an empty string, so the cursor parameter is always present.
        if (cursor == null) cursor = "";
        params.put("cursor", cursor);
        params.put("targetUserId", targetId);
        NetworkManager.getInstance().get(this, 157, null, url, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // Responses for any other request code are ignored.
        if (requestCode == 157) {
            if (response.code == 200) {
                Type type = new TypeToken<List<GroupIdeaFeedInfo>>() {}.getType();
                List<GroupIdeaFeedInfo> result = response.parse(type);
                // A 200 response whose body does not parse to a list produces no callback at all.
                if (result != null && callback != null) {
                    callback.onLoaded(result, response.cursor);
                }
            } else {
                if (callback != null) {
                    callback.onError(response.code, response.message);
                }
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
