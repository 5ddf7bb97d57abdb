/*
 * Adapts PlanJoinRequester results to a JoinPlansCallback view. The constructor builds the
 * requester around an anonymous JoinPlanCallback whose four methods forward join and update
 * outcomes to the matching view methods. joinPlan and joinWarningPlan only start requests; their
 * results arrive later through that callback. release detaches the requester.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanJoinRequester;
import com.netease.vopen.feature.newplan.callback.JoinPlansCallback;
import com.netease.vopen.feature.signtask.SignTaskManager;

public class JoinPlanPresenter {

    private PlanJoinRequester presenter;

    private JoinPlansCallback view;

    public JoinPlanPresenter(JoinPlansCallback view) {
        this.view = view;

        // The anonymous callback reads the constructor parameter view, not the field, so each
        // forward is skipped only when null was passed in.
        this.presenter = new PlanJoinRequester(new JoinPlanCallback() {
            @Override
            public void onJoinSuccess(String planId, long promiseDuration) {
                if(view != null) {
                    view.onJoinPlansSuc(planId, promiseDuration);
                }
                // A successful join also runs the sign-task check with argument 3, whether or not
                // a view is set; the update path below does not run it.
                SignTaskManager.getInstance().checkSignTask(3);
            }

            @Override
            public void onJoinError(int code, String errMsg) {
                if(view != null) {
                    view.onJoinPlansErr(code, errMsg);
                }
            }

            @Override
            public void onJoinWarningSuccess(String planId, String categoryName, long promiseDuration) {
                if(view != null) {
                    view.onJoinPlansWarningSuc(planId, categoryName, promiseDuration);
                }
            }

            @Override
            public void onJoinWarningError(int code, String errMsg) {
                if(view != null) {
                    view.onJoinPlansWarningErr(code, errMsg);
                }
            }
        });
    }

    public void joinPlan(String planId, long promiseDuration) {
        presenter.joinPlans(planId, promiseDuration);
    }

    public void joinWarningPlan(String planId, long promiseDuration) {
        // The update request goes through updatePlans, so its outcome comes back through
        // onJoinWarningSuccess or onJoinWarningError.
        presenter.updatePlans(planId, promiseDuration);
    }

    public void release() {
        if(view != null) {
            view = null;
        }
        if(presenter != null) {
            presenter.detach();
        }
    }

    /**
     * The requester reports through this contract, with separate success and error methods for
     * join results and for update (warning) results.
     */
    public interface JoinPlanCallback {

        void onJoinSuccess(String msg, long duration);

        void onJoinError(int code, String errMsg);

        void onJoinWarningSuccess(String planId, String categoryName, long momiseDuration);

        void onJoinWarningError(int code, String errMsg);
    }
}
