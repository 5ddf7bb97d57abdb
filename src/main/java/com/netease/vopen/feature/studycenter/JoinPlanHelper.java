/*
 * Sends a join or remove request for a study plan through NetworkManager and turns the reply into
 * a call on JoinPlanCallback. joinPlan picks the endpoint and request id from state and stores
 * state in a Bundle that comes back with the response. networkCallBack then reads the id to tell
 * which request finished. After release the helper is unregistered and its callback dropped, so
 * any later reply is ignored.
 */
package com.netease.vopen.feature.studycenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入/移出学习计划
 * state is the plan's current targetStatus: 1 not joined (joins it), 2 joined (removes it).
 * The callback gets the new status: 2 after a join, 1 after a removal.
 */
public class JoinPlanHelper implements NetworkCallback {

    /**
     * Request ids checked in networkCallBack; replies with any other id are ignored.
     */
    private static final int REQUEST_JOIN = 521;
    private static final int REQUEST_REMOVE = 522;

    private JoinPlanCallback callback;

    public JoinPlanHelper(JoinPlanCallback callback) {
        this.callback = callback;
    }

    public void joinPlan(int state, String planKey, int planType) {
        Map<String, String> params = new HashMap<>();
        params.put("planKey", planKey);
        params.put("planType", String.valueOf(planType));
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        // Only 2 removes; every other value, including 0, sends a join.
        if (state == 2) {
            NetworkManager.getInstance().post(this, REQUEST_REMOVE, bundle, ApiEndpoints.targetPlanRemoveUrl, params, null);
        } else {
            NetworkManager.getInstance().post(this, REQUEST_JOIN, bundle, ApiEndpoints.targetPlanOuterJoinUrl, params, null);
        }
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse result) {
        if (callback == null || (requestId != REQUEST_JOIN && requestId != REQUEST_REMOVE)) {
            return;
        }
        // A missing bundle yields state 0 for the error callback.
        int state = bundle == null ? 0 : bundle.getInt("state");
        // Only code 200 counts as success. Example: joinPlan(2, ...) goes out as REQUEST_REMOVE,
        // and a reply with code 500 calls onJoinError(2, message) with the status unchanged.
        if (result != null && result.code == 200) {
            callback.onJoinResult(requestId == REQUEST_JOIN ? 2 : 1);
        } else {
            // A null result passes a null message.
            callback.onJoinError(state, result == null ? null : result.message);
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }

    public void release() {
        NetworkManager.getInstance().unregisterCallback(this);
        callback = null;
    }

    public interface JoinPlanCallback {
        void onJoinResult(int state);

        void onJoinError(int state, String error);
    }
}
