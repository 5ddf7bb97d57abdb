/*
 * Shows the user's study statistics screen: totals, continuous-study and weekly ranks on two ring
 * charts, and a daily line chart with day and month labels. onCreate wires the views, then
 * loadData fires two requests, task 8193 for stats and 8194 for daily records, which answer
 * through networkCallBack in either order. Each success fills its views and stores its data in
 * studyData or learnRecords, and showContentIfReady hides the loading view only once both are
 * non-null. Either failure shows the failure state, whose retry repeats both requests. The poster
 * button passes both stored values on to the poster screen.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.MyDataBean;
import com.netease.vopen.beans.MyDataLearnBean;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.widget.RaiseNumberAnimTextView;
import com.netease.vopen.widget.charter.CharterLine;
import com.netease.vopen.widget.charter.CharterXLabels;
import com.netease.vopen.widget.fitchart.FitChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的数据页面
 */
public class MyDataActivity extends BaseActivity implements NetworkCallback {

    private LoadingView loadingView;

    private TextView ruleText, posterButton;
    private ImageView backButton;

    private TextView continuousDayText, continuousHourText, continuousMinuteText, continuousPercentText, weekPercentText;
    /**
     * Animated counters whose setNumberWithAnim takes an int, so the long totals are cast before
     * being set.
     */
    private RaiseNumberAnimTextView totalHourText, totalMinuteText, totalDayText, totalCourseText;
    /**
     * Ring charts sharing one sweep gradient; only continuousDayChart gets an explicit 0 to 100
     * range in initViews.
     */
    private FitChart weekChart, continuousDayChart;

    private CharterLine learnLineChart;
    private CharterXLabels dayLabels, monthLabels;

    /**
     * Null until task 8193 succeeds; read by showContentIfReady and passed to the poster screen.
     */
    private MyDataBean studyData; // 学习统计数据
    /**
     * Null until task 8194 succeeds; an empty or null response stores an empty list, not null.
     */
    private ArrayList<MyDataLearnBean> learnRecords; // 每日学习记录

