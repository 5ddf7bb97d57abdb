/*
 * Issues a GET for a target's plan guide and parses the reply into a StudyPlanGuideBean for the
 * loader's adapter. Requests carry id 510, and networkCallBack ignores every other id. A 200
 * response with a non-null parsed bean reaches onPlanGuideSuc. Other codes, or a null parse, reach
 * onPlanGuideErr with the response code and message.
 */
package com.netease.vopen.feature.studycenter.guide;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.studycenter.beans.StudyPlanGuideBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习任务确认的request
 */

public class PlanGuideRequest implements NetworkCallback {

    private PlanGuideLoader.PlanGuideRequestCallback callback;

    public PlanGuideRequest(PlanGuideLoader.PlanGuideRequestCallback callback) {
        this.callback = callback;
    }

    public void requestPlanGuide(int targetId) {
        String url = ApiEndpoints.targetDetailUrl;
        Map<String, String> param = new HashMap<>();
        // The int id is sent as its decimal string, so 42 becomes "42".
        param.put("targetId", String.valueOf(targetId));
        NetworkManager.getInstance().get(this, 510, null, url, param, null);
    }

    @Override
    public void networkCallBack(int rid, Bundle bundle, NetResponse data) {
        if (rid == 510) {
            if (data.code == 200) {
                StudyPlanGuideBean resultBean = data.parseData(StudyPlanGuideBean.class);
                if (resultBean != null) {
                    if (callback != null) {
                        callback.onPlanGuideSuc(resultBean);
                    }
                } else {
                    // A 200 response whose body parses to null is still reported as an error, with
                    // code 200.
                    callback.onPlanGuideErr(data.code, data.message);
                }
            } else if (callback != null) {
                callback.onPlanGuideErr(data.code, data.message);
            }
        }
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
