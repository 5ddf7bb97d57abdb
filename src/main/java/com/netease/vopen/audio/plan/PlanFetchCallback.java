package com.netease.vopen.audio.plan;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;

/**
 * First step of a two-step load: stores the plan detail on the owner, then requests the content
 * list with the owner as receiver.
 */
class PlanFetchCallback implements PlanLoader.PlanCallback {

    final PlanAudioPresenter owner;

    PlanFetchCallback(PlanAudioPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Object data) {
        owner.planDetail = (PlanDetailBean) data;
        if (owner.planDetail != null) {
            // The URL is formatted with the content id, not the plan id.
            String url = String.format(ApiUrls.PLAN_CONTENTS_URL, owner.contentId2);
            Logger.debug(PlanAudioPresenter.TAG, "FETCH ONLINE DATA: " + url);
            NetworkManager.getInstance().request(owner, 0, null, url);
        }
    }

    /**
     * Failures make no view callback.
     */
    @Override
    public void onFailure(int statusCode, NetResponse errorResp) {

    }
}
