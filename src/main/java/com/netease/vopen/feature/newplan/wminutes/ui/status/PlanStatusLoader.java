/*
 * Asks the server for the plan entry status and passes the result to a PlanStatusListener. Setting
 * a listener starts the request at once. A reply with code -1 calls onPlanStatusCallBackError, a
 * 200 reply calls onPlanStatusCallBack, and any other code calls nothing.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.status;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 获取计划状态
 */
@Deprecated
public class PlanStatusLoader implements NetworkCallback {

    private PlanStatusListener listener;

    public void setListener(PlanStatusListener listener) {
        this.listener = listener;
        // Every call sends a new request, so each call to setListener causes one round trip.
        requestPlanStatus();
    }

    public void clearListener() {
        // The pending request is not cancelled here; its reply is dropped because no listener is
        // left to receive it.
        listener = null;
    }

    private void requestPlanStatus() {
        String url = ApiEndpoints.planEntryJudgeUrl;
        // Any pending request from this loader with code 101 is cancelled before the new one
        // starts.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().startRequest(this, 101, null, url);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (requestCode == 101) {
            handleResponse(response);
        }
    }

    private void handleResponse(NetResponse response) {
        int responseCode = response.code;
        switch (responseCode) {
            case -1:
                if (listener != null) {
                    listener.onPlanStatusCallBackError();
                }
                break;
            case 200:
                // The status defaults to 0 when the data is missing or is not an Integer.
                int statusCallBack = 0;
                if (response.data != null && response.data instanceof Integer) {
                    statusCallBack = (Integer) response.data;
                }
                if (listener != null) {
                    listener.onPlanStatusCallBack(statusCallBack);
                }
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    public interface PlanStatusListener {

        void onPlanStatusCallBack(int status);

        void onPlanStatusCallBackError();
    }
}
