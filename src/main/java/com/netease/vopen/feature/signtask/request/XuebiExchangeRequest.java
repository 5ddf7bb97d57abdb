/*
 * Requests the exchange list for a given bonus id and, as its own NetworkCallback, parses a 200
 * reply into a list of XuebiExchangeBean for the presenter's callback; other codes go to onError.
 */
package com.netease.vopen.feature.signtask.request;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学币兑换列表获取接口
 *
 */

public class XuebiExchangeRequest implements NetworkCallback {

    /**
     * The field shadows the requestCode parameter in networkCallBack, which is why that method
     * compares with this.requestCode.
     */
    private final int requestCode = 2000;

    private XuebiExchangePresenter.XuebiExchangeCallback callback;

    public XuebiExchangeRequest(XuebiExchangePresenter.XuebiExchangeCallback callback) {
        this.callback = callback;
    }

    public void loadExchangeList(int bonusId) {
        String url = ApiEndpoints.courseDailySignListUrl;
        Map<String, String> param = new HashMap<>();
        // The bonus id is sent under the name scene as a decimal string, e.g. 7 becomes "7".
        param.put("scene", bonusId + "");

        NetworkManager.getInstance().request(this, requestCode, null, url, param, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (requestCode == this.requestCode) {
            if (response.code == 200) {
                // A Gson TypeToken keeps the generic List element type, which a plain List.class
                // would lose.
                Type type = new TypeToken<List<XuebiExchangeBean>>() {}.getType();
                final List<XuebiExchangeBean> list = response.parse(type);
                // A null parse result on a 200 reply calls neither callback; an empty list is
                // still delivered.
                if (list != null && callback != null) {
                    callback.onListLoaded(list);
                }
            } else {
                if (callback != null) {
                    callback.onError(response.code, response.message);
                }
            }
        }
    }
}
