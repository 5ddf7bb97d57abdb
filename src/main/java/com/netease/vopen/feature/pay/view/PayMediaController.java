/*
 * Extends the base media controller with a share button, a speed button and a countdown of trial
 * time, all found in the pay_media_controller layout by initControllerView. Each tap on the speed
 * label moves an index through three labels and passes that index to the SpeedListener; the player
 * itself is not changed here. Each setProgress call works out the trial seconds left from
 * freeDuration and shows or hides the countdown. Listeners and trial settings come from setters
 * and stay null or at their defaults until set.
 */
package com.netease.vopen.feature.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.video.ShareListener;
import com.netease.vopen.player.ne.BaseMediaController;

/**
 * Controller of the paid video player: share button, a speed button that steps through the
 * speeds and hands the chosen index to the fragment, and the remaining trial time of an unbought
 * item.
 */
public class PayMediaController extends BaseMediaController {

    /**
     * Receives the new speed index, 0 to 2, after a tap on the speed label; the index matches a
     * position in SPEED_LABELS.
     */
    public interface SpeedListener {
        void onSpeedSelected(int index);
    }

    /**
     * Labels for speed indexes 0, 1 and 2; the tap handler wraps by this array's length, so adding
     * a label lengthens the cycle.
     */
    private static final String[] SPEED_LABELS = {"1.0x", "1.25x", "1.5x"};

    private ShareListener shareListener = null;
    private SpeedListener speedListener = null;
    private TextView speedText;
    private TextView tryTimeText;
    /**
     * Index into SPEED_LABELS of the label shown; starts at 0, the 1.0x entry.
     */
    private int speedIndex = 0;
    /** Trial length in seconds; shown as time left while hideRemainTime is off. */
    private int freeDuration = 0;
    /**
     * True by default, so no countdown shows until setHideRemainTime(false) is called.
     */
    private boolean hideRemainTime = true;

    public PayMediaController(Context context) {
        super(context);
        // Only when mFromXml is false does this constructor run initController, and
        // initFloatingWindow runs only if that returns true; the XML constructor below does
        // neither.
        if (!mFromXml) {
            if (initController(context))
                initFloatingWindow();
        }
    }

    public PayMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View makeControllerView() {
        // Passing this view as the parent attaches the layout to it, and inflate then returns this
        // view.
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pay_media_controller, this);
    }

    @Override
    protected void init() {
        ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pay_media_controller, this);
    }

    @Override
    public void setFullWindow(boolean fullWindow) {
        super.setFullWindow(fullWindow);
        // The scale button can be null; when present, its icon is video_unfull in full window and
        // video_full otherwise.
        if (mSetPlayerScaleButton != null) {
            mSetPlayerScaleButton.setImageResource(fullWindow ? R.drawable.video_unfull : R.drawable.video_full);
        }
    }

    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);
        View share = v.findViewById(R.id.share_view);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
        speedText = (TextView) v.findViewById(R.id.speed_view_port);
        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the next label and wraps: from index 2, (2 + 1) % 3 gives 0, so 1.5x
                // goes back to 1.0x. setSpeed runs first, so the listener gets the new index.
                setSpeed((speedIndex + 1) % SPEED_LABELS.length);
                if (speedListener != null) {
                    speedListener.onSpeedSelected(speedIndex);
                }
            }
        });
        tryTimeText = (TextView) v.findViewById(R.id.try_time_remain_port_tv);
    }

    @Override
    protected long setProgress() {
        long current = super.setProgress();
        // tryTimeText is set in initControllerView; before that, the countdown step is skipped and
        // only the base result is returned.
        if (tryTimeText != null) {
            // current is taken as milliseconds and freeDuration as seconds, so current is cut to
            // whole seconds; a 300-second trial at 125400 ms gives 300 - 125 = 175.
            long timeLeft = freeDuration - current / 1000;
            // Hidden while hideRemainTime is set or once timeLeft reaches 0 or below; with
            // freeDuration 0 it stays hidden for any non-negative progress.
            if (!hideRemainTime && timeLeft > 0) {
                tryTimeText.setVisibility(View.VISIBLE);
                tryTimeText.setText(String.valueOf(timeLeft));
            } else {
                tryTimeText.setVisibility(View.GONE);
            }
        }
        return current;
    }

    @Override
    public void setOnShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setOnSpeedAction(SpeedListener listener) {
        this.speedListener = listener;
    }

    /** Shows the speed of the given index (0 = 1.0x). */
    public void setSpeed(int index) {
        // index must be 0 to 2 or the array lookup throws; it is stored even while speedText is
        // null, so later taps continue from it.
        speedIndex = index;
        if (speedText != null) {
            speedText.setText(SPEED_LABELS[index]);
        }
    }

    public void setHideRemainTime(boolean hide) {
        this.hideRemainTime = hide;
    }

    /**
     * Seconds of free viewing; setProgress reads it on its next call.
     */
    public void setFreeDuration(int seconds) {
        this.freeDuration = seconds;
    }
}
