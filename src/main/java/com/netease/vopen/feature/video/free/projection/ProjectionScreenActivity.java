/*
 * Shows a screen that searches for cast devices and lists the ones found. Tapping a device starts
 * casting the intent's URL and closes the screen with a result code. onCreate builds the views and
 * starts a spinning search icon. It then registers this activity with ScreenCastManager as its
 * DeviceListener and creates a main-thread Handler. Each device callback is posted through that
 * Handler so the list is rebuilt on the UI thread. ScreenCastManager is initialised here and
 * released in onDestroy, so the two calls bracket the activity's lifetime.
 */
package com.netease.vopen.feature.video.free.projection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.feedback.FeedbackDialog;
import com.netease.vopen.feature.feedback.beans.FeedBackDialogBean;
import com.netease.vopen.screencast.CastDevice;
import com.netease.vopen.screencast.DeviceListener;
import com.netease.vopen.screencast.ScreenCastManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class ProjectionScreenActivity extends BaseActivity implements DeviceListener {

    public static final String FEEDBACK_CONTENT = "FEEDBACK_CONTENT";
    /**
     * Passed to setResult just before finish(), so a caller that started this screen for a result
     * sees this value (0x1A, that is 26) as the result code.
     */
    public static final int RESULT_CHOOSE_SCREEN = 0x1A;//选择投屏设备后返回的结果码

    private ViewGroup actionBarLayout;
    private ImageView searchIcon;
    private LinearLayout deviceContainer, feedbackLayout;

    private FeedbackDialog feedBackDialog;

    /**
     * Intent extra holding the address to cast; it is read once in onCreate and passed unchanged
     * to startCast, so it is null if the extra is absent.
     */
    public static final String KEY_URL = "url";

    /**
     * Bound to the main Looper; device rows and delayed cast actions are posted through it so view
     * changes run on the UI thread.
     */
    private Handler handler;

    private String url;

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_projection_screen);

        initViews();

        adapterStatusBarHeight(actionBarLayout, true, true);

        // The activity registers itself as listener here, so device lists are delivered through
        // onDevicesRecieved from now until release in onDestroy.
        initScreenCast();

        handler = new Handler(Looper.getMainLooper());

        url = getIntent().getStringExtra(KEY_URL);
    }

    private void initScreenCast() {
        ScreenCastManager.getInstance().init();
        ScreenCastManager.getInstance().setDeviceListener(this);
    }

    @Override
    public void onDevicesRecieved(List<CastDevice> list) {
        updateDeviceView(list);
    }

    /**
     * synchronized only guards the post call; the rebuild itself runs later on the main thread.
     * Each call clears the container and rebuilds it from the whole list, so every callback is
     * treated as a full snapshot and not a delta. A null or empty list leaves the container empty,
     * and null entries are skipped.
     */
    private synchronized void updateDeviceView(final List<CastDevice> devices) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UiLog.logInfo("ProjectionScreenActivity", "updateDeviceView");
                deviceContainer.removeAllViews();
                if (CollectionUtils2.isEmpty(devices)) {
                    return;
                }

                for (final CastDevice device : devices) {
                    if (device == null) {
                        continue;
                    }

                    // Inflated without a parent; the row gets the container's default layout
                    // params when addView is called.
                    View view = LayoutInflater.from(ProjectionScreenActivity.this).inflate(R.layout.projection_screen_item, null, false);
                    final TextView nameView = view.findViewById(R.id.device_name_tv);
                    nameView.setText(device.name);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tapped row is highlighted first, and casting is delayed by 500
                            // ms so the highlight is visible before the activity finishes.
                            nameView.setBackground(getDrawable(R.drawable.bg_8dp_green));
                            nameView.setTextColor(getResources().getColor(R.color.white));
                            reportClick("");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    castAndFinish(device.name);
                                }
                            }, 500);
                        }
                    });

                    deviceContainer.addView(view);

                }
            }
        });

    }

    /**
     * The result is set before finish() so it is the value delivered back to the caller; the cast
     * is started with the device name and the URL from the intent.
     */
    private void castAndFinish(String name) {
        setResult(RESULT_CHOOSE_SCREEN);
        ScreenCastManager.getInstance().startCast(name, url);
        finish();
    }

    private void initViews() {

        actionBarLayout = findViewById(R.id.action_bar_layout);

        searchIcon = findViewById(R.id.search_icon_iv);

        // Posted so that the icon has been measured; the pivot is its centre in pixels, using
        // integer division, so a 48 px wide icon pivots at x = 24.
        searchIcon.post(new Runnable() {
            @Override
            public void run() {
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.ABSOLUTE, searchIcon.getWidth() / 2, Animation.ABSOLUTE,
                        searchIcon.getHeight() / 2);
                rotateAnimation.setDuration(1500L);
                // Repeats forever at 1.5 s per turn; the linear interpolator keeps the speed
                // constant instead of easing at each turn.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                searchIcon.startAnimation(rotateAnimation);
            }
        });

        deviceContainer = findViewById(R.id.search_device_container);

        feedbackLayout = findViewById(R.id.screen_cast_guide_layout_feedback_ll);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick("");
                // The dialog is created once, on the first tap, and reused on later taps; only the
                // option list is rebuilt each time.
                if (feedBackDialog == null) {
                    feedBackDialog = new FeedbackDialog(ProjectionScreenActivity.this, "projection_screen_suggestion");
                    feedBackDialog.setHint("请具体说明问题，我们会尽快帮你解决");
                }

                List<FeedBackDialogBean> list = new ArrayList<FeedBackDialogBean>();
                list.add(new FeedBackDialogBean("", false));
                list.add(new FeedBackDialogBean("", false));
                list.add(new FeedBackDialogBean("", false));
                list.add(new FeedBackDialogBean("", false));
                list.add(new FeedBackDialogBean("", false));

                // The text passed in the FEEDBACK_CONTENT intent extra, if any, is handed to the
                // dialog together with the option list.
                feedBackDialog.showDialog(list, getIntent().getStringExtra(FEEDBACK_CONTENT), "");
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager that was set up in initScreenCast.
        ScreenCastManager.getInstance().release();
    }

    /**
     * Sends an entry click event whose column comes from getOuterColumn() and whose tag is the
     * given string.
     */
    private void reportClick(String tag) {
        ENTRYXBean xBean = new ENTRYXBean();
        xBean.column = getOuterColumn();
        xBean._pt ="";
        xBean.tag = tag;
        GalaxyReporter.reportEntryx(xBean);
    }
}
