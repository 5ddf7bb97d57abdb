/*
 * A controller is built one of two ways. From XML, the attrs constructor makes the view its own
 * root, and onFinishInflate binds the views. In code, setAnchorView replaces the children with the
 * root from makeControllerView and binds that. show and hide toggle visibility and drive a
 * main-thread Handler: SHOW_PROGRESS refreshes the bar and times while playing and shown, and
 * FADE_OUT hides the controls after a timeout. The seek bar works on a 0..1000 scale mapped to the
 * cached duration.
 */
package com.netease.vopen.player.ne;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.video.ShareListener;

/**
 * Play/pause, seek bar, times and the full-screen button over a video view. Subclasses supply the
 * layout (init / makeControllerView) and bind their own views in initControllerView. Laid out from
 * XML (mFromXml) it shows and hides itself in place.
 */
public class BaseMediaController extends FrameLayout {

    /**
     * These are the Handler message codes: FADE_OUT hides the controls, and SHOW_PROGRESS
     * refreshes the progress.
     */
    protected static final int FADE_OUT = 1;
    protected static final int SHOW_PROGRESS = 2;
    /**
     * The default auto-hide delay, in milliseconds.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    protected Context mContext;
    protected MediaPlayerControl mPlayer;
    protected View mAnchor;
    protected View mRoot;
    protected SeekBar mProgress;
    protected TextView mCurrentTime;
    protected TextView mEndTime;
    protected ImageView mPauseButton;
    protected ImageView mSetPlayerScaleButton;
    /**
     * setProgress caches the duration here. The seek listener computes target positions from this
     * cached value instead of asking the player.
     */
    protected long mDuration;
    protected boolean mShowing;
    /**
     * This is true while the user drags the seek bar; during a drag setProgress leaves the views
     * alone and the refresh loop stops rescheduling.
     */
    protected boolean mDragging;
    /**
     * When true, the player seeks on every drag step; otherwise it seeks only when the drag is
     * released.
     */
    protected boolean mInstantSeeking = false;
    /**
     * This is true only for a controller built from XML. In that case setAnchorView keeps the
     * existing children.
     */
    protected boolean mFromXml = false;
    protected boolean mIsFullScreen = false;

