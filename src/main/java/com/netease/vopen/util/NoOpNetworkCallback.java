/*
 * NetworkCallback whose three methods do nothing, so a request given it runs with no result
 * handling; it keeps the SyncThread passed to its constructor in a field.
 */
package com.netease.vopen.util;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * @Description: NetworkCallback without any implement.
 */

class NoOpNetworkCallback implements NetworkCallback {
    final SyncThread target;
    NoOpNetworkCallback(SyncThread target) {
        this.target = target;
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle bundle, NetResponse response) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
