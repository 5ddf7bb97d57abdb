/*
 * Sends two plan-joining requests through the shared NetworkManager singleton and passes each
 * reply to a JoinPlanCallback. joinPlans sends a GET to the warning endpoint with the plan list
 * and an optional duration in the query string, and updatePlans POSTs the same data to the join
 * endpoint. Both put duration and plansJson in a Bundle that comes back with the reply, so the
 * callback can give the original inputs to the view without keeping them in fields. Replies are
 * told apart by request id. detach only clears the view, so replies that arrive later skip the
 * view calls, but the network-error toast still shows.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.presenter.JoinPlanPresenter.JoinPlanCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class PlanJoinRequester implements NetworkCallback {
    /**
     * Request ids sent with each call and matched again in networkCallBack; the two values must
     * stay distinct so a reply reaches the right branch.
     */
    private static final int JOIN = 0x00040000;
    private static final int JOIN_WARNING = 0x00050000;

    private JoinPlanCallback view;

    public PlanJoinRequester(JoinPlanCallback callback) {
        view = callback;
    }

    /**
     * Duration goes into the query only when positive, but it is always stored in the bundle, so a
     * call with 0 still hands 0 back to onJoinWarningSuccess. cancelRequest is called with the
     * same id before sending, so an earlier warning query still pending gives way to this one.
     */
    public void joinPlans(String plansJson, long duration) {
        Map<String, String> params = new HashMap<>();
        params.put("joinPlanList", plansJson);
        if (duration > 0) params.put("duration", duration + "");

        Bundle bundle = new Bundle();
        bundle.putLong("duration", duration);
        bundle.putString("plansJson", plansJson);
        String url = TextUtil.buildParamString(ApiEndpoints.joinPlanWarningV2Url, params);
        NetworkManager.getInstance().cancelRequest(this, JOIN_WARNING);
        NetworkManager.getInstance().sendGetRequest(this, JOIN_WARNING, bundle, url, null, null);
    }

    /**
     * Unlike joinPlans, duration is always sent, even when 0, and the parameters go to
     * sendPostRequest instead of being built into the URL.
     */
    public void updatePlans(String plansJson, long duration) {
        Map<String, String> params = new HashMap<>();
        params.put("joinPlanList", plansJson);
        params.put("duration", duration + "");
        String url = ApiEndpoints.joinPlanV2Url;

        Bundle bundle = new Bundle();
        bundle.putLong("duration", duration);
        bundle.putString("plansJson", plansJson);
        NetworkManager.getInstance().cancelRequest(this, JOIN);
        NetworkManager.getInstance().sendPostRequest(this, JOIN, bundle, url, params, null);
    }

    public void detach() {
        if (view != null) view = null;
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId) {
            case JOIN:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    // On success the inputs are read back from the bundle that was sent with the
                    // request, not from the response body.
                    if (view != null && bundle != null) {
                        long duration = bundle.getLong("duration");
                        String plansJson = bundle.getString("plansJson");
                        view.onJoinSuccess(plansJson, duration);
                    }
                    return;
                }
                if (view != null) {
                    view.onJoinError(netResponse.code, netResponse.message);
                }
                break;
            case JOIN_WARNING:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    // The raw response data is handed over as a string and is not parsed here. The
                    // stored plans and duration travel with it.
                    String json = netResponse.data.toString();
                    long duration = bundle.getLong("duration");
                    String plansJson = bundle.getString("plansJson");
                    if (view != null) {
                        view.onJoinWarningSuccess(json, plansJson, duration);
                    }
                    return;
                }
                if (view != null) {
                    view.onJoinWarningError(netResponse.code, netResponse.message);
                }
                break;

        }
    }

    @Override
    public void onCancelled(int requestId) {

    }
}
