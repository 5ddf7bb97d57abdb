/*
 * Process-wide singleton that POSTs plan keys to join and announces the outcome on the default
 * EventBus rather than through a callback. The request bundle carries the caller's from tag and
 * the key list, and networkCallBack reads both back to fill a StudyPlanEvent. Code 200 posts
 * EVENT_JOIN_SUCCESS, and any other code posts EVENT_JOIN_ERROR with the server message.
 */
package com.netease.vopen.feature.studycenter.guide;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习计划加入相关
 */

public class StudyPlanJoinRequest implements NetworkCallback {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static StudyPlanJoinRequest instance;

    private StudyPlanJoinRequest() {

    }

    /**
     * Locks on the class for every call, so concurrent first calls still create only one instance.
     */
    public static StudyPlanJoinRequest getInstance() {
        synchronized (StudyPlanJoinRequest.class) {
            if (instance == null)
                instance = new StudyPlanJoinRequest();
        }
        return instance;
    }

    /**
     * 加入多个选中的学习计划
     */
    public void joinPlans(String planKeyList, String from) {
        // Sends direct as 0; call joinPlansDirect to send any other value.
        joinPlansDirect(planKeyList, from, 0);
    }

    public void joinPlansDirect(String planKeyList, String from, int direct) {
        String url = ApiEndpoints.targetPlanJoinUrl;
        Map<String, String> param = new HashMap<>();
        param.put("planKeyList", planKeyList);
        // direct is sent as text, so 1 becomes "1".
        param.put("direct", String.valueOf(direct));
        // bundle
        Bundle bundle = new Bundle();
        // The bundle travels with the request and comes back in networkCallBack. This is how from
        // and planKeyList reach the event without storing per-call fields on this shared instance.
        bundle.putString("from", from);
        bundle.putString("planKeyList", planKeyList);
        NetworkManager.getInstance().post(this, 39, bundle, url, param, null);
    }

    @Override
    public void networkCallBack(int rid, Bundle bundle, NetResponse data) {
        // Only id 39 is handled, and missing bundle keys fall back to empty strings.
        if (rid == 39) {
            if (data.code == 200) {
                postJoinSuccess(bundle.getString("from", ""), bundle.getString("planKeyList", ""));
            } else {
                postJoinError(bundle.getString("from", ""), data.message, bundle.getString("planKeyList", ""));
            }
        }
    }

    /**
     * The plid parameter receives the whole planKeyList string, which is stored in typeInfo so
     * that subscribers can see which keys were joined.
     */
    private void postJoinSuccess(String from, String plid) {
        StudyPlanEvent event = new StudyPlanEvent();
        event.type = StudyPlanEvent.EVENT_JOIN_SUCCESS;
        event.from = from;
        event.typeInfo = plid;
        EventBus.getDefault().post(event);
    }

    /**
     * Like the success event, but it also carries the server's error message, and the key list
     * again goes into typeInfo.
     */
    private void postJoinError(String from, String errMsg, String plkey) {
        StudyPlanEvent event = new StudyPlanEvent();
        event.type = StudyPlanEvent.EVENT_JOIN_ERROR;
        event.from = from;
        event.message = errMsg;
        event.typeInfo = plkey;
        EventBus.getDefault().post(event);
    }

    /**
     * The pre-execute and cancel hooks do nothing here.
     */
    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void onCancelled(int i) {

    }
}
