/*
 * Loads one page of recommend modules and reports it through a RecommendCallback. load cancels any
 * pending module request before sending a new one, so only the newest page answers. The answer's
 * cursor is handed back as the lastId for the next page.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.beans.PayRecModuleBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 付费推荐 request: one page of the recommend modules (home/modules.do), paged by lastId (empty = first page).
 */
public class RecommendLoader implements NetworkCallback {

    private static final int REQ_MODULES = 1;

    public interface RecommendCallback {
        void onSuccess(List<PayRecModuleBean> data, String lastId);

        void onFailure(int code, String error);
    }

    private RecommendCallback callback;

    public RecommendLoader(RecommendCallback callback) {
        this.callback = callback;
    }

    public void load(String lastId) {
        NetworkManager.getInstance().cancel(this, REQ_MODULES);
        HashMap<String, String> params = new HashMap<>();
        // A null lastId is sent as an empty string, which asks for the first page.
        params.put("lastId", lastId == null ? "" : lastId);
        NetworkManager.getInstance().startRequest(this, REQ_MODULES, null, ApiEndpoints.homeModulesUrl, params);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Answers for other ids are ignored.
        if (callback == null || id != REQ_MODULES) {
            return;
        }
        // An empty list on 200 counts as success; a non-200 code or an unparsable body goes to
        // onFailure with the answer's code and message.
        List<PayRecModuleBean> list = response.code == 200
                ? response.<PayRecModuleBean>parseList(new TypeToken<List<PayRecModuleBean>>() {
        }.getType()) : null;
        if (list != null) {
            callback.onSuccess(list, response.cursor);
        } else {
            callback.onFailure(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
