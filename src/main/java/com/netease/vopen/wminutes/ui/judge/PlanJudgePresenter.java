/*
 * Requests the plan judge endpoint as soon as a listener is set and reports the outcome to that
 * listener. Code 200 becomes an integer status, and any other code becomes a failure.
 */
package com.netease.vopen.wminutes.ui.judge;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 计划判断请求
 * <p>
 */
public class PlanJudgePresenter implements NetworkCallback {

    public interface JudgeListener {
        void onJudgeResult(int status);

        void onJudgeFailed();
    }

    private JudgeListener listener;

    public void setListener(JudgeListener listener){
        this.listener = listener;
        // Setting a listener starts the request, so each call to setListener fires a new one.
        requestJudge();
    }

    public void clearListener(){
        // After clearing, a late response is dropped, because handleResponse checks for a null
        // listener before each callback.
        this.listener = null;
    }


    private void requestJudge(){
        String url = ApiUrls.URL_PLAN_JUDGE;
        // Any pending request under the same id 101 on this callback is cancelled before the new
        // one is issued.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().request(this, 101, null, url);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle param, NetResponse Data) {
        switch (requestId) {
            case 101:
                // Only id 101 is handled. Responses for other ids are ignored.
                handleResponse(Data);
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    /**
     * Only 200 counts as a result. Any other code, -1 included, is reported as a failure.
     */
    private void handleResponse(NetResponse data){
        switch (data.code){
            case -1:
            default:
                if (listener != null)
                    listener.onJudgeFailed();
                break;

            case 200:

                // A 200 response whose data is missing or not an Integer reports status 0.
                int result = 0;
                if (data.data != null && (data.data instanceof Integer)) {
                    result = (Integer) data.data;
                }
                if (listener != null)
                    listener.onJudgeResult(result);
                break;
        }
    }
}
