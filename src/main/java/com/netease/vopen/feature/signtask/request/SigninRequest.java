/*
 * Loads sign-in info and posts a status switch through NetworkManager, acting as its own
 * NetworkCallback; request codes 1000 and 1001 separate the two replies. The submitted status is
 * kept in a Bundle and read back in networkCallBack, so success reports the value sent without
 * parsing the reply.
 */
package com.netease.vopen.feature.signtask.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到信息加载和 push 接口
 *
 */

public class SigninRequest implements NetworkCallback {

    private final int signinInfoRequestCode = 1000;
    private final int signinSubmitRequestCode = 1001;
    /**
     * Bundle key linking submitStatus to the success branch of networkCallBack.
     */
    private final String statusKey = "KEY_STATUS";

    private SigninPresenter.SigninCallback callback;

    public SigninRequest(SigninPresenter.SigninCallback callback) {
        this.callback = callback;
    }

    public void loadSigninInfo() {
        String url = ApiEndpoints.dailySignInfoUrl;
        // Passed empty in the argument slot where the other requests here pass parameters, so the
        // info request carries no extra values.
        Map<String, String> head = new HashMap<>();
        NetworkManager.getInstance().request(this, signinInfoRequestCode, null, url, head, null);
    }

    public void submitStatus(int newStatus) {
        String url = ApiEndpoints.pushUpdateSwitchUrl;
        Map<String, String> param = new HashMap<>();
        // Status goes as a decimal string, e.g. 1 becomes "1"; "type" is always "9" for this call.
        param.put("status", newStatus + "");
        param.put("type", "9");

        Bundle bundle = new Bundle();
        bundle.putInt(statusKey, newStatus);

        NetworkManager.getInstance().post(this, signinSubmitRequestCode, bundle, url, param, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (requestCode == signinInfoRequestCode) {
            if (response.code == 200) {
                final SigninInfoBean signinInfoBean = response.parse(SigninInfoBean.class);
                if (signinInfoBean != null && callback != null) {
                    callback.onSigninInfoLoaded(signinInfoBean);
                }
            } else {
                if (callback != null) {
                    callback.onSigninInfoFailed(response.code, response.message);
                }
            }

        } else if (requestCode == signinSubmitRequestCode) {
            if (response.code == 200) {
                // Stays 0 only when the Bundle or callback is null, and then no callback runs;
                // with the Bundle present but the key missing, getInt also yields 0.
                int status = 0;
                if (bundle != null && callback != null) {
                    status = bundle.getInt(statusKey);
                    callback.onStatusSubmitted(status);
                }

            } else {
                if (callback != null) {
                    callback.onStatusSubmitFailed(response.code, response.message);
                }
            }
        }
    }
}
