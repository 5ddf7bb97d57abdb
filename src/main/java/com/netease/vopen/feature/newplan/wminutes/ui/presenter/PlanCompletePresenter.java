/*
 * Fetches the study totals for the plan-complete page. setCallback stores the callback, cancels
 * any pending request and starts a new one, so each call restarts the load. destroy clears the
 * callback and cancels the request. networkCallBack passes the parsed bean on code 200 and calls
 * onLoadFailed otherwise, and stays silent once the callback is gone.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.wminutes.beans.StudyDetailBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * Loads the study totals shown when a plan is completed. Setting the callback starts the request.
 */
public class PlanCompletePresenter implements NetworkCallback {

    private static final int REQ_STUDY_DETAIL = 101;

    public interface Callback {
        void onLoadSuccess(StudyDetailBean bean);

        void onLoadFailed();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Cancelling before the new request keeps at most one load in flight per presenter.
        NetworkManager.getInstance().cancelRequest(this, REQ_STUDY_DETAIL);
        NetworkManager.getInstance().request(this, REQ_STUDY_DETAIL, null, ApiEndpoints.planStudyDetailUrl);
    }

    public void destroy() {
        callback = null;
        NetworkManager.getInstance().cancelRequest(this, REQ_STUDY_DETAIL);
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle param, NetResponse response) {
        // Other ids are ignored, and so are answers that come after destroy has cleared the
        // callback.
        if (requestId != REQ_STUDY_DETAIL || callback == null) {
            return;
        }
        if (response.code == 200) {
            // The parse result is passed on without a null check.
            callback.onLoadSuccess(response.parse(StudyDetailBean.class));
        } else {
            callback.onLoadFailed();
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
