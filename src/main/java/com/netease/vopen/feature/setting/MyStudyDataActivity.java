package com.netease.vopen.feature.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.beans.MyDataBean;
import com.netease.vopen.beans.MyDataLearnBean;
import com.netease.vopen.beans.PosterImageBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.StudyLevelInfo;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.feature.newplan.ui.activity.PlanRankActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareFrom;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.base.OnShareListener;
import com.netease.vopen.share.view.OnlyWXShareDialog;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ExcludeFontPaddingTextView;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.widget.RaiseNumberAnimTextView;
import com.netease.vopen.widget.VerticalScrollTextView;
import com.netease.vopen.widget.charter.CharterLine;
import com.netease.vopen.widget.charter.CharterXLabels;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 我的学习数据页面
 */
public class MyStudyDataActivity extends BaseActivity implements NetworkCallback {

    /**
     * Page name sent as _pt by logGalaxyEvent; doENTRYXEnent_Share and setActCurrentPt use a
     * different page name.
     */
    public static final String PT = "学习数据页";

    public static final String TAG = "MyStudyDataActivity";

    private ImageView backIv;

    /**
     * The page loads every figure through its own requests, so pcHeaderBean is not put into the
     * intent.
     */
    public static void start(Context context, PCHeaderBean pcHeaderBean) {
        Intent intent = new Intent(context, MyStudyDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_data);
        setActCurrentPt("数据中心页");
        // initViews must run before requestData, because the network callbacks write into the
        // views and into posterDir, which initViews assigns.
        initViews();
        requestData();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry re-sends both the report request and the poster list request, not only the one
        // that failed.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });

        actionBar = (RelativeLayout) findViewById(R.id.action_bar);
        adapterStatusBarHeight(actionBar, true, true, true, R.color.color_43b478, false);

        ruleTv = (TextView) findViewById(R.id.my_data_rule_tv);
        // The rule link, the back arrow and the poster button all go through this activity's
        // onClick, which tells them apart by view identity.
        ruleTv.setOnClickListener(this);

        backIv = (ImageView) findViewById(R.id.back_actionbar);
        backIv.setOnClickListener(this);

        rollNumLayout = (LinearLayout) findViewById(R.id.roll_num_layout);
        minuteLeftLevelTimeTv = (ExcludeFontPaddingTextView) findViewById(R.id.minute_left_level_time_tv);
        topLevelSdv = (SimpleDraweeView) findViewById(R.id.top_level_sdv);
        minuteNextLevelTv = (TextView) findViewById(R.id.minute_next_level_tv);
        topTimeProgress = (HorizontalProgressBar) findViewById(R.id.top_time_progress);

        todayHourTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_today_hour_tv);
        todayMinuteTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_today_minute_tv);

        weekHourTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_week_hour_tv);
        weekMinuteTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_week_minute_tv);
        weekRankTv = (TextView) findViewById(R.id.week_rank_tv);
        weekRankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logGalaxyEvent("近期数据", "排名入口点击");
                PlanRankActivity.start(MyStudyDataActivity.this, 0);
            }
        });

        totalHourTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_hour_tv);
        totalMinuteTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_minute_tv);
        totalDayTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_day_tv);
        totalCourseTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_course_tv);
        totalEncourageTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_total_encourage_tv);
        continueDayTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_continue_day_tv);
        finishPlanTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_finish_plan_tv);

        rankTotalTimeTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_rank_total_time_tv);
        rankContinueDaysTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_rank_continue_days_tv);
        rankWeekTv = (RaiseNumberAnimTextView) findViewById(R.id.my_data_rank_week_tv);
        weekStudyTv = (TextView) findViewById(R.id.rank_week_tv);
        rankTimeTv = (TextView) findViewById(R.id.rank_time_tv);
        rankDayTv = (TextView) findViewById(R.id.rank_day_tv);


        // Gradient colors for the SweepGradient on the chart's indicator stroke, which is centred
        // at 4 dp by 4 dp.
        int[] colors = new int[]{Color.parseColor("#F2D68D"), Color.parseColor("#D5B45C"), Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D")};

        lineChart = (CharterLine) findViewById(R.id.my_data_line_with_XLabel);
        lineChart.setAnimInterpolator(new LinearInterpolator());
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // Vertical fill under the line that runs from the first color at the top to the second at
        // 83 dp; CLAMP repeats the end color below 83 dp.
        Shader fillShader = new LinearGradient(0, 0, 0, DeviceUtil.dpToPx(this, 83), Color.parseColor("#33D5B45C"), Color.parseColor("#00F2D68D"), Shader.TileMode.CLAMP);
        fillPaint.setShader(fillShader);
        fillPaint.setStyle(Paint.Style.FILL);
        lineChart.setPaintFill(fillPaint);

        Paint stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setShader(new SweepGradient(DeviceUtil.dpToPx(this, 4), DeviceUtil.dpToPx(this, 4), colors, null));
        stroke.setStyle(Paint.Style.STROKE);
        lineChart.setPaintIndicator(stroke);
        lineChart.setShowYLine(true);
        lineChart.setShowNum(true);

        dayLineLabel = (CharterXLabels) findViewById(R.id.my_data_day_line_label);
        dayLineLabel.setStickyEdges(true);
        monthLineLabel = (CharterXLabels) findViewById(R.id.my_data_month_line_label);
        monthLineLabel.setStickyEdges(true);

        generatePosterTv = (TextView) findViewById(R.id.generate_my_poster_tv);
        generatePosterTv.setOnClickListener(this);



        // The poster layout stays a ViewStub until the first share, when shareMyPoster inflates
        // it.
        posterViewStub = (ViewStub) findViewById(R.id.my_data_my_poster);
        /**
         * 在内部存储器上创建一个poster文件夹
         */
        posterDirPath = getFilesDir() + File.separator + "poster";
        // checkPosterFile runs here, before requestData, so leftover .temp files are removed
        // before a new download can write one.
        posterDir = new File(posterDirPath);
        checkPosterFile();
        moreRankIv = findViewById(R.id.more_rank_iv);
        moreRankIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logGalaxyEvent("数据排行", "排名入口点击");
                PlanRankActivity.start(MyStudyDataActivity.this, 0);
            }
        });
    }

    /**
     * Makes sure the poster folder exists. If the folder is already there, this deletes every
     * .temp file in it, which is a file that downloadPosterImage began writing but never renamed
     * to its final .jpeg name.
     */
    public void checkPosterFile() {
        //文件目录不存在
        if (!posterDir.exists()) {
            UiLog.logInfo("download_poster", "checkPosterFile called 创建文件夹");
            posterDir.mkdirs();
        } else {//目录存在时，查看其子文件，如果有后缀名 .temp 将其删除掉
            File[] files = posterDir.listFiles();
            // listFiles returns null when the folder can't be read, so that case is skipped along
            // with an empty folder.
            if (files != null && files.length > 0) {
                int length = files.length;
                for (File file : files) {
                    if (file != null && file.exists() && file.getName().endsWith(".temp")) {
                        UiLog.logInfo("download_poster", " delete temp file path = " + file.getAbsolutePath());
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Both requests go out at once and share one callback; networkCallBack routes each response by
     * its id. Only 8193 drives the loading view, so a failed 8192 fails without any sign in the
     * UI.
     */
    private void requestData() {
        NetworkManager.getInstance().startRequest(this,
                8192,
                null,
                ApiEndpoints.timelinePosterUrl);
        NetworkManager.getInstance().startRequest(this,
                8193,
                null,
                ApiEndpoints.targetReportUrl);
    }

    /**
     * 随机获取一条tip
     */
    public String getTips() {
        // Math.random() is below 1, so index is 0 to 5, one per tip.
        int index = (int) (Math.random() * 6);
        List<String> tips = new ArrayList<>();
        tips.add(getResources().getString(R.string.my_data_tips_0));
        tips.add(getResources().getString(R.string.my_data_tips_1));
        tips.add(getResources().getString(R.string.my_data_tips_2));
        tips.add(getResources().getString(R.string.my_data_tips_3));
        tips.add(getResources().getString(R.string.my_data_tips_4));
        tips.add(getResources().getString(R.string.my_data_tips_5));
        // The modulo keeps the index inside the list even if tips are removed, e.g. index 5 with
        // four tips picks entry 1.
        return tips.get(index % tips.size());
    }

    /**
     * Keeps the bean in myData for shareMyPoster, then splits totalDuration, in seconds, into
     * hours and leftover minutes; e.g. 7530 s gives 125 min, shown as 2 h and 5 min.
     */
    private void showData(MyDataBean myDataBean) {
        this.myData = myDataBean;
        long totalMinute = myDataBean.totalDuration / 60;
        long totalHour = totalMinute / 60;
        long remainMinute = totalMinute % 60;

        if (myDataBean.totalTargetDuration > 0) {
            long targetMinute = myDataBean.totalTargetDuration / 60;
        }
        totalHourTv.setNumberWithAnim((int) totalHour);
        totalMinuteTv.setNumberWithAnim((int) remainMinute);
        rankTimeTv.setText("累计时长（" + totalHour + "时" + remainMinute + "分）");
        totalDayTv.setNumberWithAnim(myDataBean.totalStudyDays);
        totalCourseTv.setNumberWithAnim(myDataBean.finishCount);
        totalEncourageTv.setNumberWithAnim(myDataBean.encouragementCount);
        continueDayTv.setNumberWithAnim(myDataBean.continuousStudyDays);
        rankDayTv.setText("连续天数（" + myDataBean.continuousStudyDays + "天）");
        finishPlanTv.setNumberWithAnim(myDataBean.finishPlanCount);

        // The three ranks share one display rule in setRankNumber.
        setRankNumber(rankTotalTimeTv, myDataBean.totalDurationRank);
        setRankNumber(rankContinueDaysTv, myDataBean.totalContinuousRank);
        setRankNumber(rankWeekTv, myDataBean.weekDurationRank);

        // Receives the unsplit total in minutes (125 in the example above), which feeds the
        // rolling digits.
        showLevelInfo(myDataBean.studyLevelInfo, totalMinute);

        showWeekData(myDataBean);
    }

    /**
     * Only ranks 1 to 500 are animated as numbers; zero, a negative rank and anything above 500
     * are set as the plain text 500+, e.g. 37 animates to 37 while 0 and 612 both show 500+.
     */
    private void setRankNumber(RaiseNumberAnimTextView rankTv, int rank) {
        if (rank <= 0) {
            rankTv.setText(("500+"));
        } else if (rank > 500) {
            rankTv.setText(("500+"));
        } else {
            rankTv.setNumberWithAnim(rank);
        }
    }

    private RelativeLayout actionBar;

    // 滚动数字视图区域,现只支持5位总学习分钟数显示,0-6位数字
    private LinearLayout rollNumLayout;

    /**
     * Level header views that showLevelInfo fills: remaining minutes or rank percent, level badge,
     * next level label and progress bar.
     */
    private ExcludeFontPaddingTextView minuteLeftLevelTimeTv;
    private SimpleDraweeView topLevelSdv;
    private TextView minuteNextLevelTv;
    private HorizontalProgressBar topTimeProgress;



    /**
     * 设置等级信息
     *
     * @param minuteNum 总分钟数
     */
    private void showLevelInfo(StudyLevelInfo studyLevelInfo, long minuteNum) {

        // 显示上限 99999

        if (minuteNum > 99999) {
            // The total is clamped to 0 to 99999 so there are at most five digit columns.
            minuteNum = 99999;
        }

        if (minuteNum < 0) {
            minuteNum = 0;
        }

        // Old columns are cleared so that a second report, for example after a retry, replaces the
        // digits instead of adding to them.
        rollNumLayout.removeAllViews();
        String minuteNumStr = String.valueOf(minuteNum);
        // One rolling column per decimal digit; e.g. 1234 gives four columns, and the third
        // scrolls from 0 up to 3.
        for (int i = 0; i < minuteNumStr.length(); i++) {
            char c = minuteNumStr.charAt(i);
            View digitContainer = createDigitView(c);
            rollNumLayout.addView(digitContainer);
        }

        // The plus column is added whenever the clamped value is exactly 99999, which also happens
        // when the real total is 99999.
        if (minuteNum == 99999) {
            rollNumLayout.addView(createPlusView());
        }


        // The digits are drawn even when level info is missing; only the badge, labels and bar are
        // skipped.
        if (null == studyLevelInfo) {
            return;
        }


        ImageLoader.loadImage(topLevelSdv, studyLevelInfo.currentLevelImg);
        minuteNextLevelTv.setText("Lv" + studyLevelInfo.nextLevel);
        // Equal current and next levels means there is no higher level, so the next level label is
        // hidden and the rank percent is shown in place of minutes left.
        if (studyLevelInfo.currentLevel == studyLevelInfo.nextLevel) {
            minuteNextLevelTv.setVisibility(View.GONE);
            minuteLeftLevelTimeTv.setText("超过" + studyLevelInfo.rankPercent + "%课友");
        } else {
            minuteNextLevelTv.setVisibility(View.VISIBLE);
            // The minutes left are (nextTargetDurationGap − currentStudyDuration) / 60, from
            // seconds; e.g. 3600 and 1500 give 2100 / 60 = 35 minutes.
            minuteLeftLevelTimeTv.setText(getResources().getString(R.string.left_minutes, (int) (studyLevelInfo.nextTargetDurationGap - studyLevelInfo.currentStudyDuration) / 60));
        }

        // A zero nextTargetDurationGap would cause a division by zero below, so it shows a full
        // bar. Otherwise the percentage is current × 100 / gap, with integer truncation, e.g. 1500
        // × 100 / 3600 = 41.
        if (studyLevelInfo.nextTargetDurationGap == 0) {
            topTimeProgress.setProgressWithAnima(100);
        } else {
            topTimeProgress.setProgressWithAnima((int) (studyLevelInfo.currentStudyDuration * 100 / studyLevelInfo.nextTargetDurationGap));
        }

    }

    /**
     * Builds one column that holds only "+". It doesn't call startScroll or set a bold style, so
     * it sits still next to the rolling digits.
     */
    private View createPlusView () {
        VerticalScrollTextView iv = (VerticalScrollTextView)
                LayoutInflater.from(this).inflate(R.layout.my_data_item_num, rollNumLayout, false);
        ArrayList<String> itemData = new ArrayList<String>();
        itemData.add("+");
        iv.setLoop(false);
        iv.setGravity(Gravity.CENTER);
        iv.setDataSource(itemData);

        return iv;

    }

    /**
     * c − '0' gives the digit's value because String.valueOf of a non-negative long yields only
     * the characters 0 to 9. The column lists 0 up to that digit and scrolls to the last entry; a
     * digit of 0 gives a single item "0".
     */
    private View createDigitView (char c) {
        int digit = c-'0';
        VerticalScrollTextView iv = (VerticalScrollTextView)
                LayoutInflater.from(this).inflate(R.layout.my_data_item_num, rollNumLayout, false);
        ArrayList<String> itemData = new ArrayList<String>();
        for (int i=0;i<=digit;++i) {
            itemData.add(String.valueOf(i));
        }
        iv.setLoop(false);
        iv.setGravity(Gravity.CENTER);
        iv.setTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));
        iv.setDataSource(itemData);

        iv.startScroll();
        return iv;
    }

    private RaiseNumberAnimTextView todayHourTv, todayMinuteTv, weekHourTv, weekMinuteTv, totalHourTv, totalMinuteTv, totalDayTv, totalCourseTv, totalEncourageTv, continueDayTv, finishPlanTv;
    private RaiseNumberAnimTextView rankTotalTimeTv, rankContinueDaysTv, rankWeekTv;
    private TextView weekStudyTv;
    private TextView rankTimeTv;
    private TextView rankDayTv;
    private TextView weekRankTv;
    /**
     * Splits today's and this week's seconds into hours and minutes just as showData does for the
     * total. The week rank follows setRankNumber's rule (0 or 612 becomes 500+), and the result is
     * wrapped in ## markers and passed with color_43b478 to TextUtil.highlightKeywordsColor.
     */
    private void showWeekData(MyDataBean myDataBean) {
        long todayMinute = myDataBean.todayDuration / 60;
        long todayHour = todayMinute / 60;
        long remainMinute = todayMinute % 60;
        todayHourTv.setNumberWithAnim((int) todayHour);
        todayMinuteTv.setNumberWithAnim((int) remainMinute);

        long weekMinute = myDataBean.weekDuration / 60;
        long weekHour = weekMinute / 60;
        long remainWeekMinute = weekMinute % 60;
        weekStudyTv.setText("本周学习（" + weekHour + "时" + remainWeekMinute + "分）");
        weekHourTv.setNumberWithAnim((int) weekHour);
        weekMinuteTv.setNumberWithAnim((int) remainWeekMinute);

        String name = myDataBean.weekDurationRank <= 500 && myDataBean.weekDurationRank > 0 ? String.valueOf(myDataBean.weekDurationRank) : "500+";
        String weekRank = "第##" + name + "##名";
        weekRankTv.setText(TextUtil.highlightKeywordsColor(this, weekRank, getResources().getColor(R.color.color_43b478)));
    }

    private CharterXLabels dayLineLabel;

    private CharterXLabels monthLineLabel;

    private CharterLine lineChart;

    /**
     * Builds the chart from one entry per day. dateNum is read as text whose characters at
     * positions 4–5 are the month and 6–7 the day. The whole method sits inside a catch that
     * ignores any exception, so a bad entry leaves any labels already set in place.
     */
    private void showChartData(List<MyDataLearnBean> learnDataBeans) {
        try {
            if (learnDataBeans == null || learnDataBeans.size() < 1) {
                return;
            }
            learnDataList = new ArrayList<>(learnDataBeans);
            String month = "0";
            String[] days = new String[learnDataBeans.size()];
            String[] months = new String[learnDataBeans.size()];
            int dataCount = learnDataBeans.size();
            float[] values = new float[dataCount];
            for (int i = 0; i < learnDataBeans.size(); i++) {
                MyDataLearnBean bean = learnDataBeans.get(i);
                String date = String.valueOf(bean.dateNum);
                // Entries shorter than eight characters are skipped, which leaves null day and
                // month labels and a 0 value at that index.
                if (date.length() < 8) {
                    continue;
                }
                String monthStr = date.substring(4, 6);
                String dayStr = date.substring(6, 8);
                // A month label appears on the first entry and wherever the month changes; repeats
                // get an empty string, so the month row marks only month boundaries.
                if (i > 0 && monthStr.equals(month)) {
                    months[i] = "";
                } else {
                    months[i] = monthStr + "月";
                    month = monthStr;
                }
                days[i] = dayStr + "日";
                int min = (int) (bean.studyDuration / 60);
                values[i] = min;
            }
            dayLineLabel.setValues(days);
            monthLineLabel.setValues(months);
            // Both label rows are set even for a single entry, but the line gets values only when
            // there are two or more points.
            if (dataCount > 1) {
                lineChart.setValues(values);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Each poster tap logs a share event and sends a fresh 8195 request, so the background image
     * is chosen again on every tap.
     */
    @Override
    public void onClick(View v) {
        if (v == backIv) {
            onBack(v);
        } else if (v == generatePosterTv) {
            doENTRYXEnent_Share("分享按钮");
            requestPoster();
        } else if (v == ruleTv) {
            BrowserActivity.start(this, "https://learning.example/special/client/mydatarules.html");
        }
    }

    private LoadingView loadingView;

    /**
     * Only the report request shows the loading view, so poster list requests run with no spinner.
     */
    @Override
    public void onPreExecute(int id) {
        if (id == 8193) {
            loadingView.showLoading();
        }
    }

    @Override
    public void onCancelled(int id) {

    }

    /**
     * Uses the same endpoint as 8192 but id 8195, so networkCallBack sends this response to the
     * sharing path and not to the download path.
     */
    private void requestPoster() {
        NetworkManager.getInstance().startRequest(this,
                8195,
                null,
                ApiEndpoints.timelinePosterUrl);
    }

    private TextView ruleTv;
    private View moreRankIv;

    private SimpleDraweeView posterBackground,
            posterAvatarSdv;
    private View posterContentLayout;
    /**
     * 我的海报View，这里需要动态inflate
     */
    private View posterView;
    /**
     * 我的海报View父布局，需要动态inflate
     */
    private ViewStub posterViewStub;

    private ShareHelper shareHelper;
    private TextView posterTip;

    private TextView generatePosterTv;
    private TextView posterDateMonthTv,
            posterDateDayTv,
            posterDateYearTv,
            posterUsernameTv,
            posterTotalDayTv,
            posterTodayMinuteTv,
            posterTotalStudyTv;

    /**
     * Does nothing until the report has arrived, because every poster figure comes from myData.
     */
    public void shareMyPoster(boolean isDefaultBackground, String url) {
        if (myData == null) {
            return;
        }

        /**
         * 保证posterView只inflate一次即可
         */
        if (posterView == null) {
            // A ViewStub can be inflated only once, so every later call reuses the views cached in
            // these fields.
            posterView = posterViewStub.inflate();
            posterContentLayout = posterView.findViewById(R.id.my_poster_content_layout);
            posterBackground = (SimpleDraweeView) posterView.findViewById(R.id.my_poster_background);
            posterTip = (TextView) posterView.findViewById(R.id.my_poster_tip);

            posterDateMonthTv = (TextView) posterView.findViewById(R.id.my_poster_date_month_tv);
            posterDateDayTv = (TextView) posterView.findViewById(R.id.my_poster_date_day_tv);
            posterDateYearTv = (TextView) posterView.findViewById(R.id.my_poster_date_year_tv);
            posterAvatarSdv = (SimpleDraweeView) posterView.findViewById(R.id.my_poster_avatar_sdv);
            posterUsernameTv = (TextView) posterView.findViewById(R.id.my_poster_username_tv);
            posterTotalDayTv = (TextView) posterView.findViewById(R.id.my_poster_total_data_day);
            posterTodayMinuteTv = (TextView) posterView.findViewById(R.id.my_poster_today_data_minute);
            posterTotalStudyTv = (TextView) posterView.findViewById(R.id.my_poster_total_study_data);
        }

        String stringImageUrl;

        if (!isDefaultBackground) {
            posterBackground.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(posterBackground, url);
            stringImageUrl = url;
        } else {
            posterBackground.setVisibility(View.VISIBLE);
            //获取垫图的本地路径
            File imageFile = getShowPosterImageFile();
            if (imageFile != null && imageFile.exists()) {
                UiLog.logInfo("download_poster", " getShowPosterImageFile = " + imageFile.getAbsolutePath());
                stringImageUrl = "file://" + imageFile.getAbsolutePath();
                ImageLoader.loadImage(posterBackground, stringImageUrl);
            } else {
                UiLog.logInfo("download_poster", " has no image file ");
                stringImageUrl = "res://xxx/2131231094";
                ImageLoader.loadImage(posterBackground, stringImageUrl);
            }
        }
        posterTip.setText(getTips());

        // The yyyy.MM.dd string is split on an escaped dot because split takes a regex; the parts
        // are year, month and day, and the month is turned into a three-letter name, e.g. "03"
        // becomes MAR.
        String[] currentDate = getYYYYMMdd(System.currentTimeMillis()).split("\\.");
        posterDateYearTv.setText(currentDate[0]);
        posterDateMonthTv.setText(getMonthEnglish(currentDate[1]));
        posterDateDayTv.setText(currentDate[2]);
        ImageLoader.loadImage(posterAvatarSdv, LoginUserInfo.getAvatarUrl());
        posterUsernameTv.setText(LoginUserInfo.getNickname());
        posterTotalDayTv.setText(String.valueOf(myData.totalStudyDays));
        // Today's study time and the total are both shown on the poster in minutes, converted from
        // seconds.
        posterTodayMinuteTv.setText(String.valueOf((int) (myData.todayDuration / 60)));
        posterTotalStudyTv.setText(String.valueOf(myData.totalDuration / 60));

        // The poster is faded in before the capture is scheduled; the capture itself waits for the
        // next layout pass.
        animatePoster(true);
        sharePosterImage(stringImageUrl);
    }

    /**
     * Fade in or out over 200 ms. The show path clears the listener because a ViewPropertyAnimator
     * keeps its listener between animate() calls; without that, the GONE listener from an earlier
     * hide would hide the poster again when the fade-in ends.
     */
    private void animatePoster(boolean show) {
        if (show) {
            posterView.setAlpha(0f);
            posterView.setVisibility(View.VISIBLE);
            posterView.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setListener(null);
        } else {
            posterView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            posterView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Clears the content background and requests a layout, then does its work in the next global
     * layout callback so that the capture sees the poster with its new text and size. The listener
     * removes itself at the end, so it runs once for each call.
     */
    private void sharePosterImage(final String imageUrl) {
        final View contentLayout = posterContentLayout;
        contentLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        posterView.requestLayout();
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One ShareHelper is created lazily and reused for later shares; each share
                // installs a new listener on it.
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(MyStudyDataActivity.this);
                }
                final ShareBean shareBean = new ShareBean();
                // img_url stays empty until a capture writes the saved image path into it.
                shareBean.img_url = "";
                shareBean.shareType = ShareType.MY_DATA_POSTER;
                shareBean.type = 25;
                shareBean.pt = _pt;
                shareBean.pm = "分享组件";
                shareBean.shareFrom = ShareFrom.FROM_SHARE_WXCIRCLE;
                shareBean.isLocalImg = true;
                shareBean.isSingleImg = true;


                // Closing the share dialog fades the poster out again.
                shareHelper.setOnShareListener(new OnShareListener() {

                    @Override
                    public void onDismiss() {
                        if (posterView != null) {
                            animatePoster(false);
                        }
                    }

                });

                boolean isCached = false;
                boolean captured = true;
                /**
                 * 如果是网络图片，首先判断是否已经缓存，因为是已经缓存，直接分享即可
                 */
                if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
                    FileBinaryResource cacheKey = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(imageUrl.toString()));
                    isCached = cacheKey != null;

                    if (!isCached) {
                        // On a cache miss the bitmap loads asynchronously, and the capture runs
                        // later on the UI thread. It fills img_url on the shareBean and then
                        // shares it.
                        ImageLoader.loadBitmap(MyStudyDataActivity.this, imageUrl, new ImageLoader.BitmapLoadCallback() {
                            @Override
                            public void onLoaded(final Bitmap bitmap) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Captures the content layout at 288 × 513 dp with the
                                            // downloaded bitmap behind it, then opens the share
                                            // dialog from this callback, since the synchronous
                                            // path further down never shares an uncached remote
                                            // image.
                                            String path = ImageUtils.captureViewWithBackground(contentLayout, Bitmap.Config.RGB_565, DeviceUtil.dpToPx(MyStudyDataActivity.this, 288), DeviceUtil.dpToPx(MyStudyDataActivity.this, 513), Color.WHITE, 80, imageUrl, bitmap);
                                            UiLog.logInfo(TAG, "分享图片路径：" + path);
                                            shareBean.img_url = path;
                                            shareHelper.share(new OnlyWXShareDialog(MyStudyDataActivity.this), shareBean, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            animatePoster(false);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onFailed() {
                                // A failed load only hides the poster; nothing is shared.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        animatePoster(false);
                                    }
                                });
                            }
                        });
                    }
                }
                /**
                 * 如果是本地图片或已缓存的图片，直接进行分享
                 */
                if (imageUrl.startsWith("file") || imageUrl.startsWith("res") || isCached) {
                    // File and res URIs and cached remote URLs are captured right away with a null
                    // bitmap, which leaves captureViewWithBackground to use imageUrl. A failed
                    // capture hides the poster and clears captured, which blocks the share below.
                    try {
                        String path = ImageUtils.captureViewWithBackground(contentLayout, Bitmap.Config.RGB_565, DeviceUtil.dpToPx(MyStudyDataActivity.this, 288), DeviceUtil.dpToPx(MyStudyDataActivity.this, 513), Color.WHITE, 80, imageUrl, null);
                        UiLog.logInfo(TAG, "分享图片路径：" + path);
                        shareBean.img_url = path;
                    } catch (Exception e) {
                        e.printStackTrace();
                        captured = false;
                        animatePoster(false);
                    }
                }
                // Shares here in three cases: a successful capture of a cached remote image, a
                // file URI or a res URI. Uncached remote images are shared only from the async
                // callback above, so no case shares twice.
                if (captured && (isCached || !imageUrl.startsWith("http"))) {
                    OnlyWXShareDialog dialog = new OnlyWXShareDialog(MyStudyDataActivity.this);

                    shareHelper.share(dialog, shareBean, null);
                }
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * A new SimpleDateFormat is made on each call, and the pattern's dot separators are what
     * shareMyPoster splits on.
     */
    public String getYYYYMMdd(long times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return sdf.format(times);
    }

    /**
     * Expects a two-digit month from "01" to "12"; any other string gives an empty label.
     */
    public String getMonthEnglish(String month) {

        switch (month) {
            case "01":
                return "JAN";
            case "02":
                return "FEB";
            case "03":
                return "MAR";
            case "04":
                return "APR";
            case "05":
                return "MAY";
            case "06":
                return "JUN";
            case "07":
                return "JUL";
            case "08":
                return "AUG";
            case "09":
                return "SEP";
            case "10":
                return "OCT";
            case "11":
                return "NOV";
            case "12":
                return "DEC";

            default:

        }

        return "";
    }

    /**
     * downloadThread and downloadHandler belong to this activity: each new download replaces them,
     * and onDestroy quits the thread and drops any pending message.
     */
    private ArrayList<MyDataLearnBean> learnDataList;
    private File posterDir;
    private HandlerThread downloadThread;
    private Handler downloadHandler;
    private String posterDirPath;
    private MyDataBean myData;

    @Override
    public void networkCallBack(int reqId, Bundle params, NetResponse response) {
        // Poster list response. One image is chosen at random, and its file name is the URL's hash
        // plus .jpeg, so the same URL always maps to the same file and is never downloaded twice.
        if (reqId == 8192) {
            if (response.code == 200) {
                List<PosterImageBean> result = response.parseDataByType(new TypeToken<List<PosterImageBean>>() {}.getType());
                if (result != null && !result.isEmpty()) {
                    Random random = new Random();
                    int index = random.nextInt(result.size()) % result.size();
                    final String imageUrl = result.get(index).getValue();
                    final String imageName = HashUtils.hash(imageUrl) + ".jpeg";
                    UiLog.logInfo("download_poster", " RandomImageUrl = " + imageUrl);
                    UiLog.logInfo("download_poster", " RandomImageFileName = " + imageName);
                    //下载垫图

                    boolean isHasDownload = false;
                    //判断文件夹下是否存在此文件名看是否已经下载过
                    if (posterDir.listFiles() != null) {
                        File[] existedFiles = posterDir.listFiles();
                        int length = existedFiles.length;
                        for (File existedFile : existedFiles) {
                            String existedFileName = existedFile.getName();
                            UiLog.logInfo("download_poster", " existedFile = " + existedFile.getAbsolutePath());
                            if (TextUtils.equals(existedFileName, imageName)) {
                                isHasDownload = true;
                            }
                        }
                    }
                    UiLog.logInfo("download_poster", " RandomImageFileName is hasDownload = " + isHasDownload);
                    //没有下载过，则开启下载线程
                    if (!isHasDownload) {
                        // Each 8192 response whose chosen image is not yet on disk starts a new
                        // HandlerThread; the previous one is quit first.
                        if (downloadThread != null) {
                            downloadThread.quit();
                        }
                        downloadThread = new HandlerThread("download_image");
                        downloadThread.start();
                        // The handler runs on the background looper, so downloadPosterImage does
                        // its network and disk I/O off the UI thread. A message with what = 8192
                        // triggers it, and returning true marks the message as handled.
                        downloadHandler = new Handler(downloadThread.getLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                downloadPosterImage(imageUrl, imageName);
                                return true;
                            }
                        });
                        downloadHandler.sendMessage(downloadHandler.obtainMessage(8192));
                    }
                }
            }
        } else if (reqId == 8193) {
            // The loading view is hidden before parsing, so a null bean leaves the page empty with
            // no retry option. Any non-200 response shows the retry view, whose listener re-sends
            // both requests.
            if (response.code == 200) {
                loadingView.hide();
                MyDataBean myDataBean = response.parseData(MyDataBean.class);
                if (myDataBean == null) {
                    return;
                }
                showData(myDataBean);
                showChartData(myDataBean.dailyDuration);
            } else {
                loadingView.showRetryView();
            }
        } else if (reqId == 8195) {
            // Only a non-200 response falls back to the local background; a 200 with an empty list
            // shows no poster.
            if (response.code == 200) {
                List<PosterImageBean> result = response.parseDataByType(new TypeToken<List<PosterImageBean>>() {}.getType());
                if (result != null && !result.isEmpty()) {
                    Random random = new Random();
                    int index = random.nextInt(result.size()) % result.size();
                    String imageUrl = result.get(index).getValue();
                    UiLog.logInfo("download_poster", " Randomindex = " + index + " imageUrl = " + imageUrl);
                    shareMyPoster(false, imageUrl);
                }
            } else {
                shareMyPoster(true, null);
            }
        }
    }

    /**
     * 从本地已下载的海报图片中随机选取一张
     */
    public File getShowPosterImageFile() {
        //判断文件夹下是否有图片
        File[] currentPosterImageFiles = posterDir.listFiles(fileFilter);
        // Returns a random file among the downloaded .jpeg files, or null when the folder is
        // missing, unreadable or empty.
        if (currentPosterImageFiles != null && currentPosterImageFiles.length > 0) {
            int size = currentPosterImageFiles.length, keyIndex = new Random().nextInt(size) % size;
            return currentPosterImageFiles[keyIndex];
        }
        return null;
    }

    /**
     * Accepts only names ending in .jpeg, so .temp files from downloads still being written are
     * never offered as a background.
     */
    public FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname.getName().endsWith(".jpeg")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Runs on the download thread. It decodes the stream as RGB_565, re-encodes it as JPEG at
     * quality 90 into imageName.temp, then renames that file to imageName. It returns true on
     * success and false on any exception, including a null bitmap from a failed decode.
     */
    public boolean downloadPosterImage(String url, String imageName) {
        //先创建对应的File文件
        File destFile = null;
        //创建图片缓存temp临时文件
        File tempFile = new File(posterDirPath + File.separator + imageName + ".temp");
        destFile = new File(posterDirPath + File.separator + imageName);
        UiLog.logInfo("download_poster", " tempFile = " + tempFile.getName() + " is downloading ");
        Bitmap bitmap = null;
        HttpURLConnection urlConnection = null ;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            URL myFileUrl = new URL(url);
            urlConnection = (HttpURLConnection)myFileUrl.openConnection();
            // The stream is buffered in 8 KB blocks while BitmapFactory reads it.
            bis = new BufferedInputStream(urlConnection.getInputStream(), 1024 * 8);
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(bis, new Rect(), bitmapFactoryOptions);
            fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // The rename gives the file its .jpeg name, which is the name networkCallBack and
            // fileFilter look for, so other code only sees the file once it is complete.
            tempFile.renameTo(destFile);
            UiLog.logInfo("download_poster", " tempFile = " + tempFile.getName() + " is downloaded  destFile = " + destFile.getName());
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Cleanup runs on every path: the connection is disconnected, both streams are closed,
            // and the bitmap is recycled because it was only needed for re-encoding.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends subpage fields to GalaxyReporter every time the activity stops, with getDU() from
        // the superclass as the last argument.
        GalaxyReporter.reportSubpageFields(null, null, null, "安卓学习报告新", null, "", "", getDU());
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper drops queued messages; removeMessages also cancels a download that
        // has not started on the handler.
        if (downloadThread != null) {
            downloadThread.quit();
        }
        if (downloadHandler != null) {
            downloadHandler.removeMessages(8192);
        }
        super.onDestroy();
    }

    /**
     * Logs a share event under the page name 数据中心页 and the module 分享组件, with the caller's tag.
     */
    public void doENTRYXEnent_Share(String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = "";
        bean.type = "";
        bean._pt = "数据中心页";
        bean._pm = "分享组件";
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Logs an event under PT with the given module and tag; both rank entry points use it.
     */
    private void logGalaxyEvent(String pm, String tag){
        ENTRYXBean bean=new ENTRYXBean();
        bean._pt = PT;
        bean._pm = pm;
        bean.tag = tag;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * The layout supplies its own action bar, and isTransStatusBar returns true along with the
     * action bar adjustment made in initViews.
     */
    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }
}
