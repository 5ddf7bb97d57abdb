/*
 * Shows the signed-in user's study statistics and lets them share a generated poster. onCreate
 * finds the views and then loadData starts four loads: study coins through the presenter, plus the
 * poster image list, the summary and the line-chart series through NetworkManager, each told apart
 * by request code in networkCallBack. Summary and chart responses fill animated counters and the
 * chart, and the loading view switches to content once both are present. A random poster
 * background is fetched on a HandlerThread into files/poster, written as .temp and renamed to
 * .jpeg. The poster button inflates an overlay, fills it from fields set earlier (myData,
 * userInfo, tip and counter text), renders it to an image after layout and opens a share dialog
 * whose dismissal fades the overlay out.
 */
package com.netease.vopen.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.mam.agent.android.instrumentation.HttpInstrumentation;
import com.netease.vopen.R;
import com.netease.vopen.beans.MyDataBean;
import com.netease.vopen.beans.MyDataLearnBean;
import com.netease.vopen.beans.PosterImageBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.dialog.tip.TipManager;
import com.netease.vopen.enums.ShareSource;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.mycenter.view.MycenterView;
import com.netease.vopen.mycenter.bean.PCHeaderBean;
import com.netease.vopen.mycenter.bean.StudyCoinBean;
import com.netease.vopen.mycenter.presenter.MycenterPresenter;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareFrom;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.file.FileNameUtil;
import com.netease.vopen.util.image.ImageFileUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.widget.RaiseNumberAnimTextView;
import com.netease.vopen.widget.charter.CharterLine;
import com.netease.vopen.widget.charter.CharterXLabels;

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
 * 数据中心页
 */
public class MyStudyDataActivity extends BaseActivity implements MycenterView, NetworkCallback {
    /**
     * Reports no toolbar; the back button and rules link come from this screen's own layout and
     * are wired in initViews.
     */
    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    //tool bar
    private ImageView backButton;
    private TextView ruleTv;

    //item 数据
    private TextView dateTv;
    /**
     * The random tip shown here is also copied onto the poster by showPoster, so the poster
     * matches what the page shows.
     */
    private TextView tipsTv;
    private TextView coinExchangeTv;
    /**
     * Counters animate to their value through setNumberWithAnim; the poster later copies
     * totalDayTv's text.
     */
    private RaiseNumberAnimTextView totalCourseTv;
    private RaiseNumberAnimTextView totalMinuteTv;
    private RaiseNumberAnimTextView totalHourTv;
    private RaiseNumberAnimTextView totalDayTv;
    private RaiseNumberAnimTextView todayMinuteTv;
    private RaiseNumberAnimTextView todayHourTv;
    private TextView todayActionTv;
    private RaiseNumberAnimTextView weekHourTv;
    private RaiseNumberAnimTextView weekMinuteTv;

    //line chart
    private CharterLine studyLine;
    /**
     * dayLabels carry one label per chart point, while monthLabels carry a month only where the
     * month changes (see showLearnData).
     */
    private CharterXLabels dayLabels;
    private CharterXLabels monthLabels;

    //generate my poster
    private TextView generatePosterTv;

    //loading view
    private LoadingView loadingView;

    //学币
    private MycenterPresenter studyCoinPresenter;

    //实体
    public PCHeaderBean userInfo;
    /**
     * Set by showMyData; it stays null until the summary response arrives, and showPoster and
     * refreshIfReady both depend on it.
     */
    private MyDataBean myData;
    /**
     * Copy of the last non-empty chart series; refreshIfReady needs it non-empty before showing
     * content.
     */
    private ArrayList<MyDataLearnBean> learnList;

    /**
     * Inflated lazily by showPoster; posterView stays null until the first poster is requested,
     * which the dismiss handler checks.
     */
    private ViewStub posterStub;
    private View posterView;
    private View posterContentLayout;

    /**
     * Created on the first share and reused afterwards, only its share source being reset.
     */
    private ShareHelper shareDialog;

    /**
     * Output is split on "/" in showLearnData; no Locale is passed, so the default locale applies.
     */
    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd");

    /**
     * Directory under internal app storage holding finished .jpeg backgrounds and in-progress
     * .temp downloads.
     */
    private String posterDirPath;
    private File posterDir;

