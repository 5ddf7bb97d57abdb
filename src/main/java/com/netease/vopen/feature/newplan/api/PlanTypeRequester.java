/*
 * Loads a list of strings for a category and plan type and gives it to a KeywordCallback.
 * loadPlanTypes cancels a pending request with the same id and sends a GET with refId and
 * planType. On code 200 the body is parsed as a List of String. Code -1 shows the network-error
 * toast and, like any code other than 200, also goes to onKeywordsError.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.presenter.PlanKeywordPresenter.KeywordCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanTypeRequester implements NetworkCallback {

    /**
     * Request id for the single call, matched in networkCallBack.
     */
    private static final int PLAN_TYPE = 4097;

    private KeywordCallback view;

    public PlanTypeRequester(KeywordCallback callback){
        view = callback;
    }

    /**
     * The category is sent as refId. Cancelling first means only the newest query answers when
     * calls follow each other quickly.
     */
    public void loadPlanTypes(String category, int type) {
        Map<String, String> param = new HashMap<>();
        param.put("refId", category);
        param.put("planType", type + "");
        String url = ApiEndpoints.planPreviewContentListUrl;
        NetworkManager.getInstance().cancelRequest(this, PLAN_TYPE);
        NetworkManager.getInstance().sendGetRequest(this, PLAN_TYPE, null, url, param, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId) {
            case PLAN_TYPE:
                // Code -1 does not return after the toast, so onKeywordsError is also called with
                // -1.
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> types = netResponse.parseData(type);
                    if (view != null) {
                        view.onKeywordsLoaded(types);
                    }
                    return;
                }
                if (view != null) {
                    view.onKeywordsError(netResponse.code, netResponse.message);
                }
                break;
        }
    }

    /**
     * Clears the view only; a pending request is not cancelled, and its reply skips the view
     * calls.
     */
    public void detach(){
        if(view!=null)view = null;

    }

    @Override
    public void onCancelled(int requestId) {

    }
}
