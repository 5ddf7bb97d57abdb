/*
 * Connects a PlanDataCallback view to PlanApi for plan details. bindCallbacks, run from the
 * constructor, creates the PlanApi with a callback that forwards each success and error to the
 * matching view method. The load, resign and quit methods only fire requests, so results arrive
 * later through that callback. Because the callback reads the view field, release both detaches
 * the api and stops further forwarding by nulling view.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanApi;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanPreSevenDaysBean;
import com.netease.vopen.feature.newplan.beans.PlansRemindBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.beans.UserPlansBean;
import com.netease.vopen.feature.newplan.callback.PlanDataCallback;
import com.netease.vopen.feature.signtask.SignTaskManager;

public class PlanDetailPresenter {

    /**
     * Created in bindCallbacks during construction and not cleared by any method here, so the load
     * methods call it without a null check, including after release.
     */
    PlanApi model = null;

    /**
     * Cleared by release. Every forwarding method checks it, so results that come back after
     * release are dropped.
     */
    PlanDataCallback view = null;

    public PlanDetailPresenter(PlanDataCallback view) {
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

    public void loadUserPlans() {
        model.requestUserPlans();
    }

    public void loadStudyDetail() {
        model.requestStudyDetail();
    }

    public void loadPlanRemind() {
        model.requestPlansRemind();
    }

    public void loadLastLearn() {
        model.requestLastLearn();
    }

    public void loadPreSevenDays() {
        model.requestPreSevenDays();
    }

    /**
     * Requests the plan for the given day string; the answer comes back as onDaySelected or
     * onDateError and reaches the view as onResignSu or onResignErr.
     */
    public void resignPlan(String dayDate) {
        model.requestDayPlan(dayDate);
    }

    /**
     * The result reaches the view as onQuitePlanSu with the cancelled plan id, or as
     * onQuitePlanErr.
     */
    public void quitPlan(int planId) {
        model.cancelPlan(planId);
    }

    /**
     * Runs from the constructor so that model exists before any load method is called.
     */
    private void bindCallbacks() {
        model = new PlanApi(new PlanApi.PlanCallback() {
            @Override
            public void onUserPlansLoaded(UserPlansBean plans) {
                if (view != null) {
                    view.onUserPlansSu(plans);
                }
            }

            @Override
            public void onUserPlansError(int code, String errMsg) {
                if (view != null) {
                    view.onUserPlansErr(code, errMsg);
                }
            }

            @Override
            public void onStudyDetailLoaded(StudyDtlBean detail) {
                if (view != null) {
                    view.onStudyDtlSu(detail);
                }
                // After forwarding, a non-null detail whose today plan is finished triggers the
                // sign-task check with argument 5, even when the view is already gone.
                if (null != detail) {
                    if (detail.isTodayPlanFinish()) {
                        SignTaskManager.getInstance().checkSignTask(5);
                    }
                }
            }

            @Override
            public void onStudyDetailError(int code, String errMsg) {
                if (view != null) {
                    view.onStudyDtlErr(code, errMsg);
                }
            }

            @Override
            public void onDaySelected(String dayPlan) {
                if (view != null) {
                    view.onResignSu(dayPlan);
                }
            }

            @Override
            public void onDateError(int code, String errMsg) {
                if (view != null) {
                    view.onResignErr(code, errMsg);
                }
            }

            @Override
            public void onPlanCancelled(int planId) {
                if (view != null) {
                    view.onQuitePlanSu(planId);
                }
            }

            @Override
            public void onPlanCancelError(int code, String errMsg) {
                if (view != null) {
                    view.onQuitePlanErr(code, errMsg);
                }
            }

            @Override
            public void onRemindLoaded(PlansRemindBean remind) {
                if (view != null) {
                    view.onPlanRemindSu(remind);
                }
            }

            @Override
            public void onRemindError(int code, String errMsg) {
                if (view != null) {
                    view.onPlanRemindErr(code, errMsg);
                }
            }

            @Override
            public void onLastLearnLoaded(PlanMenuLastLearnBean last) {
                if (view != null) {
                    view.onMenuLastLearnSuc(last);
                }
            }

            @Override
            public void onLastLearnError(int code, String errMsg) {
                if (view != null) {
                    view.onMenuLastLearnErr(code, errMsg);
                }
            }

            @Override
            public void onPreSevenDaysLoaded(PlanPreSevenDaysBean preSevenDays) {
                if (view != null) {
                    view.onPreSevenDaysSu(preSevenDays);
                }
            }

            @Override
            public void onPreSevenDaysError(int code, String errMsg) {
                if (view != null) {
                    view.onPreSevenDaysErr(code, errMsg);
                }
            }
        });
    }
}