    /**
     * Starts the screen with no extras; all data is fetched after creation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyDataActivity.class);
        context.startActivity(intent);
    }

    /**
     * The layout must be set before initViews looks up views, and initViews must run before
     * loadData so the callbacks find non-null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_data);
        set_pt("我的学习统计页");

        initViews();

        loadData();
    }

    private void initViews() {

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry re-sends both requests, including one that may already have succeeded; its new
        // response just overwrites the stored data.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        ruleText = (TextView) findViewById(R.id.my_data_rule_tv);
        ruleText.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back_actionbar); // 回退
        backButton.setOnClickListener(this);

        //  学习统计
        totalHourText = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_hour_tv);
        totalMinuteText = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_minute_tv);
        totalDayText = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_day_tv);
        totalCourseText = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_course_tv);

        // 连续学习
        continuousDayText = (TextView) findViewById(R.id.my_data_continuous_day_tv);
        continuousHourText = (TextView) findViewById(R.id.my_data_continuous_hour_tv);
        continuousMinuteText = (TextView) findViewById(R.id.my_data_continuous_minute_tv);

        continuousDayChart = (FitChart) findViewById(R.id.my_data_continuous_day_fit_chart);
        continuousDayChart.setMaxValue(100); // 最大百分比
        continuousDayChart.setMinValue(0);
        // Half of a 94dp diameter gives the gradient centre in pixels; e.g. if dpToPx(94) returns
        // 188, the sweep is centred at (94, 94).
        int radius = DensityUtil.dpToPx(94) / 2;
        // With null positions the six stops are spread evenly round the sweep; only the second
        // differs, so the darker tone peaks a fifth of the way round.
        int colors[] = {Color.parseColor("#F2D68D"),Color.parseColor("#D5B45C"), Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D"),Color.parseColor("#F2D68D")};
        SweepGradient gradient = new SweepGradient(radius, radius, colors, null);
        continuousDayChart.setValueShader(gradient);

        continuousPercentText = (TextView) findViewById(R.id.my_data_continuous_day_percent_tv);

        // 本周有效学习
        weekChart = (FitChart) findViewById(R.id.my_data_week_fit_chart);
        // Reuses the same gradient object, so weekChart's shader is centred for the same 94dp
        // size.
        weekChart.setValueShader(gradient);

        weekPercentText = (TextView) findViewById(R.id.my_data_week_percent_tv);

        // 每日数据
        learnLineChart = (CharterLine) findViewById(R.id.my_data_line_with_XLabel);
        learnLineChart.setAnimInterpolator(new LinearInterpolator());

        Paint paintFill = new Paint();
        paintFill.setAntiAlias(true);
        // Vertical fill gradient running from the top to 83dp down; CLAMP holds the last colour
        // below that height.
        paintFill.setShader(new LinearGradient(0, 0, 0,  DensityUtil.dpToPx(83),
                Color.parseColor("#33D5B45C"), Color.parseColor("#00F2D68D"), Shader.TileMode.CLAMP));
        paintFill.setStyle(Paint.Style.FILL);
        learnLineChart.setPaintFill(paintFill);

        Paint paintIndicator = new Paint();
        paintIndicator.setAntiAlias(true);
        // Indicator gradient reuses the ring colours, centred at 4dp on both axes.
        paintIndicator.setShader(new SweepGradient(DensityUtil.dpToPx(4), DensityUtil.dpToPx(4),colors, null));
        paintIndicator.setStyle(Paint.Style.STROKE);
        learnLineChart.setPaintIndicator(paintIndicator);
        learnLineChart.setShowYLine(true);
        learnLineChart.setShowNum(true);

        dayLabels = (CharterXLabels) findViewById(R.id.my_data_day_line_label);
        dayLabels.setStickyEdges(true);
        monthLabels = (CharterXLabels) findViewById(R.id.my_data_month_line_label);
        monthLabels.setStickyEdges(true);

        posterButton = (TextView) findViewById(R.id.generate_my_poster_tv);
        posterButton.setOnClickListener(this);
    }


    /**
     * Both requests go out together with no bundle; networkCallBack matches each response to its
     * data by task code.
     */
    private void loadData() {
        NetworkManager.getInstance().startRequest(this, 8193, null, ApiEndpoints.targetReportUrl);
        NetworkManager.getInstance().startRequest(this, 8194, null, ApiEndpoints.planLastSevenDaysUrl);
    }

    /**
     * Divides totalDuration by 60 for minutes, then splits that into hours and minutes; e.g. 7530
     * gives 125 minutes, shown as 2 hours and 5 minutes, with leftover seconds dropped. Weekly
     * time follows the same steps.
     */
    private void showStudyStats(MyDataBean myDataBean) {
        this.studyData = myDataBean;

        // 累计学习
        long totalStudyTime = myDataBean.totalDuration / 60 ;	// 我的累计分钟数
        long totalStudyHour = totalStudyTime / 60;	// 我的累计小时数
        long totalStudyMinute = totalStudyTime % 60;
        totalHourText.setNumberWithAnim((int) totalStudyHour);
        totalMinuteText.setNumberWithAnim((int) totalStudyMinute);

        totalDayText.setNumberWithAnim(myDataBean.totalStudyDays);					// 我的累计天数
        totalCourseText.setNumberWithAnim(myDataBean.finishCount);		// 我的课程数

        // 连续学习
        continuousDayText.setText(String.valueOf(myDataBean.continuousStudyDays));	// 连续学习天数
        long weekStudyTime = myDataBean.weekDuration / 60; // 本周学习分钟数
        long weekStudyHour = weekStudyTime / 60;
        long weekStudyMinute = weekStudyTime % 60;
        continuousHourText.setText(String.valueOf(weekStudyHour));
        continuousMinuteText.setText(String.valueOf(weekStudyMinute));

        // The rank is set on a chart ranged 0 to 100 and also shown as a number with a percent
        // sign.
        continuousDayChart.setValue(myDataBean.totalContinuousRank);	//连续学习超过排名 百分比
        continuousPercentText.setText(myDataBean.totalContinuousRank + "%");

        // 本周有效学习
        weekChart.setValue(myDataBean.weekDurationRank);	// 本周学习超过的人百分比
        weekPercentText.setText(myDataBean.weekDurationRank + "%");

    }

