/*
 * Loads the daily sign task list and posts task completions, using the fixed request codes 172 and
 * 173 to tell the two replies apart in networkCallBack. submitTask stores the task type in a
 * Bundle and reads it back from the Bundle given to networkCallBack, so the result carries the
 * task type without sending it to the server.
 */
package com.netease.vopen.feature.signtask.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.signtask.bean.SignTaskBean;
import com.netease.vopen.feature.signtask.bean.SubmitTaskBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到任务加载、提交接口
 *
 */

public class SignTaskRequest implements NetworkCallback {

    /**
     * Bundle key shared by submitTask and networkCallBack; both must use it for the task type to
     * survive the round trip.
     */
    private final String taskTypeKey = "taskType";

    private SignTaskCallback callback;

    public SignTaskRequest(SignTaskCallback callback){
        this.callback = callback;
    }

    public void loadSignTask(){
        String url = ApiEndpoints.dailySignTaskListUrl;
        // Asks NetworkManager to cancel a list request this object already has pending under code
        // 172 before sending a new one.
        NetworkManager.getInstance().cancel(this, 172);
        NetworkManager.getInstance().request(this, 172, null, url, null, null);
    }

    public void submitTask(int actId, int taksId, int taskType){
        String url = ApiEndpoints.dailySignTaskFinishUrl;
        Map<String, String> param = new HashMap<>();
        // IDs are sent as decimal strings, e.g. actId 12 and taskId 3 become "12" and "3".
        param.put("actId", String.valueOf(actId));
        param.put("taskId", String.valueOf(taksId));

        Bundle bundle = new Bundle();
        bundle.putInt(taskTypeKey, taskType);

        NetworkManager.getInstance().post(this, 173, bundle, url, param, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (requestCode == 172){
            if (response.code != 200) {
                if (callback != null) {
                    callback.onSignTaskFailed(response.code, response.message);
                }

            } else {
                SignTaskBean data = response.parse(SignTaskBean.class);
                // A 200 reply whose body parses to null triggers no callback.
                if (callback != null && data != null) {
                    callback.onSignTaskLoaded(data);
                }
            }

        } else if (requestCode == 173){
            if (response.code != 200) {
                if (callback != null) {
                    callback.onTaskSubmitFailed(response.code, response.message);
                }

            } else {
                SubmitTaskBean data = response.parse(SubmitTaskBean.class);
                if (data != null && callback != null){
                    // -1 marks an unknown type, used when the Bundle is missing or lacks the key;
                    // e.g. submitTask(a, t, 2) normally comes back with taskType 2.
                    int taskType = -1;
                    if (bundle != null){
                        taskType = bundle.getInt(taskTypeKey, -1);
                    }
                    callback.onTaskSubmitted(data, taskType);
                }
            }
        }
    }

    public interface SignTaskCallback {

        public void onSignTaskLoaded(SignTaskBean data);

        public void onSignTaskFailed(int errCode, String errMsg);

        public void onTaskSubmitted(SubmitTaskBean data, int taskType);

        public void onTaskSubmitFailed(int errCode, String errMsg);
    }

}
