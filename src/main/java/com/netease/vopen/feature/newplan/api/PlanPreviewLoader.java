/*
 * Fetches the preview list for one plan and hands it to a PreviewCallback. requestPlanPreview
 * sends refId and planType as a parameter map under request code 4097. networkCallBack parses a
 * 200 reply into a list of PlanPreviewBean; any other code ends in onPreviewError.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanPreviewBean;
import com.netease.vopen.feature.newplan.presenter.PlanPreviewPresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanPreviewLoader implements NetworkCallback {
    /**
     * Results are delivered only while this is non-null; with a null listener they are dropped.
     */
    private PlanPreviewPresenter.PreviewCallback listener;


    public void requestPlanPreview(String planKey, int planType) {
        Map<String, String> map = new HashMap<>();
        map.put("refId", planKey);
        map.put("planType", planType + "");
        String url = ApiEndpoints.planPreviewDetailListUrl;
        final int requestCode = 4097;

        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, null, url, map, null);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        if (requestCode == 4097) {
            int stateCode = response.code;
            switch (stateCode) {
                case 200:
                    // The anonymous TypeToken subclass keeps the generic List<PlanPreviewBean>
                    // type, so the parser can build the list elements.
                    List<PlanPreviewBean> list = response.parse(new TypeToken<List<PlanPreviewBean>>() {
                    }.getType());
                    if (listener != null) {
                        listener.onPreviewLoaded(list);
                    }
                    return;
                case -1:
                    // Code -1 shows a network error toast, then leaves the switch and still
                    // reaches onPreviewError below.
                    ToastUtil.showShortToast(R.string.network_error);
                    break;
                default:
                    break;
            }
            if (listener != null) {
                listener.onPreviewError(response.code, response.message);
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }
}
