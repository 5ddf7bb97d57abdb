/*
 * Shows the user's study record: totals for study minutes, courses and days, a header view fed
 * with the study detail, and a line chart of recent days' study time with day and month labels.
 * Data comes from PlanDetailPresenter, which answers through the PlanDataCallback methods here.
 * The detail result fills the totals and the header, and the recent-days result fills the chart.
 * Loading is repeated on retry, after a successful make-up sign, and when an EventBus PlanEvent
 * reports a time-setting change, each time through a new presenter. The stored detail feeds the
 * day and week share actions, and every stop reports a page-view event.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanPreSevenDaysBean;
import com.netease.vopen.feature.newplan.beans.PlansRemindBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.beans.UserPlansBean;
import com.netease.vopen.feature.newplan.callback.PlanDataCallback;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.presenter.PlanDetailPresenter;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanRecordHeaderView;
import com.netease.vopen.feature.newplan.ui.share.PlanShareHeaderView;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.widget.charter.CharterLine;
import com.netease.vopen.widget.charter.CharterXLabels;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlanRecordActivity extends BaseActivity implements PlanDataCallback {
    /**
     * Parses each chart entry's numeric dateNum as yyyyMMdd. labelFormat then renders it as MM/dd
     * so the month and day can be split on the slash.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat labelFormat = new SimpleDateFormat("MM/dd");

    public static void start(Context context) {
        Intent intent = new Intent(context, PlanRecordActivity.class);
        if (!(context instanceof Activity)) {
            // 不用这个会抛异常: Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_record_main);
        setActCurrentPt("计划学习记录页");
        initData();
        initViews();
        // Must follow initViews: loadData creates the presenter that the header listener reads,
        // and the callbacks write to views assigned there.
        loadData();
        // Registered after the first load has started; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the page-view fields every time the activity stops, not only when it is
        // destroyed.
        do_bvXEvent();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Only a time-setting change triggers a reload, and
     * other event types are ignored.
     */
    public void onEventMainThread(PlanEvent planEvent) {
        switch (planEvent.type) {
            case CHANGE_TIME_SETTING_EVENT:
                loadData();
                break;
        }
    }

    private void initViews() {
        findViewById(R.id.right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl = ApiEndpoints.STUDY_HELP_URL;
                UiLog.logInfo("PlanRecordActivity", "helpUrl: " + helpUrl);
                BrowserActivity.start(PlanRecordActivity.this, helpUrl);
            }
        });
        findViewById(R.id.right_rank_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanRankActivity.start(PlanRecordActivity.this, 0);
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry reloads both requests through a fresh presenter.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        scrollView = findViewById(R.id.scrollview);

        ViewGroup scProgressBar = (ViewGroup) findViewById(R.id.scProgressBar);
        shareHeaderView = new PlanShareHeaderView(this);
        shareHeaderView.setOnHeaderListener(new PlanRecordHeaderView.RecordHeaderListener() {
            @Override
            public void onMakeupConfirm(StudyDtlBean.SignListBean item) {
                // Reads the presenter field at click time, so it uses whichever presenter the
                // latest loadData created; the day number is sent as a string.
                presenter.resignPlan(String.valueOf(item.getDateNum()));
            }

            @Override
            public void onTargetClick() {
                shareDay();
            }

            @Override
            public void onRankClick() {

            }
        });

        // The share header is created in code and added to this container rather than declared in
        // the layout.
        scProgressBar.addView(shareHeaderView);

        minTv = (TextView) findViewById(R.id.np_total_m_time_tv);
        courseTv = (TextView) findViewById(R.id.np_total_c_count_tv);
        studyDayTv = (TextView) findViewById(R.id.np_total_d_time_tv);

        int[] shadowColor = {0xFFF2D68D, 0xFFD5B45C, 0xFFF2D68D,
                0xFFF2D68D, 0xFFF2D68D, 0xFFF2D68D};
        mCharterLine = (CharterLine) findViewById(R.id.my_data_line_with_XLabel);
        mCharterLine.setAnimInterpolator(new LinearInterpolator());
        Paint paintFill = new Paint();
        paintFill.setAntiAlias(true);
        // Vertical gradient for the area under the line, fading over 83dp. CLAMP keeps the end
        // color beyond that height.
        paintFill.setShader(new LinearGradient(0f, 0f, 0f, DeviceUtil.dpToPx(this, 83),
                Color.parseColor("#33D5B45C"), Color.parseColor("#00F2D68D"), Shader.TileMode.CLAMP));
        paintFill.setStyle(Paint.Style.FILL);
        mCharterLine.setPaintFill(paintFill);
        Paint paintIndicator = new Paint();
        paintIndicator.setAntiAlias(true);
        // Sweep gradient centred 4dp from the origin, used to stroke the point indicators.
        paintIndicator.setShader(new SweepGradient(DeviceUtil.dpToPx(this, 4), DeviceUtil.dpToPx(this,4), shadowColor, null));
        paintIndicator.setStyle(Paint.Style.STROKE);
        mCharterLine.setPaintIndicator(paintIndicator);

        mCharterLine.setShowYLine(true);
        mCharterLine.setShowNum(true);
        mDcharterXLabels = (CharterXLabels) findViewById(R.id.my_data_day_line_label);
        mDcharterXLabels.setStickyEdges(true);
        mMcharterXLabels = (CharterXLabels) findViewById(R.id.my_data_month_line_label);
        mMcharterXLabels.setStickyEdges(true);
        mShareTv = (TextView) findViewById(R.id.share_tv);
        mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeek();
            }
        });
    }

    private void initData() {
    }


    private View scrollView;
    protected LoadingView loadingView;
    private PlanShareHeaderView shareHeaderView;

    public TextView minTv;
    public TextView courseTv;
    public TextView studyDayTv;
    public CharterLine mCharterLine;
    public CharterXLabels mDcharterXLabels, mMcharterXLabels;
    public TextView mShareTv;
    private PlanDetailPresenter presenter;

    private void loadData() {
        // Each load builds a new presenter and issues both the detail request and the recent-days
        // request; the two results are handled by separate callbacks.
        presenter = new PlanDetailPresenter(this);
        presenter.loadStudyDetail();
        presenter.loadPreSevenDays();
    }

    /**
     * Last detail received. shareDay and shareWeek do nothing while it is null.
     */
    private StudyDtlBean studyDtl;

    private void showStudyDtl(StudyDtlBean studyDtl) {
        loadingView.stopLoading();
        // A null detail stops the loading indicator and shows the error state instead of the
        // content.
        if (studyDtl == null) {
            loadingView.showError();
            return;
        }
        final int totalCourses;
        final int totalStudyDays;
        final int totalStudyDuration;
        totalCourses = studyDtl.getTotalCourses();
        totalStudyDays = studyDtl.getTotalStudyDays();
        // Divided by 60 and truncated by the int cast, so a total of 150 shows as 2.
        totalStudyDuration = (int) (studyDtl.getTotalStudyDuration() / 60f);
        // The content stays hidden until a detail arrives.
        scrollView.setVisibility(View.VISIBLE);
        PlanItem planItem = new PlanItem(0, studyDtl);
        shareHeaderView.setData(planItem);
        minTv.setText(String.valueOf(totalStudyDuration));
        courseTv.setText(String.valueOf(totalCourses));
        studyDayTv.setText(String.valueOf(totalStudyDays));
    }

    private void showPreSevenDays(PlanPreSevenDaysBean preSevenDays) {
        // A missing or empty list leaves the chart and labels as they were.
        if (preSevenDays == null || CollectionUtils2.isEmpty(preSevenDays.getList())) {
            return;
        }
        String[] xLabels;
        final String[] mXLabels;
        List<PlanPreSevenDaysBean.StudyDrtn> list = preSevenDays.getList();
        xLabels = new String[list.size()];
        mXLabels = new String[list.size()];
        float[] values = new float[list.size()];
        // Seed value. The first entry is labelled whatever it holds, because of the i > 0 check.
        String preMonth = "0";
        for (int i = 0; i < list.size(); i++) {
            PlanPreSevenDaysBean.StudyDrtn studyDrtn = list.get(i);
            String date;
            try {
                Date parse = dateFormat.parse(String.valueOf(studyDrtn.getDateNum()));
                date = labelFormat.format(parse);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback keeps the label in MM/dd form, so the split below always yields two
                // parts.
                date = "01/01";
            }

            String[] split = date.split("/");
            // A month label is shown only where the month changes. Months 03, 03, 04 give a label
            // for the first and third entries and an empty string for the second.
            if (i > 0 && split[0].equals(preMonth)) {
                mXLabels[i] = "";
            } else {
                mXLabels[i] = split[0] + "月";
                preMonth = split[0];
            }
            xLabels[i] = split[1] + "日";
            values[i] = studyDrtn.getDuration() / 60;
        }
        mDcharterXLabels.setValues(xLabels);
        mMcharterXLabels.setValues(mXLabels);
        // With a single entry only the labels are set, and the line keeps whatever values it had
        // before.
        if (list.size() > 1) {
            mCharterLine.setValues(values);
        }
    }

    @Override
    public void onStudyDtlSu(StudyDtlBean studyDtl) {
        // Stored before the finishing check, so the share actions always see the latest detail.
        this.studyDtl = studyDtl;
        if (isFinishing())
            return;
        showStudyDtl(studyDtl);
    }

    @Override
    public void onStudyDtlErr(int code, String msg) {
        if (isFinishing())
            return;
        loadingView.showError();
        // Code -1 is shown as the network error string, and other codes show the message from the
        // callback.
        msg = (code == -1) ? getResources().getString(R.string.net_close_error) : msg;
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onMenuLastLearnSuc(PlanMenuLastLearnBean data) {

    }

    @Override
    public void onMenuLastLearnErr(int code, String msg) {

    }

    @Override
    public void onPreSevenDaysSu(PlanPreSevenDaysBean preSevenDays) {
        if (isFinishing())
            return;
        showPreSevenDays(preSevenDays);
    }

    @Override
    public void onPreSevenDaysErr(int code, String msg) {
        if (isFinishing())
            return;
        // A failed recent-days load shows the error state even if the detail itself loaded.
        loadingView.showError();
    }

    @Override
    public void onPlanRemindSu(PlansRemindBean data) {
    }

    @Override
    public void onPlanRemindErr(int code, String msg) {
    }

    @Override
    public void onResignSu(String msg) {
        if (isFinishing())
            return;
        // Only a non-empty message counts as success: it toasts and reloads so the header and
        // totals include the made-up day. An empty message does nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(R.string.w_minutes_sign_success);
            loadData();
        }
    }

    @Override
    public void onResignErr(int code, String msg) {
        if (isFinishing())
            return;
        msg = (code == -1) ? getResources().getString(R.string.net_close_error) : msg;
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onUserPlansSu(UserPlansBean userPlans) {

    }

    @Override
    public void onUserPlansErr(int code, String msg) {

    }

    @Override
    public void onQuitePlanSu(int planId) {

    }

    @Override
    public void onQuitePlanErr(int code, String msg) {

    }

    private void shareDay() {
        // Sharing does nothing until the study detail has loaded.
        if (studyDtl == null) {
            return;
        }
        PlanShareActivity.shareToday(this, studyDtl.getTodayStudyDuration(), studyDtl.getTotalStudyDays(),
                studyDtl.getTotalStudyDuration(), "学习记录页");

        // Both share actions report the same entry event.
        doENTRYXEnent("分享记录按钮", "学习记录点击分享记录");
    }

    private void shareWeek() {
        if (studyDtl == null) {
            return;
        }
        // The week share passes the overall totals for duration, days and courses held in the
        // stored detail.
        PlanShareActivity.shareWeek(this, studyDtl.getTotalStudyDuration(), studyDtl.getTotalStudyDays(),
                studyDtl.getTotalCourses(), "学习记录页");

        doENTRYXEnent("分享记录按钮", "学习记录点击分享记录");
    }

    /**
     * Builds an entry event tagged with this page's name and the given module and tag, and reports
     * it.
     */
    public static void doENTRYXEnent(String pm, String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = "学习记录页";
        bean._pm = pm;
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    public void do_bvXEvent() {
        // Sends the user id, the page name and the duration from getDU, together with fixed field
        // values.
        GalaxyReporter.reportBvxFields(LoginUserInfo.getUserId(), "209", "", "", "计划学习记录页", "", getDU());
    }
}
