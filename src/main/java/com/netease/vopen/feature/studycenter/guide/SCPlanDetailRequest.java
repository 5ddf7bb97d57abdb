/*
 * Sends a GET for a plan's detail by planKey and parses the reply into an SCPlanDetailBean,
 * reporting success or error to the loader's adapter. Request id 828 links the call to its reply
 * in networkCallBack. A 200 response with a non-null bean calls onPlanDetailSuc. A null parse, or
 * any other code, calls onPlanDetailErr with the response code and message, and every path first
 * checks the callback for null.
 */
package com.netease.vopen.feature.studycenter.guide;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.studycenter.beans.SCPlanDetailBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认后学习计划页的request
 */

public class SCPlanDetailRequest implements NetworkCallback {

    private SCPlanDetailLoader.SCPlanDetailRequestCallback callback;

    public SCPlanDetailRequest(SCPlanDetailLoader.SCPlanDetailRequestCallback callback) {
        this.callback = callback;
    }

    public void requestPlanDetail(String planKey) {
        String url = ApiEndpoints.targetPlanDetailUrl;
        Map<String, String> param = new HashMap<>();
        param.put("planKey", planKey);
        NetworkManager.getInstance().get(this, 828, null, url, param, null);
    }

    @Override
    public void networkCallBack(int rid, Bundle bundle, NetResponse data) {
        // Replies tagged with other ids are ignored, so this value must match the id passed to
        // get.
        if (rid == 828) {
            if (data.code == 200) {
                SCPlanDetailBean resultBean = data.parseData(SCPlanDetailBean.class);
                if (resultBean != null) {
                    if (callback != null) {
                        callback.onPlanDetailSuc(resultBean);
                    }
                } else if (callback != null) {
                    callback.onPlanDetailErr(data.code, data.message);
                }
            } else if (callback != null) {
                callback.onPlanDetailErr(data.code, data.message);
            }
        }
    }

    @Override
    public void onPreExecute(int i) {
    }

    @Override
    public void onCancelled(int i) {
    }

    /**
     * Cancels this object's outstanding requests through NetworkManager and clears the callback,
     * so any reply that still arrives is ignored.
     */
    public void release() {
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }
}
