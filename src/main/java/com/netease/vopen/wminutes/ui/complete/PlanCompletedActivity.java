/*
 * Full-screen page shown when a plan is finished. It starts the NeonProgressBar animation and logs
 * an analytics event. Once the presenter's StudyDetailCallback delivers a StudyDetailBean, it
 * fills the minutes and courses texts from it. A load error shows a toast and closes the page, and
 * so does a null detail. The finish button closes the page and opens the share-achievement screen
 * with the loaded detail; the close icon only closes it.
 */
package com.netease.vopen.wminutes.ui.complete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.wminutes.beans.PlanStateBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;
import com.netease.vopen.wminutes.ui.share.achieve.PlanShareAchieveActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesPresenter;
import com.netease.vopen.wminutes.widget.NeonProgressBar;

public class PlanCompletedActivity extends BaseActivity {

    private WMinutesPresenter studyPresenter;
    public ImageView closeButton;
    public NeonProgressBar progressBar;
    public Button finishButton;
    public TextView minutesText;
    public TextView coursesText;
    StudyDetailBean studyDetail;

    public static void start(Context context, PlanStateBean planState) {
        Intent intent = new Intent(context, PlanCompletedActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_plan_completed_dialog);
        // initViews must run before the presenter callback is set, because showStudyDetail writes
        // to the text views it looks up.
        initState();
        initViews();
        studyPresenter = new WMinutesPresenter();
        studyPresenter.setStudyDetailCallback(new WMinutesPresenter.StudyDetailCallback(){
            @Override
            public void onStudyDetailLoaded(StudyDetailBean studyDetailBean) {
                // The detail is kept in a field because the finish button later passes it to the
                // share-achievement screen.
                studyDetail = studyDetailBean;
                showStudyDetail();
            }

            @Override
            public void onStudyDetailError() {
                ToastUtil.show(R.string.net_close_error);
                finish();
            }
        });
        Analytics.onEvent(this, "m10000_finish", null);
    }

    @Override
    protected void onDestroy() {
        // The callbacks attached in onCreate are detached, so a late result cannot call finish or
        // touch the views of a destroyed activity.
        if (studyPresenter != null) {
            studyPresenter.clearCallbacks();
        }
        super.onDestroy();
    }

    private void initState() {

    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.wm_plan_completed_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (NeonProgressBar) findViewById(R.id.wm_plan_completed_anima_img);
        progressBar.startAnimation();

        finishButton = (Button) findViewById(R.id.wm_plan_completed_btn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so openShareAchieve still runs and starts the
                // share screen from this activity. studyDetail is null there if no detail was
                // loaded yet.
                finish();
                openShareAchieve();
            }
        });

        minutesText = (TextView) findViewById(R.id.wm_plan_completed_m_s_tv);
        coursesText = (TextView) findViewById(R.id.wm_plan_completed_c_d_tv);

    }

    void showStudyDetail() {
        if (studyDetail == null) {
            finish();
            return;
        }
        // The total duration is split by 60 into a quotient and a remainder. For example, 135
        // gives 2 and 15 as the first two format arguments.
        minutesText.setText(getResources().getString(R.string.w_minutes_finish_m_s, studyDetail.getTotalStudyDuration() / 60, studyDetail.getTotalStudyDuration() % 60));
        coursesText.setText(getResources().getString(R.string.w_minutes_finish_c_d, studyDetail.getTotalCourses(), studyDetail.getTotalStudyDays()));
    }

    void openShareAchieve() {
        PlanShareAchieveActivity.start(this, studyDetail);
    }


}
