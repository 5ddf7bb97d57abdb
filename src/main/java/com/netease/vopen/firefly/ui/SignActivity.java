/*
 * Shows a monthly sign-in calendar where tapping today's cell sends a sign-in request, and
 * prepares a shareable card with the user's streak. Month sign data is fetched per month, keyed as
 * year plus two-digit month, and fed into the calendar decorators. Sign-in and month-load results
 * both arrive through networkCallBack, told apart by request codes 1 and 2. The screen position of
 * today's cell, recorded in findTodayLocation, is where the firefly animation starts after a
 * successful sign-in. Each time month data or a sign-in arrives, the hidden share layout is
 * refilled and the avatar bitmap is fetched again.
 */
package com.netease.vopen.firefly.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ActivityConfigInfo;
import com.netease.vopen.beans.MonthSignBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.firefly.animation.FireflyView;
import com.netease.vopen.firefly.beans.SignSuBean;
import com.netease.vopen.firefly.calendar.LastMonthDecorator;
import com.netease.vopen.firefly.calendar.PastUnsignedDecorator;
import com.netease.vopen.firefly.calendar.SelectorDecorator;
import com.netease.vopen.firefly.calendar.SignedDecorator;
import com.netease.vopen.firefly.calendar.TodayDecorator;
import com.netease.vopen.firefly.view.BigFireflyView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.wbsdk.WeiboShareManager;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.widget.MyCalendarView;
import com.netease.vopen.widget.calendar.CalendarDay;
import com.netease.vopen.widget.calendar.CalendarPager;
import com.netease.vopen.widget.calendar.DayView;
import com.netease.vopen.widget.calendar.MaterialCalendarView;
import com.netease.vopen.widget.calendar.MonthView;
import com.netease.vopen.widget.calendar.OnDateChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * 签到页面
 */
public class SignActivity extends BaseActivity implements NetworkCallback, OnDateChangedListener {


    /**
     * Tag passed to Logger.log in findTodayLocation.
     */
    private static String TAG = "SignActivity";
    private ShareHelper shareHelper;

    Bitmap shareBitmap;

    private SimpleDraweeView activityGateIcon;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a Context that is not an Activity, such as the application,
     * can start this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    MyCalendarView calendarView;
    SimpleDraweeView avatarView;
    private TextView signNumberView = null;
    private ViewStub shareStub = null;

    View shareContent = null;
    private ImageView qrView = null;

    TextView currentDateView = null;

    private BigFireflyView bigFireflyView = null;

    private LoadingView loadingView = null;

    /**
     * Month keys from formatMonthKey, added only after a month's response parses with a sign list;
     * loadMonthSigns skips any key already here.
     */
    private ArrayList<String> loadedDates = new ArrayList<>();

    /**
     * Screen x and y of today's day cell, filled by findTodayLocation; it stays at 0,0 until a
     * matching cell is found.
     */
    private int[] location = null;

    /**
     * A TodayDecorator under this name; showSignSuccess and the month callback set its signed
     * flag.
     */
    public TodayDecorator signDecorator = null;

    /**
     * A SignedDecorator under this name; every signed day from month data and from a successful
     * sign-in is added to it.
     */
    private SignedDecorator todayDecorator = null;
    LastMonthDecorator monthDecorator = null;
    /**
     * A PastUnsignedDecorator under this name, given the current month and every signed day from
     * month loads.
     */
    PastUnsignedDecorator signedDecorator = null;
    /**
     * The "now" Calendar created in initViews; it is never moved, so formatMonthKey(calendar) is
     * always the current month's key.
     */
    Calendar calendar = null;
    boolean signedToday = false;

    private MonthSignBean monthSign = null;
    private SignSuBean signResult = null;
    ShareBean shareBean = null;
    String shareImagePath = null;
    /**
     * Set by onActivityResult for request code 1 with RESULT_OK, and read and cleared in onResume.
     */
    private boolean needRefresh = false;

