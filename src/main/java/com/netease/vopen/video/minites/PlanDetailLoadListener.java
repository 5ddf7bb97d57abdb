/*
 * Receives the loaded plan detail and stores it on the activity. When both the detail and the
 * activity's full content list exist, it attaches that list, sets mediaType to 2 and saves the
 * detail.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;

class PlanDetailLoadListener implements PlanLoader.PlanCallback {
    final MinitesVideoActivity activity;

    PlanDetailLoadListener(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int type, Object data) {
        // Stored even when the cast yields null, which clears any earlier planDetail.
        this.activity.planDetail = (PlanDetailBean) data;
        if (this.activity.planDetail != null &&
                this.activity.allContents != null) {
            this.activity.planDetail.contentList = this.activity.allContents;
            this.activity.planDetail.mediaType = 2;
            this.activity.savePlanDetail(this.activity.planDetail);
        }
    }

    /**
     * A failure leaves planDetail as it was.
     */
    @Override
    public void onFailure(int type, NetResponse resp) {

    }
}
