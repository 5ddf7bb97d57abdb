/*
 * Fetches the grouped discussion detail for one study plan and reports it through
 * DiscussDetailCallback. requestDiscussDetail sends the plan key under tag 150. networkCallBack
 * parses a 200 response into an SCDiscussDetailBean. cancel stops the request and detaches the
 * callback.
 */
package com.netease.vopen.feature.studycenter.mvvm;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * ---------------------------------------------------------------
 * Description: 获取计划分组讨论
 * ---------------------------------------------------------------
 */
public class DiscussDetailRequest implements NetworkCallback{

    private DiscussDetailCallback callback;

    public DiscussDetailRequest(DiscussDetailCallback callback) {
        this.callback = callback;
    }

    public void requestDiscussDetail(String planKey)
    {
        String url = ApiEndpoints.targetPlanDiscussUrl;
        Map<String, String> paramMap = new HashMap<>();
        // Sent as the planKey parameter; a null key is put into the map as it is.
        paramMap.put("planKey", planKey);
        NetworkManager.getInstance().startRequest(this, 150,null,url,paramMap,null);
    }

    @Override
    public void networkCallBack(int tag, Bundle params, NetResponse response) {
        // 处理返回字段
        switch (tag) {
            case 150:
                // On 200 the parsed bean goes to onSuccess without a null check, so receivers must
                // handle a null bean; other codes go to onError.
                if (response.code == 200) {
                    SCDiscussDetailBean bean = response.parseObject(SCDiscussDetailBean.class);
                    if (callback != null) {
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.code, response.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int tag) {

    }

    @Override
    public void onCancelled(int tag) {

    }

    public void cancel()
    {
        // Cancels first, then clears the callback, so any response still delivered is dropped by
        // the null checks in networkCallBack.
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }

    public interface DiscussDetailCallback{
        void onSuccess(SCDiscussDetailBean bean);
        void onError(int code, String message);
    }
}
