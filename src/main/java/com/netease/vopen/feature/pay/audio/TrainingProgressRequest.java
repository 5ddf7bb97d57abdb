/*
 * Fetches one course's training-camp progress for today and passes the parsed result to a single
 * Callback given at construction. load sends the course id as "courseId" under request id 1, and
 * the network layer later calls networkCallBack, which turns the response into either
 * onProgressSuccess or onProgressError. The empty onPreExecute and onCancelled mean a cancelled
 * request reaches neither callback method.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

/**
 * 训练营今日进度 (trainingCamp/todayProgress.do).
 */
public class TrainingProgressRequest implements NetworkCallback {

    public interface Callback {
        void onProgressSuccess(TrainingProgressBean data);

        void onProgressError(int errCode, String errMsg);
    }

    private final Callback callback;

    public TrainingProgressRequest(Callback callback) {
        this.callback = callback;
    }

    public void load(String cid) {
        // Dropping any pending request with id 1 first means only the latest load answers, so a
        // slower answer for an earlier course cannot overwrite a newer one.
        NetworkManager.getInstance().cancel(this, 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", cid);
        NetworkManager.getInstance().startRequest(this, 1, null, ApiEndpoints.trainingCampProgressUrl, params);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (callback == null) {
            return;
        }
        // Success needs both code 200 and a non-null parse, so a 200 whose body parses to null
        // still goes to onProgressError, with errCode 200.
        TrainingProgressBean bean = response.code == 200 ? response.parse(TrainingProgressBean.class) : null;
        if (bean != null) {
            callback.onProgressSuccess(bean);
        } else {
            callback.onProgressError(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
