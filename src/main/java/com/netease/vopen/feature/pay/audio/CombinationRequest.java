/*
 * Fetches the info of one course combination by comboId and reports it through a single Callback.
 * load cancels any pending request under id 1 before starting a new one, so only the latest
 * comboId answers.
 */
package com.netease.vopen.feature.pay.audio;

import android.os.Bundle;

import com.netease.vopen.beans.ComboVo;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

/**
 * 组合课程信息请求 (getComboInfo.do).
 */
public class CombinationRequest implements NetworkCallback {

    public interface Callback {
        void onSuccess(ComboVo data);

        void onError(String msg);
    }

    private final Callback callback;

    public CombinationRequest(Callback callback) {
        this.callback = callback;
    }

    public void load(String comboId) {
        NetworkManager.getInstance().cancel(this, 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("comboId", comboId);
        NetworkManager.getInstance().startRequest(this, 1, null, ApiEndpoints.comboInfoUrl, params);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // A non-200 answer and a body that does not parse into ComboVo both end in onError.
        ComboVo combo = response.code == 200 ? response.parse(ComboVo.class) : null;
        if (combo != null) {
            callback.onSuccess(combo);
        } else {
            // Code -1 gets a fixed network-error text; any other failure passes on the server
            // message.
            callback.onError(response.code == -1 ? "网络异常，请检查网络" : response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
