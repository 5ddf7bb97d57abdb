/*
 * Player control overlay for plan videos that adds a title bar and back, subtitle, share and
 * playback speed buttons to BaseMediaController, and replaces its seek bar handling. It can be
 * built from XML, where onFinishInflate wires the views, or in code, where the constructor runs
 * initController. In the code path, initFloatingWindow runs only if initController succeeds.
 * Button taps go to listeners set through the setters, and each tap is skipped while its listener
 * is null. The speed button cycles through SPEED_LABELS and reports the new index.
 */
package com.netease.vopen.video.minites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.feature.video.ShareListener;

/**
 * Minites Media Controller
 */
public class PlanMediaController extends BaseMediaController {

    private LinearLayout rightContent = null;
    private TextView titleView = null;
    private View titleContent;
    private ImageView shareView = null;
    private ImageView subtitleView;

    private ShareListener shareListener = null;
    private ActionListener actionListener = null;
    private TextView speedView;
    private OnSpeedListener speedListener;
    /**
     * Index into SPEED_LABELS. It starts at 1, the "1.0x" entry, which getInitSpeedPos also
     * returns.
     */
    private int speedPos = 1;
    private static final String[] SPEED_LABELS = {"0.75x", "1.0x", "1.25x", "1.5x", "2.0x"};

    /**
     * Seek bar progress runs on a 0 to 1000 scale and is turned into a position as mDuration *
     * progress / 1000.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one hour timeout keeps the controller on screen for the whole drag;
            // onStopTrackingTouch brings it back to three seconds.
            show(3600000);

            mDragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            mHandler.removeMessages(2);

        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Multiplying before dividing keeps precision: a duration of 600000 at progress 250
            // gives 600000 * 250 / 1000 = 150000.
            final long newposition = (mDuration * progress) / 1000L;
            String time = stringForTime(newposition);

            // With instant seeking, each change cancels the pending seek and schedules a new one
            // 200 ms later. A fast drag therefore seeks only once the thumb rests for 200 ms, and
            // always to the latest position.
            if (mInstantSeeking) {
                mHandler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.seekTo(newposition);
                    }
                };
                mHandler.postDelayed(seekRunnable, 200);
            }

            // The time label follows the thumb even before any seek is made.
            if (mCurrentTime != null)
                mCurrentTime.setText(time);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Without instant seeking, the player seeks once, on release, to the final thumb
            // position.
            if (!mInstantSeeking)
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000L);

            show(3000);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.removeMessages(2);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(2, 1000);
        }
    };
    /**
     * Pending delayed seek, kept so that the next progress change can cancel it before it runs.
     */
    private Runnable seekRunnable;

    public PlanMediaController(Context context, AttributeSet attrs) {
        // In the XML path the views are wired later, in onFinishInflate, not here.
        super(context, attrs);
    }

    public PlanMediaController(Context context) {
        super(context);
        // Runs only for controllers built in code. The floating window is set up only when
        // initController reports success.
        if (!mFromXml) {
            if (initController(context))
                initFloatingWindow();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initControllerView(this);
    }

    @Override
    protected View makeControllerView() {
        // This and init inflate the same plan_media_controller layout into this view.
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.plan_media_controller, this);
    }

    @Override
    protected void init() {
        ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.plan_media_controller, this);
    }

    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);
        titleContent = findViewById(R.id.title_content);

        titleView = (TextView) findViewById(R.id.title_view);

        rightContent = (LinearLayout) v.findViewById(R.id.right_content_full);
        View backHandler = v.findViewById(R.id.back);
        // The back view may be missing from the layout. When present, its taps go to the inherited
        // onBackListener if one is set.
        if (backHandler != null) {
            backHandler.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (onBackListener != null) {
                        onBackListener.onBack();
                    }
                }
            });
        }
        // The subtitle and share views are used without null checks, so the layout must contain
        // them.
        subtitleView = (ImageView) v.findViewById(R.id.subtitle);
        subtitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        });
        speedView = (TextView) v.findViewById(R.id.speed_view_land);
        // The speed view is looked up only under the landscape id and may be absent. Then speed
        // taps are unavailable and setSpeed only stores the index.
        if (speedView != null) {
            // Each tap moves to the next speed label, wrapping after the last one.
            speedView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From 4 ("2.0x") the next tap gives (4 + 1) % 5 = 0, which is "0.75x". The
                    // listener receives the index, not the rate.
                    setSpeed((speedPos + 1) % SPEED_LABELS.length);
                    if (speedListener != null) {
                        speedListener.onSpeedChanged(speedPos);
                    }
                }
            });
        }
        shareView = (ImageView) v.findViewById(R.id.share_view);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    public void show(int timeout) {
        super.show(timeout);

        // After the base class shows the controls, the title bar is made visible in either window
        // mode.
        titleContent.setVisibility(isFullScreen() ? VISIBLE : VISIBLE);
    }

    @Override
    public void setFullWindow(boolean full) {
        super.setFullWindow(full);

        // The right-hand buttons show only in full window, and the scale button shows only outside
        // it.
        rightContent.setVisibility(full ? VISIBLE : GONE);
        mSetPlayerScaleButton.setVisibility(full ? GONE : VISIBLE);
    }

    public void setHasSubtile(boolean isValid) {
        // A disabled subtitle button takes no clicks, so actionListener is not called through it.
        subtitleView.setEnabled(isValid);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setOnShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnSpeedAction(OnSpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    public int getInitSpeedPos() {
        // Always 1, the index of "1.0x" and the same value that speedPos starts with.
        return 1;
    }

    /** speedPos is a position in SPEED_LABELS; the listener is not told. */
    public void setSpeed(int speedPos) {
        // speedPos must be 0 to 4, because other values throw when the label is looked up. The
        // lookup is skipped only when speedView is absent.
        this.speedPos = speedPos;
        if (speedView != null) {
            speedView.setText(SPEED_LABELS[speedPos]);
        }
    }

    public interface OnSpeedListener {
        /**
         * Receives the SPEED_LABELS index from 0 to 4, not a rate.
         */
        void onSpeedChanged(int speed);
    }

    public interface ActionListener {
        public void onAction();
    }
}
