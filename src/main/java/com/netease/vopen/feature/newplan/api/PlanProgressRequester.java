/*
 * Fetches learning-progress lists for either a course id or a plid and passes them to a
 * ProgressCallback. Both loaders build the full URL with TextUtil.buildParamString, cancel any
 * pending request with the same id, and send a simple GET. Both replies are parsed the same way
 * into a list of PlanItemProgressBean and go to the same onProgress method, so the callback does
 * not learn which query answered. There is no toast here: every code other than 200, including -1,
 * goes only to onError.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanProgressRequester implements NetworkCallback {

    /**
     * The two ids only tell the pending requests apart for cancelling. Their replies are handled
     * the same way.
     */
    private static final int TYPE_PROGRESS = 101;
    private static final int TYPE_PLAN_PROGRESS = 102;
    private ProgressCallback listener;

    public PlanProgressRequester(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * Clears the listener only; a request already sent still completes, and its reply is dropped
     * in networkCallBack.
     */
    public void detach() {
        if (listener != null) listener = null;
    }

    /**
     * The course id is put in the query string, and a pending progress request is cancelled so
     * only the latest one answers.
     */
    public void loadProgress(String cid) {
        Map<String, String> param = new HashMap<>();
        param.put("courseId", cid);
        String url = TextUtil.buildParamString(ApiEndpoints.durationInfoListForPayUrl, param);
        NetworkManager.getInstance().cancelRequest(this, TYPE_PROGRESS);
        NetworkManager.getInstance().sendSimpleGetRequest(this, TYPE_PROGRESS, null, url, null);
    }

    /**
     * Same flow as loadProgress, with a plid parameter and a different endpoint.
     */
    public void loadPlanProgress(String plid) {
        Map<String, String> param = new HashMap<>();
        param.put("plid", plid);
        String url = TextUtil.buildParamString(ApiEndpoints.durationInfoListUrl, param);
        NetworkManager.getInstance().cancelRequest(this, TYPE_PLAN_PROGRESS);
        NetworkManager.getInstance().sendSimpleGetRequest(this, TYPE_PLAN_PROGRESS, null, url, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId) {
            case TYPE_PROGRESS:
                if (netResponse.code == 200) {
                    Type type = new TypeToken<List<PlanItemProgressBean>>() {
                    }.getType();
                    List<PlanItemProgressBean> itemBean = netResponse.parseData(type);
                    if (listener != null) {
                        listener.onProgress(itemBean);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(netResponse.code, netResponse.message);
                    }
                }
                break;
            case TYPE_PLAN_PROGRESS:
                if (netResponse.code == 200) {
                    Type type = new TypeToken<List<PlanItemProgressBean>>() {
                    }.getType();
                    List<PlanItemProgressBean> itemBean = netResponse.parseData(type);
                    if (listener != null) {
                        listener.onProgress(itemBean);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(netResponse.code, netResponse.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    /**
     * Implemented by the caller of this requester. onError gets the response code and message for
     * any reply other than 200.
     */
    public interface ProgressCallback {
        void onError(int code, String message);

        void onProgress(List<PlanItemProgressBean> progress);
    }
}
