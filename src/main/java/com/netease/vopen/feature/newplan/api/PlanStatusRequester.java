/*
 * Asks the server a yes-or-no question with one GET and reports the answer to a StatusCallback.
 * queryStatus cancels any pending check before sending a new one. networkCallBack turns the
 * response data into a boolean on code 200 and sends every other code to onFailure.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

public class PlanStatusRequester implements NetworkCallback {

    private static final int TYPE_CHECK_PLAN = 101;
    private StatusCallback listener;

    public PlanStatusRequester(StatusCallback listener){
        this.listener = listener;
    }

    public void detach() {
        if (listener != null) listener = null;
    }

    /**
     * No parameters are sent; the endpoint alone decides the answer.
     */
    public void queryStatus() {
        String url = ApiEndpoints.checkExistPlanUrl;
        NetworkManager.getInstance().cancelRequest(this, TYPE_CHECK_PLAN);
        NetworkManager.getInstance().sendSimpleGetRequest(this, TYPE_CHECK_PLAN, null, url, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId) {
            case TYPE_CHECK_PLAN:
                if (netResponse.code == 200) {
                    if (listener != null) {
                        // Boolean.parseBoolean gives true only when the text is "true", in any
                        // letter case. Any other text, such as "1", gives false. Parsing happens
                        // only while a listener is attached.
                        boolean result = Boolean.parseBoolean(netResponse.data.toString());
                        listener.onResult(result);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(netResponse.code, netResponse.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    public interface StatusCallback{
        void onResult(boolean status);

        void onFailure(int code, String message);
    }
}
