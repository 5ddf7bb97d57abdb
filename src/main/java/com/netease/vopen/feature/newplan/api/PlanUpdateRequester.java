/*
 * Handles two requests about updating a plan's content and reports them to an UpdateCallback.
 * loadUpdateInfo GETs the update details for a planId and gets back a PlanUpdateInfoBean.
 * submitUpdate POSTs the planId to the update endpoint and only checks the response code. Each
 * call cancels a pending request with the same id before sending. In both reply branches, code -1
 * shows a toast and then also reaches the error method.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanUpdateInfoBean;
import com.netease.vopen.feature.newplan.presenter.PlanUpdatePresenter.UpdateCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import java.util.HashMap;

public class PlanUpdateRequester implements NetworkCallback {

    /**
     * Request ids for the two calls, matched in networkCallBack.
     */
    private static final int UPDATE_INFO = 100;
    private static final int UPDATE_VIEW = 200;

    private UpdateCallback view;

    public PlanUpdateRequester(UpdateCallback callback){
        this.view = callback;
    }

    /**
     * The planId goes in the parameter map given to sendGetRequest; a pending detail request is
     * cancelled first.
     */
    public void loadUpdateInfo(String planId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("planId", planId);
        String url = ApiEndpoints.planUpdateDetailUrl;
        NetworkManager.getInstance().cancelRequest(this, UPDATE_INFO);
        NetworkManager.getInstance().sendGetRequest(this, UPDATE_INFO, null, url, param, null);
    }

    /**
     * Sent with sendPostRequest; a repeated submit cancels the earlier one still pending.
     */
    public void submitUpdate(String planId){
        HashMap<String, String> param = new HashMap<>();
        param.put("planId", planId);
        String url = ApiEndpoints.updateUserPlanContentUrl;

        NetworkManager.getInstance().cancelRequest(this, UPDATE_VIEW);
        NetworkManager.getInstance().sendPostRequest(this, UPDATE_VIEW, null, url, param,  null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId){
            case UPDATE_INFO:
                // Code -1 shows a toast and then also calls onUpdateError with -1. Code 200
                // returns after delivering the parsed bean.
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    PlanUpdateInfoBean updateInfoBean = netResponse.parseObject(PlanUpdateInfoBean.class);
                    if(this.view != null){
                        view.onUpdateLoaded(updateInfoBean);
                    }
                    return;
                }
                if (this.view != null) {
                    view.onUpdateError(netResponse.code, netResponse.message);
                }
                break;
            case UPDATE_VIEW:
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    // A successful submit is reported through onNoUpdate, and the response body is
                    // not read.
                    if(this.view != null){
                        view.onNoUpdate();
                    }
                    return;
                }
                // Any code other than 200, including -1, reaches onUpdateFailed.
                if(this.view != null){
                    view.onUpdateFailed(netResponse.code, netResponse.message);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }


}
