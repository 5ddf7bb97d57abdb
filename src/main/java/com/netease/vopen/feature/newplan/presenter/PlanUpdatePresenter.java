/*
 * Checks for and submits plan updates through PlanUpdateRequester. Results go to a
 * PlanUpdateCallback view via an anonymous UpdateCallback built in the constructor. checkUpdate
 * and downloadUpdate only start requests.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanUpdateRequester;
import com.netease.vopen.feature.newplan.beans.PlanUpdateInfoBean;
import com.netease.vopen.feature.newplan.callback.PlanUpdateCallback;

public class PlanUpdatePresenter {

    private PlanUpdateCallback view;

    private PlanUpdateRequester model;

    public PlanUpdatePresenter(PlanUpdateCallback view) {
        this.view = view;
        // The forwards check the view passed to the constructor before calling it.
        this.model = new PlanUpdateRequester(new UpdateCallback() {
            @Override
            public void onUpdateLoaded(PlanUpdateInfoBean updateInfo) {
                if (view != null) {
                    view.onUpdateInfoSuc(updateInfo);
                }
            }

            @Override
            public void onUpdateError(int code, String errMsg) {
                if (view != null) {
                    view.onUpdateInfoErr(code, errMsg);
                }
            }

            // onNoUpdate has no payload and maps to onUpdateFinished. onUpdateFailed maps to
            // onUpdateErr, which is kept apart from the info error onUpdateInfoErr.
            @Override
            public void onNoUpdate() {
                if (view != null) {
                    view.onUpdateFinished();
                }
            }

            @Override
            public void onUpdateFailed(int code, String errMsg) {
                if (view != null) {
                    view.onUpdateErr(code, errMsg);
                }
            }
        });
    }

    /**
     * The plan id passes unchanged to loadUpdateInfo.
     */
    public void checkUpdate(String planId) {
        model.loadUpdateInfo(planId);
    }

    /**
     * The plan id passes unchanged to submitUpdate.
     */
    public void downloadUpdate(String planId) {
        model.submitUpdate(planId);
    }

    public interface UpdateCallback {

        void onUpdateLoaded(PlanUpdateInfoBean updateInfo);

        void onUpdateError(int code, String errMsg);

        void onNoUpdate();

        void onUpdateFailed(int code, String errMsg);
    }

}
