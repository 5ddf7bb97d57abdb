/*
 * Provides the on-screen controls for a paid-course video player: a bottom bar that switches
 * between portrait and landscape layouts, a playback-speed toggle, and a countdown of the trial
 * seconds left. The layout is inflated into the controller itself and initControllerView looks up
 * and wires the views. setFullWindow moves the single shared progress bar between the two bottom
 * bars. setProgress refreshes the time labels and the countdown from the courseInfo and
 * tryStudyTime that bindCourseInfo stores. speedIndex is shared by cycleSpeed, setSpeed and show,
 * so both speed labels always show the same value.
 */
package com.netease.vopen.pay.ui.top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.video.ShareListener;

public class CourseVideoController extends BaseMediaController {

    private RelativeLayout bottomPortLayout;
    private LinearLayout seekViewPort;
    private TextView speedViewPort;

    private View tryTimeRemainPortLayout;
    private TextView tryTimeRemainPortText;

    private ImageView backButton;

    private TextView titleView;

    private ImageView shareLandButton;
    private ImageView serviceLandButton;

    private RelativeLayout bottomLandLayout;
    private FrameLayout seekViewContentLand;
    private TextView currentTimeLand;
    private TextView totalTimeLand;
    private TextView speedViewLand;

    private View tryTimeRemainLandLayout;
    private TextView tryTimeRemainLandText;

    private PayCourseBean.CourseInfoBean courseInfo;

    private ShareListener shareListener = null;
    private ServiceListener serviceListener = null;

    /**
     * Parallel arrays indexed by speedIndex: the label at an index names the rate at the same
     * index in speedValues.
     */
    private String[] speedLabels = {"1.0x", "1.25x", "1.5x"};
    private float[] speedValues = {1f, 1.25f, 1.5f};
    private int speedIndex = 0;
    /**
     * Trial length in seconds, compared with the playback position divided by 1000; -1 means no
     * countdown, because the remaining time can then never be positive.
     */
    private long tryStudyTime = -1;

    public CourseVideoController(Context context) {
        super(context);

        // Only the code-built path initialises itself here; the XML constructor relies on the base
        // class alone.
        if (!mFromXml) {
            if (initController(context))
                initFloatingWindow();
        }
    }

