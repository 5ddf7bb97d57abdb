/*
 * A transient routing activity with no toolbar. It loads the user's plans and forwards to another
 * screen based on the result and the requested page type, then finishes. With no plans at all it
 * opens plan formulation. With plans it opens the weekly rank, the Cnins rank or the plan detail.
 * If the request fails, it opens the study-plan guide.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newplan.beans.UserPlansBean;
import com.netease.vopen.feature.newplan.callback.PlanDataCallbackAdapter;
import com.netease.vopen.feature.newplan.presenter.PlanDetailPresenter;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.view.LoadingView;

/**
 * Plan status check, <p/>
 *               1. 有计划: 按页面类型跳转计划详情或排行榜<br/>
 *               2. 无计划: 跳转制定计划页<br/>
 *               3. 请求失败: 跳转Guide页<br/>
 */


public class PlanJudgeActivity extends BaseActivity {
    private PlanDetailPresenter planPresenter;
    private LoadingView loadingView = null;
    private UserPlansBean userPlans;

    /**
     * Each entry point only differs in page type: 100 for plan detail, 101 for the weekly rank,
     * 102 for the Cnins rank.
     */
    public static final void gotoMyPlanActivity(Context from) {
        launchWithPageType(from, 100);
    }

    public static final void gotoWeekRank(Context form) {
        launchWithPageType(form, 101);
    }

    public static final void gotoCninsRank(Context from) {
        launchWithPageType(from, 102);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private static final void launchWithPageType(Context from, int pageType) {
        Intent intent = new Intent(from, PlanJudgeActivity.class);
        intent.putExtra("PageType", pageType);
        // A non-Activity context has no task to join, so NEW_TASK is added for the launch to
        // succeed.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_judge_main);
        readPageType();
        initLoadingView();
        loadUserPlans();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (planPresenter != null) {
            // Only the presenter stored most recently by loadUserPlans is released here.
            planPresenter.release();
        }
    }

    /**
     * 页面类型: 计划tab, 周排行榜, Cnins排行榜
     */
    private int pageType = 100;

    private void readPageType() {
        Intent intent = getIntent();
        // A missing extra yields -1, replacing the field's initial 100. navigateByPlans then takes
        // its default branch and opens plan detail.
        pageType = intent.getIntExtra("PageType", -1);
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry runs the whole load again, including creating a new presenter.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserPlans();
            }
        });
    }

    private void loadUserPlans() {
        loadingView.showLoading();
        // Each call builds a new presenter with its own callbacks and stores it in planPresenter.
        planPresenter = new PlanDetailPresenter(new PlanDataCallbackAdapter() {
            @Override
            public void onUserPlansSu(UserPlansBean value) {
                userPlans = value;
                navigateByPlans();
            }

            @Override
            public void onUserPlansErr(int code, String msg) {
                // Any load failure goes to the guide page and closes this activity, so no
                // page-type routing happens.
                IntentLauncher.startStudyPlanGuide(PlanJudgeActivity.this, 0, true, null);
                finish();
            }
        });
        planPresenter.loadUserPlans();
    }

    private void navigateByPlans() {
        // A null result, or both unfinished and finished lists empty, counts as having no plan.
        // Formulation is opened with false, so its skip item stays hidden.
        if (userPlans == null ||
                (CollectionUtils2.isEmpty(userPlans.unFinishList)
                        && CollectionUtils2.isEmpty(userPlans.finishList))) {
            // 无计划时引导制定新计划
            FormulatePlanActivity.startFormulatePlan(this, false);
        } else {
            switch (pageType) {
                case 101:
                    // 周排行榜
                    PlanRankActivity.start(this, 0);
                    break;
                case 102:
                    // Cnins排行榜
                    PlanRankActivity.start(this, 1);
                    break;
                case 100:
                default:
                    // 计划详情
                    MyPlanDtlActivity.start(this);
            }
        }
        // Transition animations are suppressed and the activity finishes, so this router never
        // stays visible or on the back stack.
        this.overridePendingTransition(0, 0);
        finish();
    }
}
