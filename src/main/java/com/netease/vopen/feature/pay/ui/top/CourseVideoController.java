/*
 * A media controller for a course video that switches between a portrait and a full-screen control
 * bar, cycles playback speed and counts down the seconds left in a trial play. Views are looked up
 * in initControllerView, and setFullWindow, show, setSpeed and nextSpeed use them, so that setup
 * must run first. bindCourse stores the course and the trial length. setProgress refreshes the
 * full-screen times and the countdown, and setFullWindow calls it again after moving the one
 * shared progress bar, mProgress, into the container for the new mode. The speed is kept as an
 * index into two parallel arrays.
 */
package com.netease.vopen.feature.pay.ui.top;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.player.ne.BaseMediaController;

public class CourseVideoController extends BaseMediaController {

    // port
    private RelativeLayout portBottomLayout; 
    private LinearLayout portSeekView;              // 竖屏播放进度
    private TextView portSpeedText;                // 竖屏播放速度
    private View portTryTimeLayout;                 // 竖屏试听剩余时间
    private TextView portTryTimeText;               // 竖屏试听剩余时间text

    // full
    private ImageView backButton;               // full 返回按钮
    private TextView fullTitleText;             // full 标题
    private ImageView landServiceButton;        // 全屏客服
    private ImageView landShareButton;          // 全屏分享

    private RelativeLayout landBottomLayout;    // 全屏控制器
    private FrameLayout landSeekContent; // 全屏播放进度
    private TextView landTimeCurrent;           // 全屏播放进度
    private TextView landTimeTotal;             // 全屏播放进度
    private TextView landSpeedText; // 全屏播放速度
    private View landTryTimeLayout;             // 全屏试听剩余时间布局
    private TextView landTryTimeText;           // 全屏试听剩余时间

    private ActionListener serviceListener = null;
    private ShareListener shareListener = null;

    private CourseInfoBean courseInfo;

    // 播放速度
    private String speedStrs[] = {"0.75x", "1.0x", "1.25x", "1.5x", "2.0x"};
    /**
     * Parallel to speedStrs: one index picks both the label and the value, so the two arrays must
     * keep the same length and order (five entries, 0 to 4).
     */
    private float speedLevel[] = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Starts at 1, which is 1.0x and matches getInitSpeedPos.
     */
    private int speed_pos = 1;

    // 试听时长（秒）
    private long tryStudyTime = -1;

