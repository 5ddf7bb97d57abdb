/*
 * Network callback that ignores every event (pre-execute, result and cancellation all do nothing),
 * so a request can be sent without handling its response.
 */
package com.netease.vopen.push;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

final class NoOpNetworkCallback implements NetworkCallback {
    @Override
    public void onPreExecute(int requestId) {
        // left empty
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse result) {

    }

    @Override
    public void onCancelled(int requestId) {
        // left empty
    }
}
