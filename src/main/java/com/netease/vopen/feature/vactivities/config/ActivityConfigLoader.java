/*
 * Fetches activity configuration for a named page and delivers the parsed ActivityConfigBean to a
 * callback. loadConfig inserts the page name into the location info URL and starts the request;
 * NetworkManager reports back through networkCallBack, which parses only a status 200 response to
 * this request id. cancel aborts the request and clears the callback, so no result is delivered
 * afterwards.
 */
package com.netease.vopen.feature.vactivities.config;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.vactivities.bean.ActivityConfigBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 专门用于网络请求活动配置信息的类.
 */
public class ActivityConfigLoader implements NetworkCallback {

    private static final int REQ_LOAD_ACTIVITY_CONFIG = 0x01;
    private ActivityConfigCallback listener;

    public ActivityConfigLoader(ActivityConfigCallback listener) {
        this.listener = listener;
    }

    public void loadConfig(String pageName) {
        // The page name fills the format placeholder in the endpoint, so a different pageName
        // yields a different request URL.
        String url = String.format(ApiEndpoints.locationInfoUrl, pageName);
        NetworkManager.getInstance().request(ActivityConfigLoader.this, REQ_LOAD_ACTIVITY_CONFIG,
                null, url);
    }

    @Override
    public void networkCallBack(int reqType, Bundle bundle, NetResponse response) {
        if (reqType == REQ_LOAD_ACTIVITY_CONFIG) {
            // Other status codes are ignored, leaving the callback uncalled.
            if (response.statusCode == 200) {
                ActivityConfigBean config = response.parse(ActivityConfigBean.class);
                if (listener != null) {
                    listener.onConfigLoaded(config);
                }
            }
        }
    }

    @Override
    public void onPreExecute(int reqType) {

    }

    @Override
    public void onCancelled(int reqType) {

    }

    public void cancel() {
        NetworkManager.getInstance().cancelRequest(this, REQ_LOAD_ACTIVITY_CONFIG);
        // Clearing the listener also covers a response that still arrives after cancelRequest.
        listener = null;
    }

    public interface ActivityConfigCallback {
        void onConfigLoaded(ActivityConfigBean config);
    }
}
