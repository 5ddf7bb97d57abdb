/*
 * Loads per-item plan progress through PlanProgressRequester and forwards the list or the error to
 * a PlanProgressCallback view. bindCallbacks, run in the constructor, creates the requester.
 * release detaches it and nulls view, which the callbacks check. findProgress is a static helper
 * that picks one item's progress out of such a list by id.
 */
package com.netease.vopen.feature.newplan.presenter;

import android.text.TextUtils;

import com.netease.vopen.feature.newplan.api.PlanProgressRequester;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.callback.PlanProgressCallback;
import com.netease.vopen.util.CollectionUtils2;

import java.util.List;

public class PlanProgressPresenter {

    PlanProgressRequester model = null;

    PlanProgressCallback view = null;

    public PlanProgressPresenter(PlanProgressCallback view) {
        this.view = view;
        bindCallbacks();
    }

    public void release() {
        if (model != null) {
            model.detach();
        }
        if (view != null) {
            view = null;
        }
    }

    public void loadProgress(String planId) {
        model.loadProgress(planId);
    }

    /**
     * Calls loadPlanProgress where loadProgress calls loadProgress; both report through the same
     * onProgress and onError callback.
     */
    public void refreshProgress(String planId) {
        model.loadPlanProgress(planId);
    }

    private void bindCallbacks() {
        model = new PlanProgressRequester(new PlanProgressRequester.ProgressCallback() {
            @Override
            public void onProgress(List<PlanItemProgressBean> progress) {
                if (view != null) {
                    view.onPlansProgressSu(progress);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                if (view != null) {
                    view.onPlansProgressErr(code, errMsg);
                }
            }
        });
    }

    /**
     * Linear scan returning the first entry whose getRid equals karmaId: with ids [a, b, b] and
     * karmaId b it yields the second entry. An empty list per CollectionUtils2.isEmpty, a null or
     * empty karmaId, or no match gives null.
     */
    public static PlanItemProgressBean findProgress(List<PlanItemProgressBean> progresses, String karmaId) {
        if (CollectionUtils2.isEmpty(progresses) || TextUtils.isEmpty(karmaId)) {
            return null;
        }
        for (int i=0;i<progresses.size();i++) {
            PlanItemProgressBean progress = progresses.get(i);
            if (karmaId.equals(progress.getRid())) {
                return progress;
            }
        }
        return null;
    }
}
