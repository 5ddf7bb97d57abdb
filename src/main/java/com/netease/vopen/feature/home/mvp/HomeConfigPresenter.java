package com.netease.vopen.feature.home.mvp;

import android.os.Bundle;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * Loads the home columns (navigation tabs) as JSON, caches them for the next start and hands the
 * JSON to the view. On failure the view falls back to the cached columns.
 */
public class HomeConfigPresenter implements NetworkCallback {

    private static final int REQ_COLUMN_CONFIG = 1;

    private HomeView view;

    public HomeConfigPresenter(HomeView view) {
        this.view = view;
    }

    public void load() {
        NetworkManager.getInstance().cancelRequest(this, REQ_COLUMN_CONFIG);
        NetworkManager.getInstance().request(this, REQ_COLUMN_CONFIG, null, ApiEndpoints.navigateClassifyUrl);
    }

    public void release() {
        NetworkManager.getInstance().cancelRequest(this, REQ_COLUMN_CONFIG);
        view = null;
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (requestCode != REQ_COLUMN_CONFIG || view == null) {
            return;
        }
        if (response.code == 200 && response.data != null) {
            String json = response.data.toString();
            AppCache.saveHomeColumn(json);
            view.onColumnConfigLoaded(json);
        } else {
            view.onColumnConfigFailed(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
