/*
 * Downloads the ad configuration and stores it in the app cache as a JSON string. fetchConfig
 * cancels any pending request with the same code and then starts a new one. The network layer then
 * calls back into networkCallBack, which keeps only successful, parseable results.
 */
package com.netease.vopen.ad.config;

import android.os.Bundle;

import com.google.gson.Gson;
import com.netease.vopen.ad.bean.AdConfigBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

public class AdConfigFetcher implements NetworkCallback {
    /**
     * The fixed code lets fetchConfig cancel an earlier fetch and lets the callback match its own
     * responses.
     */
    private final int requestCode = 1099;

    public void fetchConfig() {
        String url = ApiEndpoints.adConfigUrl;
        NetworkManager.getInstance().cancelTask(null, requestCode);
        NetworkManager.getInstance().startTask(this, requestCode, null, url);
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle object, NetResponse response) {
        if (response == null) {
            return;
        }
        // Any other id or any non-200 status is ignored, so the previously cached strategy stays
        // in place.
        if (id == requestCode && response.code == 200) {
            AdConfigBean adConfigBean = response.parseData(AdConfigBean.class);
            // A body that fails to parse leaves the cache untouched.
            if (adConfigBean != null) {
                AppCache.setAdStrategy(new Gson().toJson(adConfigBean));
            }
        }
    }

    @Override
    public void onCancelled(int id) {
    }
}
