/*
 * Acts as an invisible hop screen: it shows a loading view, runs one remote check, then opens the
 * real target page with no transition animation and finishes itself. Every static starter goes
 * through launch, which packs a page code and a plan id into the intent. readIntent restores both
 * in onCreate before loadContent picks a path. Codes 0 to 2 run JudgeHelper and route by its
 * result; code 3 fetches one plan's detail through PlanDetailLoader and routes by its join and
 * lock state. Any failure switches the loading view to retry, and retry reruns loadContent with
 * the same codes.
 */
package com.netease.vopen.wminutes.ui.judge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.wminutes.ui.plan.PlanDetailActivity;
import com.netease.vopen.wminutes.ui.plan.PlanDetailLoader;
import com.netease.vopen.wminutes.ui.plan.PlanListActivity;
import com.netease.vopen.wminutes.ui.rank.StudyRankActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

/**
 * 中转页面：先做判断，再跳转到对应的页面
 */

public class PlanJudgeActivity extends BaseActivity {

    /**
     * Created lazily on the first judge request, so a retry tap reuses the same instance; it is
     * released in onDestroy.
     */
    private JudgeHelper judgeHelper;
    private PlanDetailLoader planHelper;

    private LoadingView loadingView = null;

    /**
     * Besides choosing the request in loadContent, this code picks the target in onJudgeResult: 0
     * opens WMinutesActivity, 1 opens StudyRankActivity with 0, and 2 opens it with 1.
     */
    private int pageIndex = 0; // 0、1、2 先判断是否加入计划，3 打开指定计划
    /**
     * Read only on the code-3 path; -1 is both the field default and the intent default when no id
     * was supplied.
     */
    private int planId = -1;

    public static final void start(Context context) {
        launch(context, 0, -1);
    }

    public static final void startRank(Context context) {
        launch(context, 1, -1);
    }

    public static final void startStudyRank(Context context) {
        launch(context, 2, -1);
    }

    public static final void startAtPage(Context context, int planId) {
        launch(context, 3, planId);
    }

    /**
     * The extra keys written here must match the ones read in readIntent. A page code outside 0 to
     * 3 matches no case in loadContent, so the loading view stays up and no request is sent.
     */
    private static final void launch(Context context, int page, int planId) {
        Intent it = new Intent(context, PlanJudgeActivity.class);
        it.putExtra("pageIndex", page);
        it.putExtra("planId", planId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wminutes_plan_judge_main);

        // Must run before loadContent, which branches on the fields this fills.
        readIntent();

        initLoadingView();

        loadContent();
    }

    @Override
    protected void onDestroy() {
        // Either helper is still null if its path never ran, so each is checked before release.
        if (judgeHelper != null) {
            judgeHelper.destroy();
        }
        if (planHelper != null) {
            planHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void readIntent() {
        Intent it = getIntent();
        pageIndex = it.getIntExtra("pageIndex", 0);
        planId = it.getIntExtra("planId", -1);
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
    }

    private void loadContent() {
        // Set back to loading first, so a retry tap replaces the retry view while the new request
        // runs.
        loadingView.showLoading();
        switch (pageIndex) {
            case 0:
            case 1:
            case 2:
                loadJudgeContent();
                break;
            case 3:
                loadPlanContent();
                break;
        }
    }

    private void loadJudgeContent() {
        if (judgeHelper == null) {
            judgeHelper = new JudgeHelper();
        }
        judgeHelper.judge(new JudgeHelper.JudgeCallback() {
            @Override
            public void onJudged(int judgeResult) {
                onJudgeResult(judgeResult);
            }

            @Override
            public void onJudgeFailed() {
                showLoadError();
            }
        });
    }

    private void loadPlanContent() {
        // Logged-out users get no detail request and go straight to the detail page. This branch
        // also finishes this page.
        if (!VopenApp.isLogin()) {
            PlanDetailActivity.start(this, planId);
            // Zero enter and exit animations hide the hop through this screen, and finish removes
            // it from the back stack.
            overridePendingTransition(0, 0);
            finish();
        } else {
            if (planHelper == null) {
                planHelper = new PlanDetailLoader();
            }
            planHelper.requestPlanDetail(planId, new PlanDetailLoader.PlanCallback() {
                @Override
                public void onSuccess(int reqId, Object data) {
                    loadingView.hide();

                    // The loader hands back an untyped Object, so it is cast here; a null bean is
                    // handled inside onPlanLoaded.
                    PlanDetailBean planBean = (PlanDetailBean) data;
                    onPlanLoaded(planBean);
                }

                @Override
                public void onFailure(int reqId, NetResponse netError) {
                    showLoadError();
                }
            });
        }
    }

    private void onJudgeResult(int result) {
        loadingView.hide();
        // A result of 0 overrides the requested page and opens the plan list. Any other value
        // opens the page chosen by pageIndex; for example pageIndex 2 with result 1 opens
        // StudyRankActivity with 1.
        if (result == 0) {
            PlanListActivity.start(this);
        } else {
            switch (pageIndex) {
                case 0:
                    WMinutesActivity.start(this);
                    break;
                case 1:
                    StudyRankActivity.start(this, 0);
                    break;
                case 2:
                    StudyRankActivity.start(this, 1);
                    break;
            }
        }
        overridePendingTransition(0, 0);
        finish();
    }

    private void onPlanLoaded(PlanDetailBean planBean) {
        loadingView.hide();
        // The content page opens only for a joined plan with lock status 1 or lower. For example,
        // a joined plan with status 3 goes to the detail page. A null bean also goes to the detail
        // page, using the id from the intent.
        if (planBean != null && planBean.isJoined() && planBean.getLockStatus() <= 1) {
            PlanContentActivity.start(this, planBean.getId(), planBean.getTitle());
        } else {
            PlanDetailActivity.start(this, planBean != null ? planBean.getId() : planId);
        }

        overridePendingTransition(0, 0);
        finish();

    }

    /**
     * Keeps this activity open; the retry listener from initLoadingView restarts the same branch.
     */
    private void showLoadError() {
        loadingView.showRetry();
    }
}
