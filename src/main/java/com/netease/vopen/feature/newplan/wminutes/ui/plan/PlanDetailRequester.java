/*
 * Sends plan network requests and routes each reply back to the caller that asked for it. Each
 * public load or update method stores its callback in its own field and then fires a GET with a
 * fixed request id: 102 for status, 103 for duration, 104 for detail. networkCallBack switches on
 * that id and turns a 200 reply into data for onPlanDetailRequestCallBack, and any other code into
 * onPlanDetailRequestCallBackError. Because a field holds one callback, a second call of the same
 * kind made before the first reply arrives sends both replies to the newer callback.
 * clearCallbacks nulls every field so that later replies are dropped.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.plan;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.beans.StudyDrtnSettingBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.UrlUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PlanDetailRequester implements NetworkCallback {

    public interface PlanDetailCallback {
        void onPlanDetailRequestCallBack(int requestId, Object data);

        void onPlanDetailRequestCallBackError(int requestId, NetResponse netResponse);
    }

    /**
     * Each field serves one request id, and networkCallBack checks it for null before use, so a
     * null field silently drops that reply.
     */
    private PlanDetailRequester.PlanDetailCallback listCallback;
    private PlanDetailRequester.PlanDetailCallback statusCallback;
    private PlanDetailRequester.PlanDetailCallback durationCallback;
    private PlanDetailRequester.PlanDetailCallback detailCallback;

    public void loadStatus(int planId, PlanDetailRequester.PlanDetailCallback callback) {
        this.statusCallback = callback;
        this.sendStatusRequest(planId);
    }

    public void updateDuration(int planId, long duration, PlanDetailRequester.PlanDetailCallback callback) {
        this.durationCallback = callback;
        this.sendDurationRequest(planId, duration);
    }

    public void loadDetail(int id, PlanDetailRequester.PlanDetailCallback callback) {
        this.detailCallback = callback;
        this.sendDetailRequest(id);
    }

    /**
     * Requests already in flight still complete, but their results go nowhere because every branch
     * of networkCallBack checks its callback for null first.
     */
    public void clearCallbacks() {
        this.listCallback = null;
        this.statusCallback = null;
        this.durationCallback = null;
        this.detailCallback = null;
    }

    private void sendStatusRequest(int planId) {
        HashMap<String, String> args = new HashMap();
        args.put("planId", planId + "");
        String url = UrlUtils.appendParams(ApiEndpoints.joinPlanWarningUrl, args);
        // The id 102 is the key networkCallBack switches on to find statusCallback, so it must
        // stay in step with that case.
        NetworkManager.getInstance().setRequestTag(this, 102);
        NetworkManager.getInstance().get(this, 102, (Bundle)null, url, (Map)null);
    }

    private void sendDurationRequest(int planId, long duration) {
        HashMap<String, String> args = new HashMap();
        args.put("planId", planId + "");
        // Only send a duration when one was chosen
        if (duration > 0L) {
            args.put("duration", duration + "");
        }

        // With a duration of 0 the URL carries only planId; with 30 it carries planId and
        // duration=30.
        String url = UrlUtils.appendParams(ApiEndpoints.joinPlanUrl, args);
        NetworkManager.getInstance().setRequestTag(this, 103);
        NetworkManager.getInstance().get(this, 103, (Bundle)null, url, (Map)null);
    }

    private void sendDetailRequest(int id) {
        HashMap<String, String> args = new HashMap();
        args.put("id", id + "");
        String url = UrlUtils.appendParams(ApiEndpoints.planDetailUrl, args);
        NetworkManager.getInstance().setRequestTag(this, 104);
        NetworkManager.getInstance().get(this, 104, (Bundle)null, url, (Map)null);
    }

    public void onPreExecute(int requestId) {
    }

    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch(requestId) {
            case 101:
                if (netResponse.code == 200) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson can
                    // parse the reply as a List of StudyDrtnSettingBean rather than as raw maps.
                    Type listType = (new TypeToken<List<StudyDrtnSettingBean>>() {
                    }).getType();
                    List<StudyDrtnSettingBean> settings = (List)netResponse.parse(listType);
                    if (this.listCallback != null) {
                        this.listCallback.onPlanDetailRequestCallBack(101, settings);
                    }

                    // Returning here keeps a successful reply from also reaching the error call
                    // below.
                    return;
                }

                if (this.listCallback != null) {
                    this.listCallback.onPlanDetailRequestCallBackError(101, netResponse);
                }
                break;
            case 102:
                if (netResponse.code == 200) {
                    // The reply payload is passed on as a plain string, with no parsing.
                    String remainCount = (String)netResponse.data;
                    if (this.statusCallback != null) {
                        this.statusCallback.onPlanDetailRequestCallBack(102, remainCount);
                    }

                    return;
                }

                if (this.statusCallback != null) {
                    this.statusCallback.onPlanDetailRequestCallBackError(102, netResponse);
                }
                break;
            case 103:
                if (netResponse.code == 200) {
                    if (this.durationCallback != null) {
                        // Success carries no payload, and the empty string only signals
                        // completion.
                        this.durationCallback.onPlanDetailRequestCallBack(103, "");
                    }

                    return;
                }

                if (this.durationCallback != null) {
                    this.durationCallback.onPlanDetailRequestCallBackError(103, netResponse);
                }
                break;
            case 104:
                if (netResponse.code == 200) {
                    // The reply is parsed before the null check, so the parse runs even when the
                    // result will be dropped.
                    PlanDetailBean detail = netResponse.parse(PlanDetailBean.class);
                    if (this.detailCallback != null) {
                        this.detailCallback.onPlanDetailRequestCallBack(104, detail);
                    }

                    return;
                }

                if (this.detailCallback != null) {
                    this.detailCallback.onPlanDetailRequestCallBackError(104, netResponse);
                }
        }

    }

    public void onCancelled(int requestId) {
    }
}