    Handler handler = new SignHandler(this);
    /**
     * currentMonth, currentYear and currentDay stay 0 until findTodayLocation copies them from
     * calendar, and sign-in matching depends on them.
     */
    private int currentMonth;
    private int currentYear;
    private int currentDay;
    String selectedDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_layout);
        location = new int[2];
        initViews();

        // At this point currentMonth and currentYear are still 0, so loadMonthSigns normally sends
        // the request without showing the loading view.
        loadMonthSigns(calendar);
    }

    public void initViews() {
        currentDateView = (TextView) findViewById(R.id.current_date);
        calendarView = (MyCalendarView) findViewById(R.id.calendarView);

        // Seven equal tiles fill the width left after a 15dp margin on each side, and height is
        // 40/55 of width; for example a 1080px screen at density 3 gives 45px margins, (1080-90)/7
        // = 141 wide and 141*40/55 = 102 high.
        int screenWidth = DeviceUtil.screenWidth;
        int valueDp = DeviceUtil.dpToPx(VopenApplicationLike.context(), 15);
        int viewWidth = (screenWidth - valueDp * 2) / 7;
        int viewHeight = viewWidth * 40 / 55;

        calendarView.setTileHeight(viewHeight);
        calendarView.setTileWidth(viewWidth);

        calendarView.setDissableClick(false);

        calendarView.setShowOtherDates(7);
        calendarView.setSelectionMode(2);

        calendarView.setWeekDayTextAppearance(R.style.CustomWeekTextAppearance);
        calendarView.setTopbarVisible(false);

        final Calendar now = Calendar.getInstance();
        calendarView.setSelectedDate(now.getTime());

        // The earliest reachable month is fixed here and the latest is the current month, so the
        // pager cannot move into future months.
        Calendar minDate = Calendar.getInstance();
        minDate.set(2017, Calendar.JULY, 1);
        Calendar maxDate = Calendar.getInstance();
        // The maximum date is the last day of the current month.
        maxDate.set(Calendar.DAY_OF_MONTH, maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendarView.state().edit().setMinimumDate(minDate.getTime()).setMaximumDate(maxDate.getTime()).commit();

        calendar = Calendar.getInstance();
        // The decorators are created before addDecorators and keep the references, so later
        // callbacks can change their data and call invalidateDecorators.
        signDecorator = new TodayDecorator(VopenApplicationLike.context());
        signDecorator.setSelectedDay(CalendarDay.from(calendar));

        todayDecorator = new SignedDecorator(this);
        monthDecorator = new LastMonthDecorator(this);
        monthDecorator.setMonth(calendar.get(Calendar.MONTH));
        signedDecorator = new PastUnsignedDecorator(this);
        signedDecorator.setCurrentMonth(calendar.get(Calendar.MONTH));
        calendarView.addDecorators(new SelectorDecorator(this,null), todayDecorator,monthDecorator,signedDecorator, signDecorator);
        calendarView.getViewTreeObserver().addOnGlobalLayoutListener(new SignLayoutRetryListener(this));
        calendarView.setOnMonthChangedListener(new SignMonthChangedListener(this));
        calendarView.setOnDateChangedListener(this);

        signNumberView = (TextView) findViewById(R.id.sign_number);

        shareStub = (ViewStub) findViewById(R.id.view_stub);
        // The stub is inflated at once so the share card exists but stays GONE; updateShareContent
        // fills it in the background.
        shareContent = shareStub.inflate().findViewById(R.id.share_content);
        shareContent.setVisibility(View.GONE);
        avatarView = (SimpleDraweeView) shareContent.findViewById(R.id.avatar);
        qrView = (ImageView) shareContent.findViewById(R.id.qr_view);
        currentDateView.setText(TimeFormatUtil.formatDate(calendar.getTime(), "yyyy-MM"));
        bigFireflyView = (BigFireflyView) findViewById(R.id.big_firefly_view);
        // The join entry is made visible unless the cached fire status equals "2"; its click
        // listener is attached in both cases.
        if (!ConfigCache.getFireStatus().equals("2")) {
            findViewById(R.id.join_firefly).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.join_firefly).setOnClickListener(new SignHomeClickListener(this));
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setRetryListener(new SignButtonClickListener(this));

        activityGateIcon = (SimpleDraweeView) findViewById(R.id.icon_activity_gate);
        refreshActivityGate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload is delayed 500ms through SignLoadRunnable, and the flag is cleared whether or
        // not a reload was posted.
        if (needRefresh) {
            // 延时刷新
            new Handler().postDelayed(new SignLoadRunnable(this), 500);
        }
        needRefresh = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the big firefly animation and recycles the share bitmap so its pixel memory is
        // freed as soon as the screen goes away.
        if (bigFireflyView != null) {
            bigFireflyView.release();
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_break_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            // With no share data yet, the share content is rebuilt and the avatar fetched again, a
            // network error toast is shown, and returning true consumes the click.
            if (shareBean == null) {
                updateShareContent();
                ToastUtils.showShortToastRes(R.string.net_close_error);
                return true;
            }
            showShare();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Request code 1 with RESULT_OK asks onResume to reload today's month; every other
            // code is handed to the Weibo share manager when one exists.
            case 1:
                if (resultCode == RESULT_OK) {
                    needRefresh = true;
                }
                break;
            default:
                if (WeiboShareManager.getInstance() != null) {
                    WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, intent);
                }
                break;
        }
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Sends sign-in request code 1 with no params or headers; the result is handled in
     * networkCallBack, case 1.
     */
    public void signIn() {
        String url = ApiUrls.SIGN_URL;
        NetworkManager.getInstance().requestWithParamsAndHeaders((NetworkCallback) this, 1, (Bundle) null, url, (Map) null, (Map) null);
        OpenEventRecorder.trackEvent(this, "sign in_click", null);
    }

    /**
     * Skips months already in loadedDates. The date key goes in the params Bundle so the callback
     * knows which month answered, even when several months are in flight.
     */
    void loadMonthSigns(Calendar calendar) {
        String date = formatMonthKey(calendar);
        if (!loadedDates.contains(date)) {
            // The full loading view covers only the current month; other months load without it.
            if(calendar.get(Calendar.MONTH) == currentMonth && currentYear == calendar.get(Calendar.YEAR)){
                loadingView.showLoading();
            }
            String url = String.format(ApiUrls.MONTH_SIGN_URL, date);
            Bundle params = new Bundle();
            params.putString("date", date);
            NetworkManager.getInstance().request(this, 2, params, url);
        }
    }

    /**
     * Loads the current month's signs again, even if they were loaded before.
     */
    void loadSignInfo() {
        // Removing the key is what lets loadMonthSigns send the request again instead of skipping
        // it.
        loadedDates.remove(formatMonthKey(calendar));
        loadMonthSigns(calendar);
    }

    /**
     * Builds the year followed by a two-digit 1-based month: Calendar.MONTH 2 becomes 3 and gets a
     * leading "0", giving "03" after the year, while MONTH 11 becomes "12" with no padding.
     */
    private String formatMonthKey(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        return month < 10 ? calendar.get(Calendar.YEAR) + "0" + month : "" + calendar.get(Calendar.YEAR) + month;
    }

    public void showSignSuccess(final SignSuBean bean) {

        // The flying firefly is added straight onto the window's decor view so it can cross the
        // toolbar and the calendar.
        final FireflyView fireflyView = new FireflyView(VopenApplicationLike.context());
        ((ViewGroup)getWindow().getDecorView()).addView(fireflyView);
        try {
            // Flight runs from today's cell to 80% of screen width and one sixth of activity
            // height; on a 1080px-wide screen endX is 864.
            fireflyView.setStartPosition(new Point(location[0], location[1]));
            int endX = (int) (DeviceUtil.screenWidth * 0.8f);
            int endY = (int) (DeviceUtil.getActivityHeight(this) * 0.16666667f);
            fireflyView.setEndPosition(new Point(endX, endY));
            fireflyView.startFlight();
            signDecorator.setSigned(true);
            calendarView.invalidateDecorators();
        } catch (Exception exception) {
        }
        // This is posted outside the try block, so SignedSuRunnable still runs 1500ms later even
        // if the animation setup threw.
        new Handler().postDelayed(new SignedSuRunnable(this, bean), 1500);

    }

    /**
     * Copies today's month, year and day from calendar into the fields used for sign-in matching,
     * then stores today's cell position in location.
     */
    final void findTodayLocation() {
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        currentDay = calendar.get(Calendar.DATE);
        Logger.log(TAG, "currentMonth : " + currentDay + " " + currentMonth + " " + currentYear);
        // Walk the calendar's pager and month views to find today's cell and record its screen position
        for (int index = 0; index < calendarView.getChildCount(); index++) {
            ViewGroup view = (ViewGroup) calendarView.getChildAt(index);
            if (view instanceof CalendarPager) {
                for (int j = 0; j < view.getChildCount(); j++) {
                    ViewGroup month = (ViewGroup) view.getChildAt(j);
                    if (month instanceof MonthView) {
                        CalendarDay c = ((MonthView) month).getMonth();
                        // Only the month page for the current month is searched; cells from
                        // adjacent months shown on that page are filtered out by the date check
                        // below.
                        if (c.getMonth() == currentMonth && currentYear == c.getYear()) {
                            for (int k = 0; k < month.getChildCount(); k++) {
                                View dayView = month.getChildAt(k);
                                if (dayView instanceof DayView) {
                                    CalendarDay date = ((DayView) dayView).getDate();
                                    if (date.getMonth() == currentMonth && currentYear == date.getYear() && date.getDay() == currentDay) {
                                        dayView.getLocationOnScreen(location);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
        switch (requestCode) {
            case 1:
                switch (response.code) {
                    // A successful sign-in updates the UI locally without reloading the month:
                    // today is marked signed, the animation runs, and the streak is raised by one.
                    case 200:
                        signResult = response.parseData(SignSuBean.class);
                        if(signResult == null){
                            ToastUtils.showShortToastRes(R.string.sign_err);
                        }else {
                            signedToday = true;
                            showSignSuccess(signResult);
                            todayDecorator.addSignedDay(CalendarDay.today());
                            calendarView.invalidateDecorators();
                            // The streak can be raised only after month data has loaded; before
                            // that, only the decorator and the animation change.
                            if (monthSign != null) {
                                monthSign.setContinuousSignCount(monthSign.getContinuousSignCount() + 1);
                                signNumberView.setText(String.format(getString(R.string.firefly_sign_number), monthSign.getContinuousSignCount()));
                            }
                            updateShareContent();
                        }
                        break;
                    // -1 is treated as a network failure; any other non-200 code shows the
                    // server's message.
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showShortToast(response.message);
                        break;
                }
                break;
            case 2:
                switch (response.code) {
                    case 200:
                        String date = params.getString("date");
                        // The month counts as loaded only when the body parses with a sign list.
                        // monthSign is replaced by whichever month answered last, and the streak
                        // and share text follow that response.
                        monthSign = response.parseData(MonthSignBean.class);
                        if (monthSign != null && monthSign.getSignList() != null) {
                            loadedDates.add(date);
                            for (MonthSignBean.SignedBean signedBean : monthSign.getSignList()) {
                                todayDecorator.addSignedDay(signedBean.getCalendarDay());
                                signedDecorator.addSignedDay(signedBean.getCalendarDay());
                                // The bean's month is compared after subtracting 1, to match the
                                // 0-based currentMonth; the year must match currentYear.
                                if (!signedToday && (signedBean.getMonth() -1) == currentMonth && signedBean.getDay() == currentDay && signedBean.getCalendarDay().getYear() == currentYear) {
                                    signedToday = true;
                                    bigFireflyView.setVisibility(View.VISIBLE);
                                    bigFireflyView.startAnimation(1000);
                                }
                            }
                            // The today decorator's signed flag follows signedToday, which stays
                            // true once set by an earlier month or a sign-in.
                            signDecorator.setSigned(signedToday);
                            calendarView.invalidateDecorators();
                            signNumberView.setText(String.format(getString(R.string.firefly_sign_number), monthSign.getContinuousSignCount()));
                            updateShareContent();
                            loadingView.hide();
                        } else if (date.equals(formatMonthKey(calendar))) {
                            loadingView.showNetErrorWithRetry();
                        }
                        break;
                    // Transport failure for the current month shows the retry screen; failures for
                    // other months only show a toast. Other response codes for month loads change
                    // nothing.
                    case -1:
                        String earlierDate = params.getString("date");
                        if(earlierDate.equals(formatMonthKey(calendar))){
                            loadingView.showNetErrorWithRetry();
                        }else{
                            ToastUtils.showShortToastRes(R.string.network_error);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Clears the selection at once so taps never leave a cell selected; the calendar is used
        // only as a sign-in trigger.
        widget.setDateSelected(date,false);
        if(!signedToday){
            // This compares the CalendarDay month directly with currentMonth, which is
            // Calendar.MONTH based, and signs in only on a tap on today's cell while not yet
            // signed.
            boolean sameDate = date.getMonth() == currentMonth && date.getDay() == currentDay && date.getYear() == currentYear;
            if (sameDate) {
                signIn();
            }
        }
    }

    private void updateShareContent() {
        // Does nothing until month data exists, because every text here comes from the streak
        // count.
        if (monthSign != null) {
            ((TextView) shareContent.findViewById(R.id.name)).setText(LoginConfig.getUserNick());
            ((TextView) shareContent.findViewById(R.id.date)).setText(TimeFormatUtil.formatDate(calendar.getTime(), "yyyy-MM-dd"));
            String shareSignText = String.format(getResources().getString(signedToday ? R.string.sign_share_signed_text : R.string.sign_share_unsigned_text), monthSign.getContinuousSignCount());
            ((TextView) shareContent.findViewById(R.id.sign_number)).setText(shareSignText);
            // Picks the description band by streak: 0, 1–3, 4–7, 8–14 and 15–29 have their own
            // strings, and any other value, such as 30 or more, uses sign_des_30; a streak of 10,
            // for example, gets sign_des_8_14.
            String des = monthSign.getContinuousSignCount() == 0 ? getString(R.string.sign_des_0) : (monthSign.getContinuousSignCount() <= 7 && monthSign.getContinuousSignCount() >= 4) ? getString(R.string.sign_des_4_7) : (monthSign.getContinuousSignCount() <= 3 && monthSign.getContinuousSignCount() >= 1) ? getString(R.string.sign_des_1_3) : (monthSign.getContinuousSignCount() <= 14 && monthSign.getContinuousSignCount() >= 8) ? getString(R.string.sign_des_8_14) : (monthSign.getContinuousSignCount() <= 29 && monthSign.getContinuousSignCount() >= 15) ? getString(R.string.sign_des_15_29) : getString(R.string.sign_des_30);
            ((TextView) shareContent.findViewById(R.id.sign_des)).setText(des);

            // The avatar is fetched again each time so SignImageCallback can render the refreshed
            // card.
            loadShareBitmap(LoginConfig.getPicUrl());
        }
    }

    /**
     * Creates the ShareHelper once and attaches a dismiss listener; later calls reuse it and reset
     * its scene. It shares nothing while shareBean is null, and any exception is only printed.
     */
    public void showShare() {
        try {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.SIGN_SU);
                shareHelper.setDismissListener(new SignDismissListener(this));
            }else{
                shareHelper.setShareScene(ShareScene.SIGN_SU);
            }
            if(shareBean != null){
                shareHelper.share(shareBean, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadShareBitmap(String avatar) {
        FrescoUtil.fetchBitmap(this, avatar, new SignImageCallback(this));
    }

    /**
     * The gate icon is hidden unless cached config exists with stickSwitch equal to 1. The click
     * listener is set whenever the switch is on, even if no icon URL is given and the icon stays
     * in its layout state.
     */
    public void refreshActivityGate() {
        ActivityConfigInfo gateInfo = AppCache.getActivityConfigInfo();
        if (gateInfo == null || gateInfo.stickSwitch != 1) {
            activityGateIcon.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(gateInfo.signIcon)) {
                activityGateIcon.setVisibility(View.VISIBLE);
                FrescoUtil.loadAnimated(activityGateIcon, gateInfo.signIcon);
            }
            activityGateIcon.setOnClickListener(new SignGateClickListener(this, gateInfo));
        }
    }
}
