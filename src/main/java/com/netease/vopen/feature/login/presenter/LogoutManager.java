/*
 * Sends the account and phone to the unregister endpoint and turns the network answer into one of
 * two LogoutCallback calls: success when the response code is NetResponse.SUCCESS, otherwise an
 * error carrying that code and the server message. Only logoutAccount starts a request, and its
 * answer comes back through networkCallBack.
 */
package com.netease.vopen.feature.login.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Cancels (deletes) the account whose phone was just verified by SMS code.
 */
public class LogoutManager implements NetworkCallback {
    private static final int REQ_UNREGISTER = 1;

    private final LogoutCallback callback;

    public LogoutManager(LogoutCallback callback) {
        this.callback = callback;
    }

    public void logoutAccount(String account, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        NetworkManager.getInstance().request(this, REQ_UNREGISTER, null, ApiEndpoints.unRegisterUrl, params, null);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        // A null callback is accepted at construction; the answer is then dropped instead of
        // throwing.
        if (callback == null) {
            return;
        }
        if (response.code == NetResponse.SUCCESS) {
            callback.onLogoutAccountSuccess();
        } else {
            callback.onLogoutAccountErr(response.code, response.message);
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
