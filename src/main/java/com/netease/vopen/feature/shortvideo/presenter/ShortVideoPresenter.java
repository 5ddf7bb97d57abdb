/*
 * Posts a delete for one mid and reports the outcome through the callback; release clears the
 * callback, so responses that arrive after it are dropped.
 */
package com.netease.vopen.feature.shortvideo.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes a short video from the user's stored (favourite) short videos.
 */
public class ShortVideoPresenter implements NetworkCallback {

    private static final int REQUEST_DELETE = 1;

    private ShortVideoCallback callback;

    public ShortVideoPresenter(ShortVideoCallback callback) {
        this.callback = callback;
    }

    public void delete(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        Bundle bundle = new Bundle();
        // The mid also travels in the request bundle, so the success callback can name the removed
        // video without this class keeping any state.
        bundle.putString("mid", mid);
        NetworkManager.getInstance().post(this, REQUEST_DELETE, bundle, ApiEndpoints.deleteUserStoreUrl, params, null);
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse result) {
        // Ignores other request ids, and any response after release.
        if (requestId != REQUEST_DELETE || callback == null) {
            return;
        }
        if (result != null && result.code == 200) {
            callback.onDeleteSuccess(bundle == null ? null : bundle.getString("mid"));
        } else {
            // A missing response reports code -1 with a null message; any code other than 200 also
            // ends here.
            callback.onDeleteError(result == null ? -1 : result.code, result == null ? null : result.message);
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }

    public void release() {
        callback = null;
    }

    public interface ShortVideoCallback {
        void onDeleteSuccess(String mid);

        void onDeleteError(int code, String msg);
    }
}