    protected OnShownListener onShownListener;
    protected OnHiddenListener onHiddenListener;
    protected OnBackListener onBackListener;
    protected OnFullScreenListener onFullScreenListener;
    protected OnAction onAction;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    if (mPlayer == null) {
                        return;
                    }
                    long pos = setProgress();
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        // The next refresh lands on the next whole second of playback. For
                        // example, pos 2300 gives a delay of 700 ms. The loop stops once dragging,
                        // hidden or paused, and show restarts it.
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    protected OnClickListener mPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
            // A tap restarts the auto-hide timer, so the controls stay up for three seconds after
            // it.
            show(DEFAULT_TIMEOUT);
        }
    };

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An XML controller is its own root, so onFinishInflate binds its views from itself.
        mRoot = this;
        mFromXml = true;
        initController(context);
        init();
    }

    public BaseMediaController(Context context) {
        super(context);
        // A controller built in code leaves mRoot null, so onFinishInflate skips binding until
        // setAnchorView supplies a root.
        mContext = context;
    }

    protected boolean initController(Context context) {
        mContext = context;
        return true;
    }

    /** A controller built in code lives in its anchor's window; it starts hidden. */
    protected void initFloatingWindow() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVisibility(GONE);
    }

    /** Inflates the layout into this view (XML case). */
    protected void init() {
    }

    /** Inflates the layout for a controller built in code. */
    protected View makeControllerView() {
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mRoot is set at inflate time only in the XML case.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    protected void initControllerView(View v) {
        mPauseButton = (ImageView) v.findViewById(R.id.mediacontroller_play_pause);
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mSetPlayerScaleButton = (ImageView) v.findViewById(R.id.video_player_scale);
        if (mSetPlayerScaleButton != null) {
            mSetPlayerScaleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFullScreenListener == null) {
                        return;
                    }
                    // The button only asks the listener to change mode. Within this class,
                    // mIsFullScreen changes only through setFullWindow.
                    if (mIsFullScreen) {
                        onFullScreenListener.onExitFullScreen();
                    } else {
                        onFullScreenListener.onFullScreen();
                    }
                }
            });
        }
        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
        if (mProgress != null) {
            // The range 0..1000 is per-mille of the duration, whatever the video's length.
            mProgress.setMax(1000);
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }
        mEndTime = (TextView) v.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) v.findViewById(R.id.mediacontroller_time_current);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    public void setAnchorView(View view) {
        mAnchor = view;
        if (!mFromXml) {
            // The previous children are cleared, so calling setAnchorView again does not stack
            // layouts.
            removeAllViews();
            mRoot = makeControllerView();
            initControllerView(mRoot);
        }
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controls; they hide again after timeout ms (0: stay until hide()). */
    public void show(int timeout) {
        // Only the first show sets focus and visibility and notifies the listener. A repeated show
        // only refreshes the progress and re-arms the timer.
        if (!mShowing) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            setVisibility(VISIBLE);
            mShowing = true;
            if (onShownListener != null) {
                onShownListener.onShown();
            }
        }
        updatePausePlay();
        // This starts the progress loop at once instead of waiting a second.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            // Removing any pending FADE_OUT first leaves the newest timeout as the only one.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public void hide() {
        if (mShowing) {
            // Removing SHOW_PROGRESS stops the refresh loop, so nothing updates while the controls
            // are hidden.
            mHandler.removeMessages(SHOW_PROGRESS);
            setVisibility(GONE);
            mShowing = false;
            if (onHiddenListener != null) {
                onHiddenListener.onHidden();
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Moves the seek bar and time labels to the player's position; returns the position in ms. */
    protected long setProgress() {
        // During a drag the bar follows the user's thumb, so this returns 0 without touching the
        // views.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // For example, position 30000 with duration 120000 gives 250 of 1000. The 1000L
                // keeps the product in long. An unknown duration (0) leaves the bar alone.
                mProgress.setProgress((int) (1000L * position / duration));
            }
            // The buffer percentage is scaled to the 1000 scale; for example, 45% gives 450.
            mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }
        mDuration = duration;
        if (mEndTime != null) {
            mEndTime.setText(stringForTime(mDuration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    protected static String stringForTime(long ms) {
        // The time is formatted in whole seconds. For example, 75500 ms becomes 75 s, shown as
        // 01:15.
        return DateUtils.formatElapsedTime(ms / 1000);
    }

    public void updatePausePlay() {
        if (mPauseButton == null) {
            return;
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.pause_btn_selector);
        } else {
            mPauseButton.setImageResource(R.drawable.play_btn_selector);
        }
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            // The player records that the user paused. onlyPause pauses without making this call.
            mPlayer.manualPause(true);
            if (onAction != null) {
                onAction.onPauseClick();
            }
        } else {
            mPlayer.start();
            mPlayer.manualPause(false);
            if (onAction != null) {
                onAction.onPlayClick();
            }
        }
        updatePausePlay();
    }

    /** Pauses without showing the controls. */
    public void onlyPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // The 3600000 ms (one hour) timeout keeps the controls up during the drag; the release
            // goes back to the default.
            show(3600000);
            mDragging = true;
            // The refresh loop is stopped so the player's position does not fight the thumb.
            mHandler.removeMessages(SHOW_PROGRESS);
            if (onAction != null) {
                onAction.onSeekTouch();
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Calls to setProgress from the refresh loop are not user changes and are ignored.
            if (!fromuser) {
                return;
            }
            // For example, a duration of 200000 and progress 375 give 75000 ms. The label previews
            // that target before any seek.
            long newposition = (mDuration * progress) / 1000;
            if (mInstantSeeking && mPlayer != null) {
                mPlayer.seekTo(newposition);
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!mInstantSeeking && mPlayer != null) {
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            }
            show(DEFAULT_TIMEOUT);
            // This removes the refresh that show just queued, so the first refresh after the drag
            // is the delayed one a second later.
            mHandler.removeMessages(SHOW_PROGRESS);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        // FrameLayout does not pass enabled state down, so the button and bar are set above.
        super.setEnabled(enabled);
    }

    public void setFullWindow(boolean fullWindow) {
        // Only the flag is stored; any layout change is left to the caller.
        mIsFullScreen = fullWindow;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void exitFullScreen() {
        // The listener is called only when in full screen and a listener is set.
        if (mIsFullScreen && onFullScreenListener != null) {
            onFullScreenListener.onExitFullScreen();
        }
    }

    public void setOnShareListener(ShareListener listener) {
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    public void setOnShownListener(OnShownListener listener) {
        onShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        onHiddenListener = listener;
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    public void setOnAction(OnAction action) {
        onAction = action;
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnBackListener {
        void onBack();
    }

    /** Play, pause and seek done by the user on the controls. */
    public interface OnAction {
        void onPlayClick();

        void onPauseClick();

        void onSeekTouch();
    }
}
