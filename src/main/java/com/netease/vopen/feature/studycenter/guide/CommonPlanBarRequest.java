/*
 * Fetches the plan bar for one plan content with a GET request and reports the parsed
 * CommonPlanBarBean or an error to the callback given at construction. fetchCommonPlanBar tags the
 * request with id 668, and networkCallBack acts only on responses carrying that id. A 200 response
 * with a parseable body goes to onCommonPlanBarSuc. Any other code, or a body that parses to null,
 * goes to onCommonPlanBarErr.
 */
package com.netease.vopen.feature.studycenter.guide;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.studycenter.beans.CommonPlanBarBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class CommonPlanBarRequest implements NetworkCallback {
    private CommonPlanBarCallback callback;

    public CommonPlanBarRequest(CommonPlanBarCallback callback) {
        this.callback = callback;
    }

    public void fetchCommonPlanBar(String planKey, int contentType, String plid, String typeInfo) {
        String url = ApiEndpoints.targetPlanBarUrl;
        Map<String, String> param = new HashMap<>();
        param.put("planKey", planKey);
        // contentType is sent as text, so 13 becomes "13"; the other three values go into the map
        // as given.
        param.put("planContentType", "" + contentType);
        param.put("plid", plid);
        param.put("typeInfo", typeInfo);
        NetworkManager.getInstance().get(this, 668, null, url, param, null);
    }

    @Override
    public void networkCallBack(int rid, Bundle bundle, NetResponse data) {
        // Responses with other ids are ignored, so this id must stay equal to the one passed to
        // get.
        if (rid == 668) {
            if (data.code == 200) {
                CommonPlanBarBean resultBean = data.parseData(CommonPlanBarBean.class);
                if (resultBean != null) {
                    if (callback != null) {
                        callback.onCommonPlanBarSuc(resultBean);
                    }
                } else {
                    // A 200 response whose body parses to null is still reported as an error,
                    // carrying code 200 and the server message.
                    callback.onCommonPlanBarErr(data.code, data.message);
                }
            } else if (callback != null) {
                callback.onCommonPlanBarErr(data.code, data.message);
            }
        }
    }

    /**
     * The start and cancel notifications do nothing here.
     */
    @Override
    public void onPreExecute(int i) {
    }

    @Override
    public void onCancelled(int i) {
    }

    public interface CommonPlanBarCallback {
        void onCommonPlanBarSuc(CommonPlanBarBean bean);

        void onCommonPlanBarErr(int err, String msg);
    }
}
