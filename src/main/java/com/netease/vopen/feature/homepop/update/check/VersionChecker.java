/*
 * Wraps one version-check request. check starts it. networkCallBack hands a 200 response to
 * onCheckSuccess with the parsed info and any other code to onCheckError. cancel stops the request
 * and, by dropping the listener, any later answer.
 */
package com.netease.vopen.feature.homepop.update.check;

import android.os.Bundle;

import com.netease.vopen.beans.CheckVersionInfo;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * Asks the server for the newest version (versionCheckUrl) and hands the parsed info to the listener.
 */
public class VersionChecker implements NetworkCallback {

    private static final int REQ_CHECK_VERSION = 101;

    private VersionCheckListener listener;

    public VersionChecker(VersionCheckListener listener) {
        this.listener = listener;
    }

    public void check() {
        // Cancelling the pending request first means repeated check calls leave only the newest
        // request in flight.
        NetworkManager.getInstance().cancel(this, REQ_CHECK_VERSION);
        NetworkManager.getInstance().startRequest(this, REQ_CHECK_VERSION, null, ApiEndpoints.versionCheckUrl);
    }

    /**
     * Drops the pending request; the listener hears nothing more.
     */
    public void cancel() {
        NetworkManager.getInstance().cancel(this, REQ_CHECK_VERSION);
        listener = null;
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle userData, NetResponse response) {
        // After cancel the listener is null, so a response that still arrives is ignored.
        if (requestId != REQ_CHECK_VERSION || listener == null) {
            return;
        }
        if (response.code == 200) {
            listener.onCheckSuccess(response.parseObject(CheckVersionInfo.class));
        } else {
            listener.onCheckError(response.code, response.message);
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
