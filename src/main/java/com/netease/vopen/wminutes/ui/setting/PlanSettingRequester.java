/*
 * Sends the plan settings screen's network requests through the shared NetworkManager and
 * dispatches each response by request code. requestQuitWarming and requestPlanDetail store a
 * caller callback before sending, and the result is later handed to that callback. Push setting
 * and push status responses are handled here, with a toast or a cache update. Each send first
 * cancels any pending request this object made under the same code.
 */
package com.netease.vopen.wminutes.ui.setting;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.wminutes.beans.PlanQuiteWarmingBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 计划设置网络请求类
 */
public class PlanSettingRequester implements NetworkCallback {

    /**
     * Caller-side result interface; requestCode echoes the constant of the request that finished.
     */
    public interface RequestCallback {
        void onSuccess(int requestCode, Object object);

        void onError(int requestCode, NetResponse response);
    }

    /**
     * networkCallBack switches on these codes, so each value must stay unique among the four.
     */
    static final int REQUEST_CODE_QUIT_WARMING_DATA = 101;
    static final int REQUEST_CODE_PLAN_PUSH_SETTING = 102;
    static final int REQUEST_CODE_PLAN_DETAIL_DATA = 103;
    static final int REQUEST_CODE_WMINUTES_PUSH_STATUS = 104;




    /**
     * One callback is held per kind, so a second request replaces the first and only the latest
     * caller hears back.
     */
    private RequestCallback warmingCallback;
    private RequestCallback detailCallback;



    public void requestQuitWarming(int planId, RequestCallback cb) {
        warmingCallback = cb;
        fetchQuitWarmingData(planId);
    }



    public void requestPlanDetail(int planId, RequestCallback cb) {
        detailCallback = cb;
        fetchPlanDetailData(planId);
    }



    /**
     * After this, responses that arrive later skip the callback calls because of the null checks
     * in networkCallBack.
     */
    public void clearCallbacks() {
        warmingCallback = null;
        detailCallback = null;
    }



    private void fetchQuitWarmingData(int planId) {
        Map<String, String> params = new HashMap<>();
        params.put("planId", "" + planId);
        // For example, planId 7 gives the params map {planId=7}, which buildUrl combines with the
        // quit-warning endpoint.
        String requestUrl = StringUtils.buildUrl(ApiUrls.PLAN_QUIT_WARMING, params);

        NetworkManager.getInstance().cancelRequest(this, REQUEST_CODE_QUIT_WARMING_DATA);
        NetworkManager.getInstance().requestWithParams(this, REQUEST_CODE_QUIT_WARMING_DATA, null, requestUrl, null);
    }



    /**
     * isPush is sent as given, and callers pass 1 for on and 0 for off. No caller callback is
     * involved, and a failure only shows a toast in networkCallBack.
     */
    public void updatePushSetting(int planId, int isPush) {
        Map<String, String> params = new HashMap<>();
        params.put("planId", "" + planId);
        params.put("isPush", "" + isPush);
        String requestUrl = StringUtils.buildUrl(ApiUrls.PLAN_PUSH_SETTING, params);

        NetworkManager.getInstance().cancelRequest(this, PlanSettingRequester.REQUEST_CODE_PLAN_PUSH_SETTING);
        NetworkManager.getInstance().requestWithParams(this, PlanSettingRequester.REQUEST_CODE_PLAN_PUSH_SETTING, null, requestUrl, null);


        // turning push on also reports the push status
        if(isPush == 1){
            // The status report uses its own request code, so its success only sets the cached
            // push flag and never reaches a caller callback; turning push off sends no status
            // report.
            Map<String, String>params2=new HashMap<String, String>(2);
            params2.put("type","2");
            params2.put("status","1");
            NetworkManager.getInstance().requestWithParamsAndHeaders(this, REQUEST_CODE_WMINUTES_PUSH_STATUS, null, ApiUrls.WMINUTES_PUSH_STATUS, params2, null);
        }
    }



    private void fetchPlanDetailData(int planId) {
        Map<String, String> params = new HashMap<>();
        params.put("planId", "" + planId);
        String requestUrl = StringUtils.buildUrl(ApiUrls.PLAN_DETAIL, params);

        NetworkManager.getInstance().cancelRequest(this, REQUEST_CODE_PLAN_DETAIL_DATA);
        NetworkManager.getInstance().requestWithParams(this, REQUEST_CODE_PLAN_DETAIL_DATA, null, requestUrl, null);
    }



    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void networkCallBack(int i, Bundle bundle, NetResponse response) {
        switch (i) {
            case REQUEST_CODE_QUIT_WARMING_DATA:
                // A code of exactly 200 counts as success; any other code goes to onError along
                // with the raw response.
                if (response.code == 200) {
                    if (warmingCallback != null) {
                        warmingCallback.onSuccess(REQUEST_CODE_QUIT_WARMING_DATA, response.parseData(PlanQuiteWarmingBean.class));
                    }
                } else {
                    if (warmingCallback != null) {
                        warmingCallback.onError(REQUEST_CODE_QUIT_WARMING_DATA, response);
                    }
                }
                break;

            case REQUEST_CODE_PLAN_PUSH_SETTING:
                // A successful push setting change shows nothing; only a failure shows the network
                // error toast.
                if (response.code != 200) {
                    ToastUtils.showShortToastRes(R.string.net_close_error);
                }
                break;

            case REQUEST_CODE_WMINUTES_PUSH_STATUS:
                if (response.code == 200) {
                    CacheStore.setWminutesPushOn(true);
                }
                break;

            case REQUEST_CODE_PLAN_DETAIL_DATA:
                if (response.code == 200) {
                    if (detailCallback != null) {
                        detailCallback.onSuccess(REQUEST_CODE_PLAN_DETAIL_DATA, "");
                    }
                } else {
                    if (detailCallback != null) {
                        detailCallback.onError(REQUEST_CODE_PLAN_DETAIL_DATA, response);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int i) {

    }
}
