/*
 * Fetches two counts for a user, subscriptions and followed users, through the shared
 * NetworkManager and turns each answer into a call on the UserCountListener. Each request method
 * first cancels this presenter's pending request of the same code, then starts a new one with this
 * presenter as the callback. networkCallBack tells the two answers apart by request code. An
 * answer counts as success only when its code is 200 and its data parses as JSON holding an
 * integer count. Anything else, including a parse failure, becomes the matching error call.
 */
package com.netease.vopen.feature.mycenter.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.mycenter.listener.UserCountListener;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads how many subscriptions (code 100) and followed users (code 101) a user has; the answer's
 * data holds an integer "count".
 */
public class MyFollowPresenter implements NetworkCallback {
    private static final int REQ_SUBSCRIBE_COUNT = 100;
    private static final int REQ_FOLLOW_COUNT = 101;

    private final UserCountListener listener;

    public MyFollowPresenter(UserCountListener listener) {
        this.listener = listener;
    }

    public void requestSubscribeCount(String userId) {
        // Drops any earlier subscription-count request from this presenter before starting
        // another, so repeated calls do not stack up.
        NetworkManager.getInstance().cancel(this, REQ_SUBSCRIBE_COUNT);
        NetworkManager.getInstance().request(this, REQ_SUBSCRIBE_COUNT, null, ApiEndpoints.mySubscribeCountUrl, params(userId), null);
    }

    public void requestFollowCount(String userId) {
        NetworkManager.getInstance().cancel(this, REQ_FOLLOW_COUNT);
        NetworkManager.getInstance().request(this, REQ_FOLLOW_COUNT, null, ApiEndpoints.myFollowCountUrl, params(userId), null);
    }

    private Map<String, String> params(String userId) {
        Map<String, String> params = new HashMap<>();
        // A null user id is sent as an empty string rather than left out, so the userId key is
        // present in every request.
        params.put("userId", userId == null ? "" : userId);
        return params;
    }

    private static int count(NetResponse response) throws Exception {
        // String.valueOf turns a null data into the text "null", which JSONObject rejects; a
        // missing or non-integer count also throws, and the caller's catch reports either as an
        // error.
        return new JSONObject(String.valueOf(response.data)).getInt("count");
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // With no listener there is nobody to tell, so the answer is dropped.
        if (listener == null) {
            return;
        }
        switch (requestCode) {
            case REQ_SUBSCRIBE_COUNT:
                try {
                    // A non-200 code is turned into an exception so it shares the single error
                    // path with parse failures.
                    if (response.code != 200) {
                        throw new IllegalStateException(response.message);
                    }
                    listener.onGetSubscribeCountSu(count(response));
                } catch (Exception e) {
                    listener.onGetSubscribeCountErr();
                }
                break;
            case REQ_FOLLOW_COUNT:
                try {
                    if (response.code != 200) {
                        throw new IllegalStateException(response.message);
                    }
                    listener.onGetFollowCountSu(count(response));
                } catch (Exception e) {
                    listener.onGetFollowCountErr();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is done on start or cancel, so the listener hears of a request only through
     * networkCallBack.
     */
    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
