/*
 * Fetches the last-learned position of a plan and delivers it to a LastLearnCallback as a parsed
 * PlanMenuLastLearnBean. loadLastLearn sends a GET with planId and type. networkCallBack parses
 * the body on code 200 and reports other codes as errors. detach cancels every request this
 * instance still has pending, then drops the view.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.presenter.PlanLastLearnPresenter.LastLearnCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class PlanLastLearnRequester implements NetworkCallback {

    /**
     * Request id matched in networkCallBack.
     */
    private static final int LAST_LEARN = 0xfffa0000;

    private LastLearnCallback view;

    public PlanLastLearnRequester(LastLearnCallback callback){
        this.view = callback;
    }

    /**
     * No request is cancelled before sending, so repeated calls each produce their own reply to
     * the view.
     */
    public void loadLastLearn(int type, int id) {
        Map<String, String> param = new HashMap<>();
        param.put("planId", id + "");
        param.put("type", type + "");
        String url = ApiEndpoints.planLeastLearnUrl;
        NetworkManager.getInstance().sendGetRequest(this, LAST_LEARN, null, url, param, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId){
            case LAST_LEARN:
                // Code -1 shows a toast and then also falls through to onLastLearnError with -1.
                // Code 200 returns after delivering the bean.
                if (netResponse.code == -1) {
                    ToastUtil.showShortToast(R.string.network_error);
                } else if (netResponse.code == 200) {
                    PlanMenuLastLearnBean lastLearn = netResponse.parseObject(PlanMenuLastLearnBean.class);
                    if(view!=null){
                        view.onLastLearnSuccess(lastLearn);
                    }
                    return;
                }
                if(view!=null){
                    view.onLastLearnError(netResponse.code, netResponse.message);
                }
                break;
        }
    }

    /**
     * Pending requests are cancelled before the view is cleared, so no reply for this instance is
     * expected after detach.
     */
    public void detach(){
        NetworkManager.getInstance().cancelAllRequests(this);
        if(view!=null)view = null;
    }

    @Override
    public void onCancelled(int requestId) {

    }
}
