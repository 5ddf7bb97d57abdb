package com.netease.vopen.wminutes.ui.judge;

/**
 * Asks the server for the user's plan state (PlanJudgePresenter) and hands the answer to a page
 * that shows a plan entry: 0 no plan yet, 1 a plan without a study time, 2 a running plan.
 */
public class JudgeHelper implements PlanJudgePresenter.JudgeListener {

    public interface JudgeCallback {
        void setPlanType(int type);

        void onPlanDataRefreshed();
    }

    private final PlanJudgePresenter presenter = new PlanJudgePresenter();
    private JudgeCallback callback;

    public void judgePlan(JudgeCallback callback) {
        this.callback = callback;
        presenter.setListener(this);
    }

    public void release() {
        presenter.clearListener();
        callback = null;
    }

    @Override
    public void onJudgeResult(int status) {
        if (callback != null) {
            callback.setPlanType(status);
            callback.onPlanDataRefreshed();
        }
    }

    @Override
    public void onJudgeFailed() {
    }
}
