/*
 * Runs a single request for the config map and passes its result to a HomeConfigCallback. request
 * cancels an earlier request first so answers don't overlap, and release cancels it and drops the
 * callback. On a 200 answer the parsed map is saved to AppCache before the callback hears of it.
 */
package com.netease.vopen.feature.home.presenter;

import android.os.Bundle;

import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * Requests the app's config map (search hint, sign-in, gray status, intervals ...), stores it in
 * AppCache and hands it to the callback.
 */
public class HomeConfigPresenter implements NetworkCallback {

    private static final int REQ_CONFIG_MAP = 1;

    private HomeConfigCallback callback;

    public HomeConfigPresenter(HomeConfigCallback callback) {
        this.callback = callback;
    }

    public void request() {
        NetworkManager.getInstance().cancelRequest(this, REQ_CONFIG_MAP);
        NetworkManager.getInstance().request(this, REQ_CONFIG_MAP, null, ApiEndpoints.homeConfigUrl);
    }

    public void release() {
        NetworkManager.getInstance().cancelRequest(this, REQ_CONFIG_MAP);
        callback = null;
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // Only the request code is checked here, so the cache step below runs whether or not a
        // callback is set; only the calls to the callback are guarded.
        if (requestCode != REQ_CONFIG_MAP) {
            return;
        }
        if (response.code == 200) {
            ConfigMap configMap = response.parse(ConfigMap.class);
            AppCache.saveConfigMap(configMap);
            if (callback != null) {
                callback.onConfigMapSu(configMap);
            }
        } else if (callback != null) {
            callback.onConfigMapErr(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