    public CourseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Inflating with this as root and attaching returns this controller itself as the controller
     * view.
     */
    @Override
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflate.inflate(R.layout.pay_course_top_video_controller, this);
    }

    /**
     * Inflates the same layout as makeControllerView directly into this controller.
     */
    @Override
    protected void init() {
        LayoutInflater inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.pay_course_top_video_controller, this);
    }

    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);
        portBottomLayout = (RelativeLayout) v.findViewById(R.id.view_bottom_port);
        portSeekView = (LinearLayout) v.findViewById(R.id.seek_view_port);
        portSpeedText = (TextView) v.findViewById(R.id.speed_view_port);
        portTryTimeLayout = v.findViewById(R.id.try_time_remain_port_layout);
        portTryTimeText = (TextView) v.findViewById(R.id.try_time_remain_port_tv);

        final SeekBar seekBar = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
        portSeekView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Touches within 500 px above or below the bar's hit rectangle are moved onto the
                // bar's vertical centre, so the thin bar can be dragged from the taller portrait
                // area; touches farther away return false and stay unconsumed.
                Rect r = new Rect();
                seekBar.getHitRect(r);
                //超出y范围
                if (e.getY() < r.top - 500 || e.getY() > r.bottom + 500)
                    return false;
                //计算当前的x
                float nY = r.top + r.height() / 2;
                // x is made relative to the bar and clamped to its width, e.g. with left 40 and
                // width 600, touch x 20 gives 0 and touch x 700 gives 660, clamped to 600.
                float nX = e.getX() - r.left;

                if (nX < 0) {
                    nX = 0;
                } else if (nX > r.width()) {
                    nX = r.width();
                }

                // The copy keeps the original down time, event time, action and meta state, so a
                // down, move, up sequence reaches the seek bar in order.
                MotionEvent event = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getAction(), nX,
                        nY, e.getMetaState());
                return seekBar.onTouchEvent(event);
            }
        });

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // onBackListener comes from the base class, and a null listener makes the back
                // button do nothing.
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
            }
        });
        fullTitleText = (TextView) findViewById(R.id.title_full);

        landShareButton = (ImageView) findViewById(R.id.share_land);
        landShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });

        landServiceButton = (ImageView) findViewById(R.id.service_land);
        landServiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (serviceListener != null) {
                    serviceListener.onAction();
                }
            }
        });

        landBottomLayout = (RelativeLayout) v.findViewById(R.id.view_bottom_land);
        landSeekContent = (FrameLayout) v.findViewById(R.id.seek_view_content_land);
        landTimeCurrent = (TextView) v.findViewById(R.id.mediacontroller_time_current_land);
        landTimeTotal = (TextView) v.findViewById(R.id.mediacontroller_time_total_land);
        landSpeedText = (TextView) v.findViewById(R.id.speed_view_land);
        landTryTimeLayout = v.findViewById(R.id.try_time_remain_land_layout);
        landTryTimeText = (TextView) v.findViewById(R.id.try_time_remain_land_tv);

        // Pause clicks go straight to mPauseListener from the base class.
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPauseListener.onClick(v);
            }
        });
    }

    @Override
    @Deprecated
    public void setFullWindow(boolean isFullScreen) {
        super.setFullWindow(isFullScreen);
        if (isFullScreen) {
            // full
            landBottomLayout.setVisibility(View.VISIBLE);
            // 重新布局播放进度
            ViewParent parent = mProgress.getParent();
            ((ViewGroup) parent).removeView(mProgress);
            landSeekContent.addView(mProgress);
            // 试听剩余时间
            if (tryStudyTime > 0) { // 试听
                // Refreshes times and the trial countdown right away for the newly shown layout.
                setProgress();
            }

            portBottomLayout.setVisibility(View.GONE);

            // 分享按钮
            landShareButton.setVisibility(View.VISIBLE);
            // Hides the portrait countdown so it does not show under the full-screen bar.
            portTryTimeLayout.setVisibility(View.GONE);
        } else {
            // port
            landBottomLayout.setVisibility(View.GONE);
            // The full-screen countdown is hidden when leaving full screen.
            landTryTimeLayout.setVisibility(View.GONE);
            portBottomLayout.setVisibility(View.VISIBLE);

            // 重新布局播放进度
            ViewParent parent = mProgress.getParent();
            ((ViewGroup) parent).removeView(mProgress);
            portSeekView.addView(mProgress);

            landShareButton.setVisibility(View.GONE);
            if (tryStudyTime > 0) { // 试听
                setProgress();
            }
        }

        // The scale icon shows the opposite action of the current mode, and updatePausePlay resets
        // the pause icon for the new layout.
        mSetPlayerScaleButton.setImageResource(isFullScreen ? R.drawable.video_unfull: R.drawable.video_full);
        updatePausePlay();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);

        // With a non-zero timeout, message 1 is cleared and then scheduled again, so only one
        // stays pending and the timeout restarts on each show; 0 schedules nothing.
        if (timeout != 0) {
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1), timeout);
        }

        // Both speed labels are refreshed and their click listeners set again on every show; a
        // click on either calls nextSpeed.
        landSpeedText.setText(speedStrs[speed_pos]);
        landSpeedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSpeed();
            }
        });
        portSpeedText.setText(speedStrs[speed_pos]);
        portSpeedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSpeed();
            }
        });
    }

    @Override
    protected long setProgress() {
        // The base result is the position in milliseconds and is divided by 1000 for
        // formatElapsedTime, e.g. mDuration 3723000 gives 3723 s, shown as 1:02:03.
        long current = super.setProgress();
        //全屏  总时间
        if (landTimeTotal != null && mDuration > 0) {
            landTimeTotal.setText(DateUtils.formatElapsedTime(mDuration / 1000));
        } else {
            // A duration that is not positive shows a placeholder instead of a time.
            landTimeTotal.setText("--:--:--");
        }

        //全屏 当前播放时间
        if (landTimeCurrent != null) {
            landTimeCurrent.setText(DateUtils.formatElapsedTime(current / 1000));
        }

        // The countdown runs only for a bound course whose enable() is false, e.g. tryStudyTime
        // 300 at position 125000 ms gives 175 left; at 300 s or later, or with tryStudyTime -1,
        // timeLeft is not positive and the layout is hidden.
        if (courseInfo != null && !courseInfo.enable()) {
            // 试听剩余时间
            if (mIsFullScreen) {
                long timeLeft = tryStudyTime - current / 1000;
                if (timeLeft > 0) {
                    landTryTimeLayout.setVisibility(View.VISIBLE);
                    landTryTimeText.setText(String.valueOf(timeLeft));
                } else {
                    landTryTimeLayout.setVisibility(View.GONE);
                }
            } else {
                long timeLeft = tryStudyTime - current / 1000;
                if (timeLeft > 0) {
                    portTryTimeLayout.setVisibility(View.VISIBLE);
                    portTryTimeText.setText(String.valueOf(timeLeft));
                } else {
                    portTryTimeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Courses with enable() true, or no bound course, show neither countdown.
            portTryTimeLayout.setVisibility(View.GONE);
            landTryTimeLayout.setVisibility(View.GONE);
        }

        return current;
    }

    @Override
    public void updatePausePlay() {
        // The button always stays visible; only the icon changes, and a null player gets the play
        // icon.
        if (mPauseButton == null)
            return;

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPauseButton.setVisibility(VISIBLE);
            mPauseButton.setImageResource(R.drawable.course_video_pause_icon);
        } else {
            mPauseButton.setVisibility(VISIBLE);
            mPauseButton.setImageResource(R.drawable.course_video_play_icon);
        }
    }

    /**
     * Changes only the index and labels and not the player's speed, unlike nextSpeed; an index
     * outside 0 to 4 throws ArrayIndexOutOfBoundsException from speedStrs.
     */
    public void setSpeed(int speedPos) {
        speed_pos = speedPos;
        landSpeedText.setText(speedStrs[speedPos]);
        portSpeedText.setText(speedStrs[speed_pos]);
    }

    public int getInitSpeedPos() {
        return 1;
    }

    /**
     * Returns the index and not the rate; getSpeedValue turns an index into a rate.
     */
    public int getSpeedPos() {
        try {
            return speed_pos;
        } catch (Exception e) {
            e.printStackTrace();
            return getInitSpeedPos();
        }
    }

    /**
     * An out-of-range index is caught and falls back to speedLevel[1], so 7 gives 1.0f.
     */
    public float getSpeedValue(int speedPos) {
        try {
            return speedLevel[speedPos];
        } catch (Exception e) {
            e.printStackTrace();
            return speedLevel[getInitSpeedPos()];
        }
    }

    private void setTitle(String title) {
        // A null or empty title keeps the one already shown.
        if (fullTitleText != null && !TextUtils.isEmpty(title)) {
            fullTitleText.setText(title);
        }
    }

    public void bindCourse(CourseInfoBean _courseInfo, PayMusicInfo info) {
        // A null info ignores the whole call and keeps the earlier course and trial length.
        if (info == null) {
            return;
        }

        // May be null even when info is not, and setProgress then hides both countdowns.
        courseInfo = _courseInfo;
        // 试听时长赋值
        tryStudyTime = -1;
        // 试听
        if (info.getTryStudyTime() != info.getDuration()) {
            // The trial length is kept only when it differs from the full duration, since equal
            // values mean the whole item plays; setProgress treats it as seconds.
            tryStudyTime = info.getTryStudyTime();
        }
        setTitle(info.getTitle());
    }

    @Override
    public void setOnShareListener(ShareListener listener) {
        // A null listener clears it, and the share click then does nothing.
        shareListener = listener;
    }

    public void setOnServiceListener(ActionListener listener) {
        serviceListener = listener;
    }

    /**
     * Callback fired by the full-screen service button.
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * Moves to the next rate and applies it to mPlayer, which must be non-null; from index 4
     * (2.0x) the increment reaches 5, the array length, and wraps to 0 (0.75x).
     */
    private void nextSpeed() {
        // 循环切换倍速
        if (++speed_pos == speedLevel.length) {
            speed_pos = 0;
        }
        landSpeedText.setText(speedStrs[speed_pos]);
        portSpeedText.setText(speedStrs[speed_pos]);
        mPlayer.setSpeed(speedLevel[speed_pos]);
    }

}
