/*
 * Drives a plan-join flow for a JoinPlanProcedureCallback. It acts as the view of a lazily made
 * JoinPlanPresenter, and as a StudyTimeCallback for duration lists. Join and update successes are
 * relayed to the callback, while each error becomes a toast and, for codes other than -1, a tagged
 * log line. A loaded duration list is reduced to whether its first entry carries a nonzero
 * promise. release tears down both inner presenters and drops the callback.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.beans.RemindTimeBean;
import com.netease.vopen.feature.newplan.beans.StudyTimeSettingBean;
import com.netease.vopen.feature.newplan.callback.JoinPlansCallback;
import com.netease.vopen.feature.newplan.callback.StudyTimeCallback;
import com.netease.vopen.util.ToastUtil;

import java.util.List;

public class JoinPlanProcedurePresenter implements JoinPlansCallback, StudyTimeCallback {
    private String logTag = "JoinPlanProcedurePresenter";
    private PlanDurationPresenter durationPresenter;
    private JoinPlanPresenter joinPresenter;
    private String planId;

    private JoinPlanProcedureCallback callback;

    public JoinPlanProcedurePresenter(JoinPlanProcedureCallback callback, String hashCode) {
        this.callback = callback;
        // Tags logs per instance: with hashCode "7f3a" the tag becomes
        // "JoinPlanProcedurePresenter_7f3a".
        logTag += "_" + hashCode;
    }

    /**
     * Creates the JoinPlanPresenter on first use, with this object as its view; after release has
     * cleared it, the next join call builds a new one.
     */
    private JoinPlanPresenter getJoinPresenter() {
        if (joinPresenter == null) {
            joinPresenter = new JoinPlanPresenter(this);
        }
        return joinPresenter;
    }

    public void joinPlan(String planId, long promiseDuration) {
        getJoinPresenter().joinPlan(planId, promiseDuration);
    }

    public void joinWarningPlan(String planId, long promiseDuration) {
        getJoinPresenter().joinWarningPlan(planId, promiseDuration);
    }

    /**
     * 释放
     */
    public void release() {
        // Each inner presenter is released before its reference is cleared. Clearing callback
        // turns the relays below into no-ops, since each checks it for null.
        if (durationPresenter != null) {
            durationPresenter.release();
            durationPresenter = null;
        }
        if (joinPresenter != null) {
            joinPresenter.release();
            joinPresenter = null;
        }
        callback = null;
    }

    @Override
    public void onLoadDurationListSuc(List<StudyTimeSettingBean> times) {
        // Only the first entry matters: a promise duration of 30 goes to onPromiseDuration and 0
        // goes to onNoPromiseDuration, both with the planId field. A null or empty list reports
        // nothing.
        if (times != null && times.size() > 0) {
            long promiseDuration = times.get(0).getPromiseDuration();
            if (promiseDuration != 0) {
                if (callback != null) {
                    callback.onPromiseDuration(planId, promiseDuration);
                }
            } else {
                if (callback != null) {
                    callback.onNoPromiseDuration(planId);
                }
            }
        }
    }

    @Override
    public void onLoadDurationListErr(int code, String errMsg) {
        // Code -1 shows the fixed net_close_error string without logging; any other code shows the
        // server message and logs it with the instance tag. Both join error handlers below use the
        // same split.
        if (code != -1) {
            ToastUtil.showShortToast(errMsg);
            UiLog.logInfo(logTag, "onLoadDurationListErr: code = " + code + " message = " + errMsg);
        } else {
            ToastUtil.showShortToast(R.string.net_close_error);
        }
    }

    /**
     * Remind-time and duration-update results are not used by this flow.
     */
    @Override
    public void onObtainRemindTimeSuc(RemindTimeBean timeBean) {
    }

    @Override
    public void onObtainRemindTimeErr(int code, String errMsg) {

    }

    @Override
    public void onUpdateDurationSuc(long promiseTime) {
    }

    @Override
    public void onUpdateDurationErr(int code, String errMsg) {
    }

    /**
     * Only the two success results reach the callback; errors are handled here as toasts.
     */
    @Override
    public void onJoinPlansSuc(String planId, long promiseDuration) {
        if (callback != null) {
            callback.onJoinSuccess(planId, promiseDuration);
        }
    }

    @Override
    public void onJoinPlansErr(int code, String errMsg) {
        if (code != -1) {
            ToastUtil.showShortToast(errMsg);
            UiLog.logInfo(logTag, "onJoinPlansErr: code = " + code + " message = " + errMsg);
        } else {
            ToastUtil.showShortToast(R.string.net_close_error);
        }
    }

    @Override
    public void onJoinPlansWarningSuc(String planId, String categoryName, long promiseDuration) {
        if (callback != null) {
            callback.onJoinWarningSuccess(planId, categoryName, promiseDuration);
        }
    }

    @Override
    public void onJoinPlansWarningErr(int code, String errMsg) {
        if (code != -1) {
            ToastUtil.showShortToast(errMsg);
            UiLog.logInfo(logTag, "onJoinPlansWarningErr: code = " + code + " message = " + errMsg);
        } else {
            ToastUtil.showShortToast(R.string.net_close_error);
        }
    }


    /**
     * The host implements these hooks. The two promise methods come from the duration-list result,
     * and the two success methods from the join and update results.
     */
    public abstract static class JoinPlanProcedureCallback {
        /**
         * 已发起承诺
         */
        public abstract void onPromiseDuration(String oldPlanId, long duration);

        /**
         * 未发起承诺
         */
        public abstract void onNoPromiseDuration(String oldPlanId);

        /**
         * 参加学习计划成功
         */
        public abstract void onJoinSuccess(String planId, long promiseDuration);

        /**
         * 更新学习计划成功
         */
        public abstract void onJoinWarningSuccess(String planId, String oldCatName, long promiseDuration);
    }
}