    /**
     * The "MM/dd" pattern gives two parts, so the split below yields the month at index 0 and the
     * day at index 1; formatting uses the default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
    private void showLearnRecords(List<MyDataLearnBean> records) {
        // A null or empty list stores an empty learnRecords and returns, so the labels and chart
        // keep their previous contents.
        if (records == null || records.size() < 1) {
            // An empty list rather than null lets showContentIfReady count this response as
            // arrived.
            learnRecords = new ArrayList<>();
            return;
        }
        learnRecords = new ArrayList<>(records);
        String[] dateDay = new String[records.size()];
        String[] dateMonth = new String[records.size()];
        float[] values = new float[records.size()]; // 分钟数

        // The "0" seed never matters, because the i > 0 test forces index 0 to be labelled.
        String lastMonth = "0";
        for (int i = 0; i < records.size(); i++) {
            MyDataLearnBean bean = records.get(i);

            String day = dateFormat.format(bean.dateNum);
            String[] items = day.split("/");
            // Only the first record of each month gets a month label; e.g. 03/30, 03/31, 04/01
            // give "03月", "", "04月" above "30日", "31日", "01日".
            if (i > 0 && items[0].equals(lastMonth)) {
                dateMonth[i] = "";
            } else {
                lastMonth = items[0];
                dateMonth[i] = items[0] + "月";
            }
            dateDay[i] = items[1] + "日";

            // Integer division and the int cast truncate to whole minutes, e.g. 150 becomes 2.0.
            values[i] = (int) (bean.studyDuration / 60); // 分钟
        }

        dayLabels.setValues(dateDay);
        monthLabels.setValues(dateMonth);

        // A single record updates the labels but leaves the line chart with its previous values;
        // the chart is only given two or more points.
        if (values.length > 1)
            learnLineChart.setValues(values);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * A poster click first reports an entry event, then passes studyData and learnRecords as they
     * stand; either is null if its response has not yet been handled.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBack(v);
        } else if (v == posterButton) {
            ENTRYXBean lotBean = new ENTRYXBean();
            lotBean._pt = _pt;
            lotBean._pm = "分享标签";
            lotBean.tag = "生成我的海报";
            GalaxyReporter.reportEntryx(lotBean);

            MyPosterActivity.start(this, studyData, learnRecords);
        } else if (v == ruleText) {
            BrowserActivity.start(this, "https://app.example/special/client/mydatarules.html");
        }
    }

    @Override
    public void onPreExecute(int taskCode) {
        // Only the stats request shows the loading view, since both requests start together.
        if (taskCode == 8193) {
            loadingView.showLoading();
        }
    }

    @Override
    public void networkCallBack(int taskCode, Bundle bundle,
                                NetResponse response) {
        // A non-200 from either task shows the failure view even if the other task succeeded; data
        // already stored stays in place.
        if (taskCode == 8193) {
            if (response.code == 200) {
                showStudyStats(response.parse(MyDataBean.class));
                showContentIfReady();
            } else {
                loadingView.showFailure();
            }
        } else if (taskCode == 8194) {
            if (response.code == 200) {
                // The TypeToken carries the generic List element type, so the parser can see
                // MyDataLearnBean.
                List<MyDataLearnBean> records = response.parseType(new TypeToken<List<MyDataLearnBean>>(){}.getType());
                showLearnRecords(records);
                showContentIfReady();
            } else {
                loadingView.showFailure();
            }
        }
    }

    /**
     * Cancellation is ignored, so the loading view stays in whatever state it was in.
     */
    @Override
    public void onCancelled(int type) {
    }

    // 两个请求的数据都到达后才隐藏加载视图
    private void showContentIfReady() {
        // Responses may arrive in either order. The loading view is hidden only once stats are
        // parsed and the learn records response has been stored.
        if (studyData != null && learnRecords != null) {
            loadingView.hide();
        }
    }
}
