/*
 * Loads the user's live courses in one parameterless request and hands the result to a
 * LivePresenter.LiveCallback. load cancels any pending request under id 1 first; release cancels
 * it and clears the callback so a late answer is dropped.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.PayLiveBean;
import com.netease.vopen.feature.pay.presenter.LivePresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 我的直播课 (livestream/getMyLive.do).
 */
public class LiveRequest implements NetworkCallback {

    private LivePresenter.LiveCallback callback;

    public LiveRequest(LivePresenter.LiveCallback callback) {
        this.callback = callback;
    }

    public void load() {
        // Id 1 is the only request id here, and networkCallBack does not check it.
        NetworkManager.getInstance().cancel(this, 1);
        NetworkManager.getInstance().startRequest(this, 1, null, ApiEndpoints.myLiveUrl);
    }

    public void release() {
        NetworkManager.getInstance().cancel(this, 1);
        callback = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (callback == null) {
            return;
        }
        if (response.code == 200) {
            // The parse result is not checked here; any 200 answer goes to onLiveLoaded.
            callback.onLiveLoaded(response.parse(PayLiveBean.class));
        } else {
            callback.onLiveError(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
