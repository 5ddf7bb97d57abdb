/*
 * Wraps a PlanGuideRequest: loadPlanGuide passes a target id to it, and an anonymous adapter
 * relays the request's results to the PlanGuideCallback supplied at construction. The adapter
 * reads the loader's callback field at delivery time and skips delivery when that field is null.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.StudyPlanGuideBean;

/**
 * 学习计划的引导loader
 */

public class PlanGuideLoader {

    private PlanGuideRequest request;
    private PlanGuideCallback callback;

    /**
     * 加载学习计划
     */
    public PlanGuideLoader(PlanGuideCallback callback) {
        this.callback = callback;
        // Builds the request once, and every loadPlanGuide call reuses it.
        request = new PlanGuideRequest(new PlanGuideRequestCallback() {

            @Override
            public void onPlanGuideSuc(StudyPlanGuideBean bean) {
                if (PlanGuideLoader.this.callback != null) {
                    PlanGuideLoader.this.callback.planGuideSuc(bean);
                }
            }

            @Override
            public void onPlanGuideErr(int err, String msg) {
                if (PlanGuideLoader.this.callback != null) {
                    PlanGuideLoader.this.callback.planGuideErr(err, msg);
                }
            }
        });
    }

    /**
     * Internal contract between PlanGuideRequest and this loader, kept separate from the public
     * PlanGuideCallback.
     */
    public interface PlanGuideRequestCallback {
        void onPlanGuideSuc(StudyPlanGuideBean bean);

        void onPlanGuideErr(int err, String msg);
    }

    public void loadPlanGuide(int targetId) {
        request.requestPlanGuide(targetId);
    }
}
