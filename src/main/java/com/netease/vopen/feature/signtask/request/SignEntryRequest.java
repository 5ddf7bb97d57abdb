/*
 * Fetches the sign entry info through NetworkManager and, acting as its own NetworkCallback, turns
 * the reply into a SignEntryInfo for the presenter's callback.
 */
package com.netease.vopen.feature.signtask.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.signtask.bean.SignEntryInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 签到入口信息加载接口
 *
 */

public class SignEntryRequest implements NetworkCallback {

    /**
     * Tags the outgoing request so networkCallBack can pick out its own reply; it must match the
     * code passed in load().
     */
    private final int signEntryRequestCode = 1508;
    private SignEntryPresenter.SignEntryCallback callback;

    public SignEntryRequest(SignEntryPresenter.SignEntryCallback callback) {
        this.callback = callback;
    }

    public void load() {
        String url = ApiEndpoints.dailySignUserSignInfoUrl;
        NetworkManager.getInstance().request(this, signEntryRequestCode, null, url, null, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (requestCode == signEntryRequestCode) {
            if (response.code == 200) {
                // On code 200 with a body that parses to null, neither callback is invoked, so the
                // caller hears nothing.
                final SignEntryInfo data = response.parse(SignEntryInfo.class);
                if (data != null && callback != null) {
                    callback.onSignEntryLoaded(data);
                }
            } else {
                if (callback != null) {
                    // Any code other than 200 is reported with the response's own code and
                    // message.
                    callback.onSignEntryFailed(response.code, response.message);
                }
            }
        }
    }
}
