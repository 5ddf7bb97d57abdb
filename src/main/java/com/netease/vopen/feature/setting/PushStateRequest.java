/*
 * Sends the push switch requests through the shared NetworkManager and turns their responses into
 * RequestCallback calls. One request id lists every switch, and a second posts a single change. A
 * response counts as success only when its code is 200.
 */
package com.netease.vopen.feature.setting;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.PushStateBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushStateRequest implements NetworkCallback {
    private static final int REQUEST_LOAD_PUSH_STATE = 101;
    private static final int REQUEST_CHANGE_PUSH_STATE = 102;

    private RequestCallback callback;

    public PushStateRequest(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels any list request still in flight first, so only the most recent load can report
     * back.
     */
    public void loadPushStates() {
        NetworkManager.getInstance().cancelRequest(this, REQUEST_LOAD_PUSH_STATE);
        NetworkManager.getInstance().startRequest(
                this,
                REQUEST_LOAD_PUSH_STATE,
                null,
                ApiEndpoints.pushSwitchListUrl
        );
    }

    /**
     * Change requests are not cancelled, so several can be in flight and each one reports on its
     * own.
     */
    public void changePushStatus(int type, int status) {
        Map<String, String> params = new HashMap<>(2);
        params.put("type", "" + type);
        params.put("status", "" + status);

        // The type and status travel in the extras Bundle, because the response handler uses them
        // to report which change succeeded.
        Bundle b = new Bundle();
        b.putInt("key_type", type);
        b.putInt("key_state", status);
        NetworkManager.getInstance().startPostRequest(
                this,
                REQUEST_CHANGE_PUSH_STATE,
                b,
                ApiEndpoints.pushUpdateSwitchUrl,
                params,
                null
        );
    }

    @Override
    public void onPreExecute(int whatAction) {

    }

    /**
     * Dispatches on the request id; list responses are parsed into beans, and change responses
     * only pass back the values sent.
     */
    @Override
    public void networkCallBack(int whatAction, Bundle extrasInfo, NetResponse result) {
        if (whatAction == REQUEST_LOAD_PUSH_STATE) {
            if (result.code == 200) {
                // A TypeToken keeps the generic List<PushStateBean> type that parseData needs.
                Type type = new TypeToken<List<PushStateBean>>() {
                }.getType();
                List<PushStateBean> list = result.parseData(type);
                if (callback != null) callback.onLoadSuccess(list);
            } else {
                if (callback != null) callback.onLoadError(result.code, result.message);
            }
        } else if (whatAction == REQUEST_CHANGE_PUSH_STATE) {
            if (result.code == 200) {
                // With no extras there is nothing to report, so a successful change returns
                // without any callback.
                if (extrasInfo == null) return;
                int type = extrasInfo.getInt("key_type");
                int status = extrasInfo.getInt("key_state");
                if (callback != null) callback.onStatusChanged(type, status);
            } else {
                if (callback != null)
                    callback.onStatusChangeError(result.code, result.message);
            }
        }
    }

    @Override
    public void onCancelled(int whatAction) {

    }

    /**
     * Receives one of two outcomes, success or error, for each request id.
     */
    public interface RequestCallback {
        void onLoadSuccess(List<PushStateBean> list);

        void onLoadError(int err, String msg);

        void onStatusChanged(int type, int status);

        void onStatusChangeError(int err, String msg);
    }
}
