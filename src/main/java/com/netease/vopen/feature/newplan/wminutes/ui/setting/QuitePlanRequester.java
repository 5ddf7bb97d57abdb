/*
 * Sends the quit-warning, push-switch and quit-plan requests for a plan and routes their replies.
 * loadQuitWarning and quitPlan each store a callback and send GETs tagged 101 and 103.
 * networkCallBack switches on those ids, parses the warning into a PlanQuiteWarmingBean on a 200
 * reply, and hands other codes to the error call. updatePush takes no callback: it sends GET 102
 * and, when push is being turned on, also POST 104; a failed 102 only shows a toast, and 104 has
 * no case in the switch, so its reply is ignored. clearCallbacks nulls both fields so that later
 * replies are dropped.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.setting;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanQuiteWarmingBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.UrlUtils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class QuitePlanRequester implements NetworkCallback {

    public interface QuitePlanCallback {
        void onQuitePlanRequestCallBack(int requestId, Object data);

        void onQuitePlanRequestCallBackError(int requestId, NetResponse netResponse);
    }

    private QuitePlanRequester.QuitePlanCallback warningCallback;
    private QuitePlanRequester.QuitePlanCallback quitCallback;

    public void loadQuitWarning(int planId, QuitePlanRequester.QuitePlanCallback callback) {
        this.warningCallback = callback;
        this.sendQuitWarningRequest(planId);
    }

    /**
     * For example, isPush 1 sends GET 102 with isPush=1 plus POST 104 with type 2 and status 1,
     * while isPush 0 sends only the GET. Any value other than 1 skips the POST.
     */
    public void updatePush(int planId, int isPush) {
        HashMap<String, String> args = new HashMap();
        args.put("planId", planId + "");
        args.put("isPush", isPush + "");
        String url = UrlUtils.appendParams(ApiEndpoints.planUpdateRemindUrl, args);
        NetworkManager.getInstance().setRequestTag(this, 102);
        NetworkManager.getInstance().get(this, 102, (Bundle)null, url, (Map)null);
        if (isPush == 1) {
            Map<String, String> params = new HashMap(2);
            params.put("type", "2");
            params.put("status", "1");
            NetworkManager.getInstance().post(this, 104, (Bundle)null, ApiEndpoints.pushUpdateSwitchUrl, params, (Map)null);
        }
    }

    public void quitPlan(int planId, QuitePlanRequester.QuitePlanCallback callback) {
        this.quitCallback = callback;
        this.sendQuitRequest(planId);
    }

    public void clearCallbacks() {
        this.warningCallback = null;
        this.quitCallback = null;
    }

    private void sendQuitWarningRequest(int planId) {
        HashMap<String, String> args = new HashMap();
        args.put("planId", planId + "");
        String url = UrlUtils.appendParams(ApiEndpoints.exitPlanWarningUrl, args);
        // The id 101 is the key networkCallBack uses to route this reply to warningCallback.
        NetworkManager.getInstance().setRequestTag(this, 101);
        NetworkManager.getInstance().get(this, 101, (Bundle)null, url, (Map)null);
    }

    private void sendQuitRequest(int planId) {
        HashMap<String, String> args = new HashMap();
        args.put("planId", planId + "");
        String url = UrlUtils.appendParams(ApiEndpoints.exitPlanUrl, args);
        NetworkManager.getInstance().setRequestTag(this, 103);
        NetworkManager.getInstance().get(this, 103, (Bundle)null, url, (Map)null);
    }

    public void onPreExecute(int requestId) {
    }

    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch(requestId) {
            case 101:
                if (netResponse.code == 200) {
                    if (this.warningCallback != null) {
                        // The reply is parsed only when a callback is set, so a late reply that
                        // arrives after clearCallbacks costs no parse.
                        PlanQuiteWarmingBean warning = netResponse.parse(PlanQuiteWarmingBean.class);
                        this.warningCallback.onQuitePlanRequestCallBack(101, warning);
                    }

                    return;
                }

                if (this.warningCallback != null) {
                    this.warningCallback.onQuitePlanRequestCallBackError(101, netResponse);
                }

                return;
            case 102:
                if (netResponse.code != 200) {
                    // Any non-200 code shows the same fixed string, not the message from the
                    // response.
                    ToastUtil.showShortToast(R.string.net_close_error);
                }
                break;
            case 103:
                if (netResponse.code == 200) {
                    if (this.quitCallback != null) {
                        // Success has no payload, and the empty string only signals that the quit
                        // went through.
                        this.quitCallback.onQuitePlanRequestCallBack(103, "");
                    }

                    return;
                }

                if (this.quitCallback != null) {
                    this.quitCallback.onQuitePlanRequestCallBackError(103, netResponse);
                }
        }

    }

    public void onCancelled(int requestId) {
    }
}
