/*
 * Callback interface for network requests keyed by an integer request id; the listeners here call
 * only networkCallBack.
 */
package com.netease.vopen.net.callback;

import android.os.Bundle;

import com.netease.vopen.net.NetResponse;

public interface NetworkCallback {
    void onPreExecute(int requestId);

    void networkCallBack(int requestId, Bundle extra, NetResponse response);

    void onCancelled(int requestId);
}