    /**
     * At most one download thread is kept: a new download quits the previous one, and onDestroy
     * quits the last.
     */
    private HandlerThread downloadThread;
    private Handler downloadHandler;

    private SimpleDraweeView posterBackgroundView;
    private TextView posterTipTv;
    private TextView posterYearTv;
    private TextView posterMonthTv;
    private TextView posterDayTv;
    private SimpleDraweeView posterAvatarView;
    private TextView posterUsernameTv;
    private TextView posterTotalDayTv;
    private TextView posterTodayMinuteTv;
    private TextView posterActionTv;

    /**
     * Starts this screen without extras; userInfo is filled from the account cache in loadData
     * instead.
     */
    public static void start(Context context,PCHeaderBean bean){
        Intent intent = new Intent(context,MyStudyDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found in initViews before loadData starts requests, because the callbacks
        // write straight into those fields.
        setContentView(R.layout.activity_my_study_data);
        set_pt("数据中心页");
        initViews();
        loadData();
    }

    private void initViews(){
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Retry reruns loadData, which reissues all four loads, not just the one that failed.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        ruleTv = (TextView)findViewById(R.id.my_data_rule_tv);
        // Back, rules and poster clicks all go to this activity's onClick, which tells them apart
        // by view identity.
        ruleTv.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.back_actionbar);
        backButton.setOnClickListener(this);

        dateTv = (TextView)findViewById(R.id.my_data_date);
        // Date text uses the dot-separated "yyyy.MM.dd" pattern; showPoster formats the current
        // time again and splits it on the dots.
        dateTv.setText(formatDate(System.currentTimeMillis()));
        tipsTv = (TextView)findViewById(R.id.my_data_tips);
        tipsTv.setText(randomTip());
        coinExchangeTv = (TextView)findViewById(R.id.my_data_study_coin_exchange);
        coinExchangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logLearnPage("学币入口","学币入口2");
                openCoinPage(MyStudyDataActivity.this);
            }
        });
        todayHourTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_today_hour_tv);
        todayMinuteTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_today_minute_tv);
        weekHourTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_week_hour_tv);
        weekMinuteTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_week_minute_tv);
        todayActionTv = (TextView)findViewById(R.id.my_data_today_action_tv);
        totalHourTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_total_hour_tv);
        totalMinuteTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_total_minute_tv);
        totalDayTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_total_day_tv);
        totalCourseTv = (RaiseNumberAnimTextView)findViewById(R.id.my_data_total_course_tv);

        //line Chart
        int[] lineColors = new int[]{Color.parseColor("#F2D68D"),Color.parseColor("#D5B45C"),Color.parseColor("#F2D68D"),
                                     Color.parseColor("#F2D68D"), Color.parseColor("#F2D68D"),Color.parseColor("#F2D68D")};
        // lineColors above feed the indicator's sweep gradient below.
        studyLine = (CharterLine)findViewById(R.id.my_data_line_with_XLabel);
        studyLine.setAnimInterpolator(new LinearInterpolator());
        Paint paintFill = new Paint();
        paintFill.setAntiAlias(true);
        // Vertical fill gradient over the first 83dp, from a partly transparent color (alpha 0x33)
        // to fully transparent; CLAMP repeats the transparent end color below that height.
        paintFill.setShader(new LinearGradient(0,0,0,
                DensityUtil.dp2px(this, 83),
                Color.parseColor("#33D5B45C"),Color.parseColor("#00F2D68D"),
                Shader.TileMode.CLAMP));
        paintFill.setStyle(Paint.Style.FILL);
        studyLine.setPaintFill(paintFill);
        Paint paintIndicator = new Paint();
        paintIndicator.setAntiAlias(true);
        // Sweep gradient centred at (4dp, 4dp); with null positions Android spaces the six colors
        // evenly around the circle.
        paintIndicator.setShader(new SweepGradient(
                DensityUtil.dp2px(this, 4),
                DensityUtil.dp2px(this, 4),
                lineColors,null));
        paintIndicator.setStyle(Paint.Style.STROKE);
        studyLine.setPaintIndicator(paintIndicator);
        studyLine.setShowYLine(true);
        studyLine.setShowNum(true);
        dayLabels = (CharterXLabels)findViewById(R.id.my_data_day_line_label);
        dayLabels.setStickyEdges(true);
        monthLabels = (CharterXLabels)findViewById(R.id.my_data_month_line_label);
        monthLabels.setStickyEdges(true);

        //poster
        generatePosterTv = (TextView) findViewById(R.id.generate_my_poster_tv);
        generatePosterTv.setOnClickListener(this);

        posterStub = (ViewStub) findViewById(R.id.my_data_my_poster);
        // Internal files directory plus "poster", used both for cleanup here and by download and
        // lookup later.
        posterDirPath = this.getFilesDir()+File.separator+"poster";
        posterDir = new File(posterDirPath);

        // Runs before any download can start, so a .temp left by an interrupted earlier run is
        // removed rather than mistaken for progress.
        checkPosterFile();
    }

    /**
     * 检查临时文件，如果有就删除
     */
    public void checkPosterFile(){
        // On first run the directory is created and there is nothing to clean.
        if (!posterDir.exists()){
            Logger.d("download_poster","checkPosterFile called 创建文件夹");
            posterDir.mkdirs();
        }else{
            File[] files = posterDir.listFiles();
            if (files != null && files.length > 0){
                int size = files.length;
                for (File file : files){
                    if (file != null && file.exists()){
                        // Only .temp files are deleted; finished .jpeg files are kept for
                        // findPosterFile and the already-downloaded check in networkCallBack.
                        if (file.getName().endsWith(".temp")){
                            Logger.d("download_poster"," delete temp file path = "+file.getAbsolutePath());
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    private void loadData() {
        // Header info comes from the cache keyed by the current user id and is read only while
        // userInfo is still null, so a retry keeps the first value.
        if (userInfo == null) {
            userInfo = AccountPrefs.getHeaderCache(LoginUserInfo.getUserId());
        }

        //学币
        studyCoinPresenter = new MycenterPresenter(this);
        studyCoinPresenter.loadStudyCoin();

        //海报图片
        NetworkManager.getInstance().startRequest(this, 8192, null, ApiUrls.URL_POSTER_IMAGES);
        //数据中心
        NetworkManager.getInstance().startRequest(this, 8193, null, ApiUrls.URL_MY_STUDY_DATA);
        //学习数据折线图
        NetworkManager.getInstance().startRequest(this, 8194, null, ApiUrls.URL_MY_STUDY_LINE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads coins on each return to this screen, so the count reflects changes made
        // elsewhere, such as on the coin page opened from here.
        if (studyCoinPresenter == null) {
            studyCoinPresenter = new MycenterPresenter(this);
        }
        studyCoinPresenter.loadStudyCoin();
    }

    @Override
    public void onStudyCoinLoaded(StudyCoinBean studyCoinBean) {
        // Three outcomes: feature disabled hides the entry; enabled with a positive noCheckNum
        // shows the formatted count; otherwise the plain exchange text.
        if (TipManager.isStudyCoinEnabled()) {
            if (studyCoinBean.noCheckNum > 0){
                coinExchangeTv.setVisibility(View.VISIBLE);
                coinExchangeTv.setText(String.format(getResources().getString(R.string.my_data_coin_exchangeable), Integer.toString(studyCoinBean.noCheckNum)));
            }else{
                coinExchangeTv.setVisibility(View.VISIBLE);
                coinExchangeTv.setText(getResources().getString(R.string.my_data_coin_exchange));
            }
        } else {
            coinExchangeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // On failure the entry falls back to the plain exchange text when the feature is enabled,
        // so it stays clickable.
        if (TipManager.isStudyCoinEnabled()) {
            coinExchangeTv.setVisibility(View.VISIBLE);
            coinExchangeTv.setText(getResources().getString(R.string.my_data_coin_exchange));
        } else {
            coinExchangeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStarted(String msg) {
    }

    @Override
    public void onLoadError(int code, String msg) {
    }

    /**
     * 打开网页学币兑换页面
     *
     * @param activity
     *
     */
    public static void openCoinPage(Context activity) {
        BrowserActivity.start(activity, ApiUrls.URL_STUDY_COIN);
    }
    /**
     * 随机tip
     */
    public String randomTip(){
        // Math.random() lies in [0,1), so the index is 0..5; for example 0.97 * 6 = 5.82 truncates
        // to 5, the last of the six tips.
        int index = (int)(Math.random() * 6);
        ArrayList<String> tips = new ArrayList<String>();
        tips.add(getResources().getString(R.string.my_data_tips_0));
        tips.add(getResources().getString(R.string.my_data_tips_1));
        tips.add(getResources().getString(R.string.my_data_tips_2));
        tips.add(getResources().getString(R.string.my_data_tips_3));
        tips.add(getResources().getString(R.string.my_data_tips_4));
        tips.add(getResources().getString(R.string.my_data_tips_5));
        return tips.get(index % tips.size());
    }

    /**
     * show累积学时 学习期数 学习时长
     * @param bean
     */
    private void showMyData(MyDataBean bean){
        this.myData = bean;
        // studyDuration is divided as seconds: 7500 s gives 125 min, which splits into 2 h and 5
        // min; leftover seconds are dropped by integer division.
        long durationMinute = bean.studyDuration/60;
        long durationHour = durationMinute/60;
        durationMinute = durationMinute % 60;
        totalHourTv.setNumberWithAnim((int)durationHour);
        totalMinuteTv.setNumberWithAnim((int)durationMinute);
        totalDayTv.setNumberWithAnim(bean.studyDays);
        totalCourseTv.setNumberWithAnim(bean.studyContentNum);

        // Today and week counters come from the same bean, so one response fills the whole summary
        // block.
        showTodayData(bean);
    }

    /**
     * 展示今天的数据
     * @param bean
     */
    private void showTodayData(MyDataBean bean){
        //今日数据
        long todayDurationMinute = bean.todayStudyDuration /60;
        // Same seconds-to-hours-and-minutes split as the totals: 3900 s gives 65 min, shown as 1 h
        // 5 min.
        long todayDurationHour = todayDurationMinute / 60;
        todayDurationMinute = todayDurationMinute % 60 ;
        todayHourTv.setNumberWithAnim((int)todayDurationHour);
        todayMinuteTv.setNumberWithAnim((int)todayDurationMinute);
        // The percent sign is appended here, for example 85 becomes "85%", before it is placed
        // into the string resource.
        todayActionTv.setText(String.format(getResources().getString(R.string.my_data_action_text),
                String.valueOf(bean.todayMobility) + "%"));

        //本周数据
        long weekDurationMinute = bean.weekStudyDuration /60;
        // Weekly duration uses the same split, for example 5400 s gives 90 min, shown as 1 h 30
        // min.
        long weekDurationHour = weekDurationMinute / 60;
        weekDurationMinute = weekDurationMinute % 60 ;
        weekHourTv.setNumberWithAnim((int)weekDurationHour);
        weekMinuteTv.setNumberWithAnim((int)weekDurationMinute);
    }

    /**
     * 折线图数据
     * @param data
     */
    private void showLearnData(List<MyDataLearnBean> data){
        // Null or empty data returns early, leaving learnList unset, so refreshIfReady will not
        // switch to content.
        if (data == null || data.size() < 1)
            return;
        //设置本地数据
        learnList = new ArrayList<>(data);
        String[] daysValues = new String[data.size()];
        String[] monthFlags = new String[data.size()];
        float[] values = new float[data.size()];

        // The first point is given a month label explicitly, so this starting value is never
        // compared against it.
        String lastMonth = "0";
        for (int i = 0; i < data.size(); i++){
            MyDataLearnBean learnBean = data.get(i);
            // Format.format accepts a Number and treats it as epoch milliseconds, giving "MM/dd"
            // for each point.
            String day = monthDayFormat.format(learnBean.dateNum);
            String[] daySegments = day.split("/");

            // Month labels appear only at the first point and where the month changes; for 03/30,
            // 03/31, 04/01 this gives "03月", "", "04月", with day labels "30日", "31日", "01日".
            if (i > 0){
                if (daySegments[0].equals(lastMonth)){
                    monthFlags[i] = "";
                }else{
                    monthFlags[i] = daySegments[0] + "月";
                    lastMonth = daySegments[0];
                }
            }else{
                monthFlags[i] = daySegments[0] + "月";
                lastMonth = daySegments[0];
            }
            daysValues[i] = daySegments[1] + "日";
            // duration is treated as seconds and truncated to whole minutes, for example 150 s
            // becomes 2.
            values[i] = (int)(learnBean.duration/60);
        }

        dayLabels.setValues(daysValues);
        monthLabels.setValues(monthFlags);
        // The line is drawn only with at least two points; a single point still updates both label
        // rows.
        if (values.length > 1){
            studyLine.setValues(values);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference to the fields assigned in initViews.
        if(v == backButton){
            onBack(v);
        }else if (v == generatePosterTv){
            logShareClick("分享按钮");
            requestPoster();
        }else if (v == ruleTv){
            // The rules page opens in the in-app browser.
            BrowserActivity.start(this, "https://learning.example/special/client/mydatarules.html");
        }
    }

    @Override
    public void onPreExecute(int requestCode) {
        // Only the summary request shows the loading view; a failure of either the summary or the
        // chart request switches it to the error state.
        if (requestCode == 8193){
            loadingView.showLoading();
        }
    }

    private void requestPoster(){
        // Each tap re-fetches the image list, so the poster background can differ between taps.
        NetworkManager.getInstance().startRequest(this, 8195, null, ApiUrls.URL_POSTER_IMAGES);
    }

    /**
     * When hasNetwork is false the given remote imageUrl is used; when true, imageUrl is ignored
     * and a downloaded .jpeg or a bundled resource is used.
     */
    public void showPoster(boolean hasNetwork,String imageUrl){
        // Returns silently if the header cache or the summary is not yet loaded, because the
        // poster text needs both.
        if (userInfo == null || myData == null){
            return;
        }
        // A ViewStub can be inflated only once, so the inflated views are kept in fields and
        // reused on later taps.
        if (posterView == null){
            posterView = posterStub.inflate();
            posterContentLayout = posterView.findViewById(R.id.my_poster_content_layout);
            posterBackgroundView = (SimpleDraweeView)posterView.findViewById(R.id.my_poster_background);

            posterTipTv = (TextView)posterView.findViewById(R.id.my_poster_tip);
            posterMonthTv = (TextView)posterView.findViewById(R.id.my_poster_date_month_tv);
            posterDayTv = (TextView)posterView.findViewById(R.id.my_poster_date_day_tv);
            posterYearTv = (TextView)posterView.findViewById(R.id.my_poster_date_year_tv);

            posterAvatarView = (SimpleDraweeView)posterView.findViewById(R.id.my_poster_avatar_sdv);
            posterUsernameTv = (TextView)posterView.findViewById(R.id.my_poster_username_tv);

            posterTotalDayTv = (TextView)posterView.findViewById(R.id.my_poster_total_data_day);
            posterTodayMinuteTv = (TextView)posterView.findViewById(R.id.my_poster_today_data_minute);
            posterActionTv = (TextView)posterView.findViewById(R.id.my_poster_action_data);
        }

        if (!hasNetwork){
            posterBackgroundView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(posterBackgroundView,imageUrl);
        }else{
            posterBackgroundView.setVisibility(View.VISIBLE);
            File file = findPosterFile();
            if (file != null && file.exists()){
                Logger.d("download_poster"," getShowPosterImageFile = "+file.getAbsolutePath());
                // The URL is rewritten with the file scheme so sharePoster takes its
                // immediate-capture path.
                imageUrl = "file://"+file.getAbsolutePath();
                ImageLoader.loadImage(posterBackgroundView,imageUrl);
            }else{
                Logger.d("download_poster"," has no image file ");
                // The resource URI also takes the immediate-capture path in sharePoster.
                imageUrl = "res://xxx/2130837697";
                ImageLoader.loadImage(posterBackgroundView,"res://xxx/2130837697");
            }
        }
        posterTipTv.setText(tipsTv.getText());

        String data = formatDate(System.currentTimeMillis());
        // split takes a regex, so the dot is escaped; the three parts are year, two-digit month
        // and day, and a month of "07" becomes "JUL".
        String[] dateSegments = data.split("\\.");
        posterYearTv.setText(dateSegments[0]);
        posterMonthTv.setText(monthAbbr(dateSegments[1]));
        posterDayTv.setText(dateSegments[2]);

        ImageLoader.loadImage(posterAvatarView,userInfo.header_url);
        posterUsernameTv.setText(userInfo.nickname);

        // The day count is copied from the counter's text instead of from myData.
        posterTotalDayTv.setText(totalDayTv.getText().toString());
        //单位是分钟
        posterTodayMinuteTv.setText(String.valueOf((int)(myData.todayStudyDuration/60)));
        posterActionTv.setText(String.valueOf(myData.todayMobility));

        // The overlay fades in before capture, so the share dialog opens over the visible poster.
        animatePosterVisibility(true);

        // The possibly rewritten URL decides which capture path sharePoster takes.
        sharePoster(imageUrl);
    }

    private void animatePosterVisibility(boolean show){
        if (show){
            // Alpha is set to 0 before the view becomes visible, so it does not flash at full
            // opacity before the fade starts.
            posterView.setAlpha(0);
            posterView.setVisibility(View.VISIBLE);
            // Clearing the listener stops a pending hide listener from setting the view GONE when
            // this fade-in ends.
            posterView.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setListener(null);
        }else{
            // Visibility becomes GONE only after the fade-out ends, so the animation stays visible
            // while it plays.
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

    private void sharePoster(final String imageUrl){
        // Captured in a final local so the layout and image callbacks can reach it.
        final View contentLayout = posterContentLayout;
        // The content background is made transparent before being rendered into the share image.
        posterContentLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        // Forces a layout pass; the listener below runs after it, once the overlay has real sizes
        // to capture.
        posterView.requestLayout();
        contentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The helper is built once and reused; later calls only reset its share source.
                if (shareDialog == null){
                    shareDialog = new ShareHelper(MyStudyDataActivity.this,getSupportFragmentManager(), ShareSource.MY_DATA_POSTER);
                }else{
                    shareDialog.setShareSource(ShareSource.MY_DATA_POSTER);
                }
                final ShareBean bean = new ShareBean();
                // Left empty until the rendered poster file path is known.
                bean.img_url = "";
                bean.shareType = ShareType.MY_DATA_POSTER;
                bean.type = 25;
                bean.shareAllow = new ArrayList<String>();
                // Only WeChat is offered as a share target.
                bean.shareAllow.add("wechat");
                bean.pt = _pt;
                bean.pm = "分享组件";
                bean.shareFrom = ShareFrom.FROM_SHARE_POSTER;
                // Dismissing the share dialog fades the poster out.
                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (posterView != null){
                            animatePosterVisibility(false);
                        }
                    }
                });

                // A remote URL already in Fresco's main disk cache is saved right away. Otherwise
                // the bitmap is fetched and saved later on the UI thread, and the dialog is shown
                // only then.
                boolean imageNotCached = true;
                // Fresco's main disk cache is checked with a key built from the URL string.
                if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
                    FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();
                    SimpleCacheKey simpleCacheKey = new SimpleCacheKey(imageUrl.toString());
                    Object object = fileCache.getResource(simpleCacheKey);
                    FileBinaryResource fileBinaryResource = (FileBinaryResource) object;
                    imageNotCached = fileBinaryResource == null;
                    if (imageNotCached) {
                        // The image callbacks may run off the main thread, so view capture and UI
                        // work are posted with runOnUiThread.
                        ImageLoader.loadBitmap(MyStudyDataActivity.this, imageUrl, new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onFailed() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On load failure the poster is hidden and no dialog is
                                        // shown.
                                        animatePosterVisibility(false);
                                    }
                                });
                            }

                            @Override
                            public void onLoaded(final Bitmap bitmap) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The capture size of 288 x 513 dp is converted to pixels;
                                        // the downloaded bitmap is passed along for rendering.
                                        final int width = DensityUtil.dp2px(MyStudyDataActivity.this, 288);
                                        final int height = DensityUtil.dp2px(MyStudyDataActivity.this, 513);
                                        String share_file = ImageFileUtil.saveViewImage(contentLayout,
                                                Bitmap.Config.RGB_565, width, height, Color.WHITE,80, imageUrl, bitmap);
                                        bean.img_url = share_file;
                                        shareDialog.showShareDialog(bean,true,true);
                                    }
                                });
                            }
                        });
                    }
                }


                // Immediate capture for file and res URLs and for cached remote ones; an uncached
                // remote URL is captured later in onLoaded.
                if (imageUrl.startsWith("file") || imageUrl.startsWith("res")|| !imageNotCached) {
                    final int width = DensityUtil.dp2px(MyStudyDataActivity.this, 288);
                    final int height = DensityUtil.dp2px(MyStudyDataActivity.this, 513);
                    String share_file = ImageFileUtil.saveViewImage(contentLayout,
                            Bitmap.Config.RGB_565, width, height, Color.WHITE,80, imageUrl, null);
                    bean.img_url = share_file;
                }

                // The dialog opens now unless the URL is remote and uncached: a cached http URL or
                // a file or res URL opens it here, otherwise onLoaded does.
                if (!imageNotCached || !imageUrl.startsWith("http")) {
                    shareDialog.showShareDialog(bean,true,true);
                }

                // The listener is removed after the first run so later layouts do not capture and
                // share again; API 16 renamed the removal method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public String formatDate(long time){
        // A new formatter is built on each call, in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return simpleDateFormat.format(time);
    }

    public String monthAbbr(String month){
        String abbr = "";
        // Expects a two-digit month; any other value returns the empty string.
        switch (month){
            case "01":
                abbr = "JAN";
                break;
            case "02":
                abbr = "FEB";
                break;
            case "03":
                abbr = "MAR";
                break;
            case "04":
                abbr = "APR";
                break;
            case "05":
                abbr = "MAY";
                break;
            case "06":
                abbr = "JUN";
                break;
            case "07":
                abbr = "JUL";
                break;
            case "08":
                abbr = "AUG";
                break;
            case "09":
                abbr = "SEP";
                break;
            case "10":
                abbr = "OCT";
                break;
            case "11":
                abbr = "NOV";
                break;
            case "12":
                abbr = "DEC";
                break;
            default:
                break;
        }
        return abbr;
    }

    @Override
    public void networkCallBack(int code, Bundle param, NetResponse response) {
        // Prefetch path: picks a random poster and downloads it unless a file of the same name
        // already exists.
        if (code == 8192){
            if (response.code == 200){
                List<PosterImageBean> shareBeans = response.parseList(new TypeToken<List<PosterImageBean>>() {}.getType());
                if (shareBeans != null && !shareBeans.isEmpty()){
                    // nextInt(n) already returns 0..n-1, so the index always falls inside the
                    // list.
                    int index = new Random().nextInt(shareBeans.size()) % shareBeans.size();
                    final String imageUrl = shareBeans.get(index).getValue();
                    // The name comes from the URL plus ".jpeg", matching what jpegFilter accepts
                    // and what downloadPoster writes.
                    final String imageFileName = FileNameUtil.getFileName(imageUrl) + ".jpeg";
                    Logger.d("download_poster"," RandomImageUrl = "+imageUrl);
                    Logger.d("download_poster"," RandomImageFileName = "+imageFileName);
                    boolean hasDownload = false;
                    // listFiles returns null if the directory is missing or cannot be read, hence
                    // the check.
                    if(posterDir.listFiles() != null) {
                        for (File existedFile : posterDir.listFiles()) {
                            String existedFileName = existedFile.getName();
                            Logger.d("download_poster", " existedFile = " + existedFile.getAbsolutePath());
                            if (TextUtils.equals(existedFileName, imageFileName)) {
                                hasDownload = true;
                            }
                        }
                    }
                    Logger.d("download_poster"," RandomImageFileName is hasDownload = "+hasDownload);
                    //如果图片没有下载下载，就执行下载操作
                    if (!hasDownload){
                        // Any previous download thread is stopped before a new one starts.
                        if (downloadThread != null){
                            downloadThread.quit();
                        }
                        downloadThread = new HandlerThread("download_image");
                        downloadThread.start();
                        downloadHandler = new Handler(downloadThread.getLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                downloadPoster(imageUrl,imageFileName);
                                return true;
                            }
                        });
                        // The message only triggers the callback on the background looper; its
                        // code is not read there.
                        downloadHandler.sendMessage(downloadHandler.obtainMessage(8192));
                    }
                }
            }
        }else if (code == 8193){
            if (response.code == 200){
                // Each successful half calls refreshIfReady, so content appears whichever of
                // summary or chart arrives last.
                showMyData(response.parseObject(MyDataBean.class));
                refreshIfReady();
            }else{
                loadingView.showError();
            }
        }else if (code == 8194){
            if (response.code == 200){
                showLearnData(response.parseList(new TypeToken<List<MyDataLearnBean>>(){}.getType()));
                refreshIfReady();
            }else{
                loadingView.showError();
            }
        }else if(code == 8195){
            if (response.code == 200){
                List<PosterImageBean> shareBeans = response.parseList(new TypeToken<List<PosterImageBean>>() {}.getType());
                // An empty list on success does nothing, so no poster is shown.
                if (shareBeans != null && !shareBeans.isEmpty()){
                    int index = new Random().nextInt(shareBeans.size()) % shareBeans.size();
                    String imageUrl = shareBeans.get(index).getValue();
                    Logger.d("download_poster"," Randomindex = "+index + " imageUrl = "+imageUrl);
                    // A loaded list means the remote URL is used directly.
                    showPoster(false,imageUrl);
                }
            }else{
                // A failed response falls back to a locally downloaded file or the bundled
                // resource.
                showPoster(true,null);
            }
        }
    }

    /**
     * Only finished .jpeg files match; in-progress .temp files are never chosen.
     */
    public FileFilter jpegFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(".jpeg");
        }
    };

    public File findPosterFile(){

        // Picks a random downloaded background; returns null when none exist yet.
        File[] files = posterDir.listFiles(jpegFilter);
        if (files != null && files.length > 0){
            int index = new Random().nextInt(files.length) % files.length;
            return files[index];
        }else{
            return null;
        }
    }

    /**
     * Runs on downloadThread; returns true only when every step succeeds, while any exception is
     * logged and yields false.
     */
    public boolean downloadPoster(final String imageUrl,final String imageFileName){
        boolean download = false;

        URL url = null;
        BufferedInputStream bis = null;
        HttpURLConnection conn = null;

        Bitmap bitmap = null;
        FileOutputStream fos = null;

        // Data goes to a .temp file first and is renamed after, so a partly written image never
        // carries the .jpeg name.
        File temp = new File(posterDirPath + File.separator + imageFileName+".temp");
        File file = new File(posterDirPath+ File.separator + imageFileName);
        Logger.d("download_poster"," tempFile = "+temp.getName() + " is downloading ");

        try {
            url = new URL(imageUrl);
            conn = (HttpURLConnection) ((!(url instanceof URL)) ?
                    url.openConnection() : HttpInstrumentation.openConnection(url));
            // Buffered with 8192 bytes.
            bis = new BufferedInputStream(conn.getInputStream(), 8192);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 decodes at two bytes per pixel with no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(bis, new Rect(), options);
            //将bitmap存入本地
            fos = new FileOutputStream(temp);
            // Re-encoded as JPEG at quality 90 into the temp file, then renamed to its final name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            temp.renameTo(file);

            Logger.d("download_poster"," tempFile = "+temp.getName() + " is downloaded "
                    + " destFile = "+file.getName());

            fos.flush();
            fos.close();
            download = true;
        }  catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Cleanup runs on success and on failure: disconnect, close both streams, and recycle
            // the bitmap.
            if (conn != null){
                conn.disconnect();
            }
            if (bis != null){
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null){
                bitmap.recycle();
                bitmap = null;
            }
        }
        return download;
    }


    @Override
    public void onCancelled(int requestCode) {

    }

    private void refreshIfReady(){
        // Both the summary and a non-empty chart are required before content is shown.
        if (myData != null && learnList != null && learnList.size() > 0){
            loadingView.showContent();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports time spent on this page each time it stops.
        GalaxyReporter.reportPageDuration(null, null, null, "安卓学习报告新", null, "", "", getDU());
    }


    @Override
    protected void onDestroy() {
        // Quitting the thread and removing the pending message stops a download that has not
        // started yet after the screen is gone.
        if (downloadThread != null){
            downloadThread.quit();
        }
        if (downloadHandler != null){
            downloadHandler.removeMessages(8192);
        }
        super.onDestroy();
    }

    /**
     * Logs a share-component click for the data center page.
     */
    public void logShareClick(String tag){
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.id = "";
        entryxBean.type = "";
        entryxBean._pt = "数据中心页";
        entryxBean._pm = "分享组件";
        entryxBean.tag = tag;
        GalaxyReporter.reportEntry(entryxBean);
    }

    /**
     * Logs an entry event under the learning report page with the given module and tag.
     */
    private void logLearnPage(String pm, String tag) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "学习报告页";
        entryxBean._pm = pm;
        entryxBean.tag = tag;
        GalaxyReporter.reportEntry(entryxBean);
    }
}
