/*
 * Receives a judge status for the activity, stores it in pendingJoinStatus and passes that stored
 * value to handlePlanStatus; a failed judge only shows the network error toast.
 */
package com.netease.vopen.wminutes.ui.plan;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.wminutes.ui.judge.PlanJudgePresenter;

class JudgeCallback implements PlanJudgePresenter.JudgeListener {
    final PlanDetailActivity activity;

    JudgeCallback(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJudgeResult(int status) {
        activity.pendingJoinStatus = status;
        activity.handlePlanStatus(activity.pendingJoinStatus);
    }

    @Override
    public void onJudgeFailed() {
        ToastUtils.showShortToastRes(R.string.net_close_error);
    }
}
