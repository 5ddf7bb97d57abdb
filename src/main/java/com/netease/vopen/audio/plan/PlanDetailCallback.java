package com.netease.vopen.audio.plan;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;
import com.netease.vopen.wminutes.ui.share.plan.PlanShareCard;

class PlanDetailCallback implements PlanLoader.PlanCallback {
    final PlanAudioPlayerFragment fragment;
    final int shareType;
    final String shareText;

    PlanDetailCallback(PlanAudioPlayerFragment fragment, int shareType, String shareText) {
        this.fragment = fragment;
        this.shareType = shareType;
        this.shareText = shareText;
    }

    @Override
    public void onPlanLoaded(int id, Object result) {
        PlanDetailBean detail = (PlanDetailBean) result;
        // A null result is ignored, as is a load failure.
        if (detail != null) {
            fragment.shareController.setStringTarget(shareType, shareText);
            fragment.shareController.setResultListener(new ShareResultCallback(this));
            // The stub is inflated only once. A second ViewStub.inflate throws because the stub
            // has left its parent.
            if (fragment.shareView == null) {
                fragment.shareView = new PlanShareCard();
                fragment.shareView.bindViews(fragment.shareViewStub.inflate());
            }
            // Rebinds the card on every load with the latest plan and share text.
            fragment.shareView.bindPlan(detail, new ShareCallback(this), shareText);
        }
    }

    @Override
    public void onPlanLoadFailed(int id, NetResponse resp) {

    }
}
