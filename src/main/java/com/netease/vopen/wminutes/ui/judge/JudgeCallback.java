/*
 * Forwards the judge presenter's result status to the activity for navigation, and a failure to
 * its load-error display.
 */
package com.netease.vopen.wminutes.ui.judge;

class JudgeCallback implements PlanJudgePresenter.JudgeListener {
    final PlanJudgeActivity activity;

    JudgeCallback(PlanJudgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJudgeResult(int status) {
        activity.navigateAfterJudge(status);
    }

    @Override
    public void onJudgeFailed() {
        activity.showLoadError();
    }
}
