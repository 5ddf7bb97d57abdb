/*
 * Receives the plan detail from PlanDetailRequester and stores it in the presenter's planDetail.
 * When it is non-null, it requests the plan's content list with the presenter as network listener,
 * and onDetailLoaded parses that response.
 */
package com.netease.vopen.audio.plan;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailRequester;

class PlanFetchCallback implements PlanDetailRequester.PlanDetailCallback {

    final PlanAudioPresenter owner;

    PlanFetchCallback(PlanAudioPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onPlanDetailRequestCallBack(int statusCode, Object data) {
        // the requester parses the main version's bean; the older one is read from its json
        owner.planDetail = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(data), PlanDetailBean.class);
        if (owner.planDetail != null) {
            // The contents URL is built from the detail's id, not from the intent's plan id.
            String url = String.format(ApiUrls.PLAN_CONTENTS_URL, owner.planDetail.getId());
            Logger.debug(PlanAudioPresenter.TAG, "FETCH ONLINE DATA: " + url);
            NetworkManager.getInstance().request(owner, 0, null, url);
        }
    }

    @Override
    public void onPlanDetailRequestCallBackError(int statusCode, NetResponse errorResp) {

    }
}
