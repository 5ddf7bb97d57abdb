/*
 * Shows a plan-completion screen with total study time, course count and study days, and leads on
 * to the share-achievement screen. Views are bound in onCreate before a presenter callback is
 * registered. The callback's success branch is the only place studyDetail is set, and it then
 * fills the two text views; failure shows a toast and closes the screen. The continue button
 * closes this screen and forwards studyDetail to PlanShareAchieveActivity, which finishes itself
 * if it receives null.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.complete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanStateBean;
import com.netease.vopen.feature.newplan.wminutes.beans.StudyDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.presenter.PlanCompletePresenter;
import com.netease.vopen.feature.newplan.wminutes.ui.share.achieve.PlanShareAchieveActivity;
import com.netease.vopen.wminutes.widget.NeonProgressBar;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.EventTracker;

@Deprecated
public class PlanCompletedActivity extends BaseActivity {

    public TextView w_minutes_finish_c_d_tv;
    public ImageView wm_plan_completed_close;
    public NeonProgressBar wm_plan_completed_anima_img;
    public Button wm_plan_completed_btn;
    public TextView wm_plan_completed_m_s_tv;

    private PlanCompletePresenter presenter;

    private StudyDetailBean studyDetail;

    public static void gotoPlanCompletedActivity(Context context, PlanStateBean data) {
        Intent intent = new Intent(context, PlanCompletedActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen without
        // a launch error.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_plan_completed_dialog);
        initData();
        // Views are looked up before the callback is registered, because updateStats() writes into
        // the text views found here.
        bindViews();

        presenter = new PlanCompletePresenter();
        presenter.setCallback(new PlanCompletePresenter.Callback() {
            @Override
            public void onLoadSuccess(StudyDetailBean bean) {
                studyDetail = bean;
                updateStats();
            }

            @Override
            public void onLoadFailed() {
                // A failed load leaves nothing to show, so the screen closes right after the
                // toast.
                ToastUtil.show(R.string.net_close_error);
                finish();
            }
        });

        EventTracker.onEvent(this, "m10000_finish", null);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    private void bindViews() {
        wm_plan_completed_close = (ImageView) findViewById(R.id.wm_plan_completed_close);
        wm_plan_completed_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wm_plan_completed_anima_img = (NeonProgressBar) findViewById(R.id.wm_plan_completed_anima_img);
        // The progress animation starts as soon as the view is bound, before any study data has
        // arrived.
        wm_plan_completed_anima_img.startAnimation();

        wm_plan_completed_btn = (Button) findViewById(R.id.wm_plan_completed_btn);
        wm_plan_completed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules this activity to close, so openShareAchieve() still runs
                // and starts the share screen with whatever studyDetail holds at that moment,
                // possibly null.
                finish();
                openShareAchieve();
            }
        });

        wm_plan_completed_m_s_tv = (TextView) findViewById(R.id.wm_plan_completed_m_s_tv);
        w_minutes_finish_c_d_tv = (TextView) findViewById(R.id.wm_plan_completed_c_d_tv);
    }

    private void updateStats() {
        // A null bean closes the screen rather than formatting missing numbers.
        if (studyDetail == null) {
            finish();
            return;
        }

        // The total duration is split by 60 into whole minutes and leftover seconds; for example,
        // 125 gives 2 and 5.
        wm_plan_completed_m_s_tv.setText(getResources().getString(R.string.w_minutes_finish_m_s, studyDetail.getTotalStudyDuration() / 60, studyDetail.getTotalStudyDuration() % 60));
        w_minutes_finish_c_d_tv.setText(getResources().getString(R.string.w_minutes_finish_c_d, studyDetail.getTotalCourses(), studyDetail.getTotalStudyDays()));
    }

    private void openShareAchieve() {
        PlanShareAchieveActivity.gotoPlanShareAchieveActivity(this, studyDetail);
    }

    private void initData() {
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
