/*
 * Receives plan loading results for PlanContentActivity. A loaded bean is cast to PlanDetailBean,
 * stored on the activity, passed to the catalog fragment when both exist, and handed to
 * bindShareInfo. Load errors change nothing.
 */
package com.netease.vopen.wminutes.ui.content;

import com.netease.vopen.net.NetResponse;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.plan.PlanLoader;

final class PlanLoadListener implements PlanLoader.PlanCallback {

    final PlanContentActivity activity;

    PlanLoadListener(PlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlanLoaded(int type, Object bean) {
        // The type argument is never consulted, so every successful load is cast to
        // PlanDetailBean, and a bean of another class throws ClassCastException.
        activity.planDetail = (PlanDetailBean) bean;
        if (activity.catalogFragment != null && activity.planDetail != null) {
            activity.catalogFragment.setPlanDetail(activity.planDetail);
        }
        // bindShareInfo is called even when the loaded bean is null.
        activity.bindShareInfo(activity.planDetail);
    }

    @Override
    public void onPlanLoadError(int type, NetResponse response) {

    }

}
