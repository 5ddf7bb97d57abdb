/*
 * Requests a plan preview page through PlanPreviewLoader and declares PreviewCallback for the
 * loaded list or an error.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanPreviewLoader;
import com.netease.vopen.feature.newplan.beans.PlanPreviewBean;

import java.util.List;

public class PlanPreviewPresenter {

    private PlanPreviewLoader model;

    /**
     * Does nothing while model is null; otherwise planId and pageNo pass to requestPlanPreview
     * unchanged.
     */
    public void loadPreview(String planId, int pageNo) {
        if (model != null) {
            model.requestPlanPreview(planId, pageNo);
        }
    }

    public interface PreviewCallback {

        void onPreviewLoaded(List<PlanPreviewBean> preview);

        void onPreviewError(int code, String errMsg);
    }
}
