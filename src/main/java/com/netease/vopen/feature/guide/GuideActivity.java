/*
 * Shows the first onboarding screen with today's date and two choices. Choosing 提升自己 opens
 * GuideClassifyActivity and leaves this screen open under it. Choosing 随便看看 opens HomeActivity,
 * calls GuideClassifyPresenter.onGoHome and finishes. The screen also closes whenever a
 * GUIDE_FINISH GuideEvent is posted on EventBus; it registers in onCreate and unregisters in
 * onDestroy. initDate and initViews must both run before showDate, which reads the date fields and
 * timeText.
 */
package com.netease.vopen.feature.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.event.GuideEvent;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.guide.presenter.GuideClassifyPresenter;
import com.netease.vopen.util.galaxy.GalaxyReporter;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * Desction: 新手引导页
 */
public class GuideActivity extends BaseActivity {

    /**
     * Used only by initDate to split the current moment into year, month and day.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * These three stay 0 until initDate runs.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;

    private TextView timeText;
    private ImageView promoteImage;
    private TextView promoteText;
    private ImageView browseImage;
    private TextView browseText;

    /**
     * A non-Activity context has no task to launch into, so Android requires
     * FLAG_ACTIVITY_NEW_TASK there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_main);

        // 日历
        initDate();

        // view start
        initViews();

        // 日历
        showDate();

        // evenbus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // evenbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * EventBus calls methods with this name on the main thread. Any GUIDE_FINISH event closes this
     * screen; other types are ignored.
     */
    public void onEventMainThread(GuideEvent event) {
        switch (event.type) {
            case GUIDE_FINISH:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 日历功能
     */
    private void initDate() {
        calendar.setTime(new Date());
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
    }

    private void initViews() {
        timeText = findViewById(R.id.guide_time_tv);

        promoteImage = findViewById(R.id.guide_promote);
        // The image and its label both use the activity's onClick, so tapping either one does the
        // same thing.
        promoteImage.setOnClickListener(this);
        promoteText = findViewById(R.id.guide_promote_tv);
        promoteText.setOnClickListener(this);

        browseImage = findViewById(R.id.guide_browse);
        browseImage.setOnClickListener(this);
        browseText = findViewById(R.id.guide_browse_tv);
        browseText.setOnClickListener(this);
    }

    private void showDate() {
        // The three numbers go into the guide_time format as strings, in year, month, day order.
        timeText.setText(this.getResources().getString(R.string.guide_time, String.valueOf(year), String.valueOf(month), String.valueOf(day)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each image shares its case with its label, so both give the same navigation and the
            // same report.
            case R.id.guide_promote:
            case R.id.guide_promote_tv:
                // 提升自己
                goClassify();
                GalaxyReporter.reportGuideClick("新手引导页", "第一页", String.valueOf(mRefreshTime), "提升自己");
                break;
            case R.id.guide_browse:
            case R.id.guide_browse_tv:
                // 随便看看
                goHome();
                GalaxyReporter.reportGuideClick("新手引导页", "第一页", String.valueOf(mRefreshTime), "随便看看");
                break;
            default:
                break;
        }
    }

    private void goHome() {
        // No navigation happens once finish has been called, so a late second tap opens nothing.
        if (isFinishing()) {
            return;
        }

        HomeActivity.start(this);
        GuideClassifyPresenter.onGoHome();

        // Finishing after starting Home removes the guide from the back stack.
        finish();
    }

    private void goClassify() {
        if (isFinishing()) {
            return;
        }

        // This screen is not finished, so Back from the classify screen returns here.
        GuideClassifyActivity.start(this);
    }
}
