/*
 * Network callback whose three methods are empty, used when a request's start, result and
 * cancellation need no handling.
 */
package com.netease.vopen.util;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;

final class EmptyCallback implements NetworkCallback {
    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void networkCallBack(int i, Bundle bundle, NetResponse response) {

    }

    @Override
    public void onCancelled(int i) {

    }
}