    public CourseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the same layout as init() directly into this view, so the returned root is the
        // controller itself.
        return inflate.inflate(R.layout.pay_course_top_video_controller, this);
    }

    @Override
    protected void init() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.pay_course_top_video_controller, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);

        bottomPortLayout = (RelativeLayout) v.findViewById(R.id.view_bottom_port);
        seekViewPort = (LinearLayout) v.findViewById(R.id.seek_view_port);
        speedViewPort = (TextView) v.findViewById(R.id.speed_view_port);

        tryTimeRemainPortLayout = v.findViewById(R.id.try_time_remain_port_layout);
        tryTimeRemainPortText = (TextView) v.findViewById(R.id.try_time_remain_port_tv);

        final SeekBar seekBar = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
        // Forward touches near the seek bar to it, clamped to its horizontal bounds
        seekViewPort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                Rect rect = new Rect();
                seekBar.getHitRect(rect);
                if (event.getY() >= (rect.top - 500) &&
                        event.getY() <= (rect.bottom + 500)) {
                    // The forwarded event is pinned to the bar's vertical centre, and x is made
                    // relative to the bar's left edge and clamped to [0, width]. With left 40 and
                    // width 600, a touch at x 20 becomes 0 and one at x 700 becomes 600.
                    float y = rect.top + rect.height() / 2;
                    float x = event.getX() - rect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), x, y, event.getMetaState());

                    result = seekBar.onTouchEvent(me);
                }
                // Stays false outside the band, so those touches are not consumed here.
                return result;
            }
        });

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
            }
        });

        titleView = (TextView) findViewById(R.id.title_full);

        shareLandButton = (ImageView) findViewById(R.id.share_land);
        shareLandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) shareListener.onShare();
            }
        });

        serviceLandButton = (ImageView) findViewById(R.id.service_land);
        serviceLandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceListener != null)
                    serviceListener.onServiceClick();
            }
        });

        bottomLandLayout = (RelativeLayout) v.findViewById(R.id.view_bottom_land);
        seekViewContentLand = (FrameLayout) v.findViewById(R.id.seek_view_content_land);
        currentTimeLand = (TextView) v.findViewById(R.id.mediacontroller_time_current_land);
        totalTimeLand = (TextView) v.findViewById(R.id.mediacontroller_time_total_land);
        speedViewLand = (TextView) v.findViewById(R.id.speed_view_land);

        tryTimeRemainLandLayout = v.findViewById(R.id.try_time_remain_land_layout);
        tryTimeRemainLandText = (TextView) v.findViewById(R.id.try_time_remain_land_tv);

        mPauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delegates to the base class's pause listener so play/pause toggling keeps its
                // inherited behaviour.
                mPauseListener.onClick(v);
            }
        });
    }

    @Deprecated
    @Override
    public void setFullWindow(boolean fullScreenMode) {
        super.setFullWindow(fullScreenMode);

        // Move the progress bar between the portrait and landscape bottom bars
        if (fullScreenMode) {
            bottomLandLayout.setVisibility(VISIBLE);
            ((ViewGroup) mProgress.getParent()).removeView(mProgress);
            seekViewContentLand.addView(mProgress);

            // Refreshes the countdown right away so it appears in the landscape bar without
            // waiting for the next progress update.
            if (tryStudyTime > 0) setProgress();

            bottomPortLayout.setVisibility(GONE);

            shareLandButton.setVisibility(VISIBLE);

            // Only the countdown for the current orientation stays visible; the other one is
            // hidden here and in the else branch.
            tryTimeRemainPortLayout.setVisibility(GONE);
        } else {
            bottomLandLayout.setVisibility(GONE);
            tryTimeRemainLandLayout.setVisibility(GONE);

            bottomPortLayout.setVisibility(VISIBLE);
            ((ViewGroup) mProgress.getParent()).removeView(mProgress);
            seekViewPort.addView(mProgress);

            shareLandButton.setVisibility(GONE);

            if (tryStudyTime > 0) setProgress();
        }
        // The scale button shows the "exit full screen" icon while in landscape and the "enter"
        // icon otherwise.
        mSetPlayerScaleButton.setImageResource(fullScreenMode ?
                R.drawable.video_unfull : R.drawable.video_full);
        updatePausePlay();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (timeout != 0) {
            // Cancels any pending message 1 and schedules a new one after timeout ms; a timeout of
            // zero leaves the handler untouched.
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(1),
                    timeout);
        }

        // Labels and click listeners are refreshed on every show, so both labels reflect
        // speedIndex even after setSpeed.
        speedViewLand.setText(speedLabels[speedIndex]);
        speedViewLand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleSpeed();
            }
        });

        speedViewPort.setText(speedLabels[speedIndex]);
        speedViewPort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleSpeed();
            }
        });
    }

    @Override
    protected long setProgress() {
        // The position is in milliseconds; it and mDuration are divided by 1000 because
        // formatElapsedTime takes seconds.
        long position = super.setProgress();

        if (totalTimeLand != null && mDuration > 0)
            totalTimeLand.setText(DateUtils.formatElapsedTime(mDuration / 1000));
        else
            totalTimeLand.setText("--:--:--");

        if (currentTimeLand != null) {
            currentTimeLand.setText(DateUtils.formatElapsedTime(position / 1000));
        }

        // No countdown is shown when no course is bound or the course is enabled; both layouts are
        // hidden.
        if (courseInfo == null || courseInfo.enable()) {
            tryTimeRemainPortLayout.setVisibility(GONE);
            tryTimeRemainLandLayout.setVisibility(GONE);
        } else {
            if (mIsFullScreen) {
                // For example, a tryStudyTime of 300 at position 125000 ms shows 175; at 300000 ms
                // the result is 0 and the layout is hidden.
                long tryTimeRemain = tryStudyTime - position / 1000;
                if (tryTimeRemain > 0) {
                    tryTimeRemainLandLayout.setVisibility(VISIBLE);

                    tryTimeRemainLandText.setText(String.valueOf(tryTimeRemain));
                } else {
                    tryTimeRemainLandLayout.setVisibility(GONE);
                }
            } else {
                long tryTimeRemain = tryStudyTime - position / 1000;
                if (tryTimeRemain > 0) {
                    tryTimeRemainPortLayout.setVisibility(VISIBLE);
                    tryTimeRemainPortText.setText(String.valueOf(tryTimeRemain));
                } else {
                    tryTimeRemainPortLayout.setVisibility(GONE);
                }
            }
        }

        return position;
    }

    @Override
    public void updatePausePlay() {
        if (mPauseButton == null)
            return;

        // The button is visible in both cases and only its icon changes; a null player counts as
        // not playing and shows the play icon.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPauseButton.setVisibility(VISIBLE);
            mPauseButton.setImageResource(R.drawable.course_video_pause_icon);
        } else {
            mPauseButton.setVisibility(VISIBLE);
            mPauseButton.setImageResource(R.drawable.course_video_play_icon);
        }
    }

    /**
     * @param speedIndex 0,1,2,下标来设置倍速
     */
    public void setSpeed(int speedIndex) {
        // Updates only the two labels and does not call mPlayer.setSpeed. The index must be 0, 1
        // or 2 because it indexes speedLabels directly.
        this.speedIndex = speedIndex;
        speedViewLand.setText(speedLabels[this.speedIndex]);
        speedViewPort.setText(speedLabels[this.speedIndex]);
    }

    private void setTitle(String title) {
        // An empty or null title keeps whatever text the view already shows.
        if (titleView == null || TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    public void bindCourseInfo(PayCourseBean.CourseInfoBean courseInfo, PayMusicInfo info) {
        // When info is null the whole call does nothing, so the previous courseInfo and
        // tryStudyTime stay in place.
        if (info != null) {
            this.courseInfo = courseInfo;
            tryStudyTime = -1;
            // A trial time equal to the full duration leaves tryStudyTime at -1, so no countdown
            // appears; any other value is stored as the trial length.
            if (info.getTryStudyTime() != info.getDuration()) {
                tryStudyTime = info.getTryStudyTime();
            }

            setTitle(info.getTitle());
        }
    }

    @Override
    public void setOnShareListener(ShareListener shareListener) {
        // Stored here and invoked by the landscape share button's click handler.
        this.shareListener = shareListener;
    }

    public void setOnServiceListener(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    private void cycleSpeed() {
        // Wraps 0→1→2→0: at index 2 the increment gives 3, which resets to 0, showing "1.0x" and
        // applying 1f.
        speedIndex++;
        if (speedIndex == 3) {
            speedIndex = 0;
        }
        speedViewLand.setText(speedLabels[speedIndex]);
        speedViewPort.setText(speedLabels[speedIndex]);

        // Unlike setSpeed, this also applies the new rate to the player.
        mPlayer.setSpeed(speedValues[speedIndex]);
    }

    /**
     * Callback for the landscape service button; the click is dropped while no listener is set.
     */
    public interface ServiceListener {
        void onServiceClick();
    }
}
