/*
 * A feed video cell. It shows a cover image with a play button, and while playing it hosts a
 * shared PlayerView with auto-hiding controls, a seek bar and elapsed and total times. Tapping
 * play notifies the VideoStateListener, sets isPlaying, starts a progress tick on uiHandler and
 * registers a scroll listener that pauses playback once the view is scrolled mostly out of sight.
 * The player calls back through the VideoHost methods: attachPlayerView moves the PlayerView in,
 * onPlayerReady shows the controls, and resetPlayer returns to the cover state. Position and
 * duration come from the FeedVideoPlayer given to setVideoController; progress updates are skipped
 * while it is null.
 */
package com.netease.vopen.feature.newcom.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.callback.VideoHost;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.util.MultiWindowChecker;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.ViewUtils;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

public class FeedVideoViewViewLayout extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener, VideoHost {

    /**
     * Message 1 hides the controls. Message 2 refreshes progress and, while playing and not
     * seeking, reschedules itself to land on the next whole second of playback: at 2350 ms the
     * next tick comes 1000 - 350 = 650 ms later. The no-argument Handler binds to the looper of
     * the thread that constructs the view.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case 1:
                    hideControls();
                    break;
                case 2:
                    pos = updateProgress();
                    if (!isSeeking && isPlaying) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    /**
     * This cell's own play state. The play button sets it; pausePlayback and resetPlayer clear it.
     * It gates showControls, scroll pausing, the delayed scroll re-registration and the tick loop.
     */
    private boolean isPlaying = false;

    private FrameLayout playerContainer;
    private SimpleDraweeView coverImage;
    private ImageView fullscreenButton;
    private ViewGroup coverContainer;

    protected boolean isFullScreen = false;
    private ImageView exitFullscreenButton, pauseButton, playButton;
    private FeedVideoPlayer videoController;
    PlayerView playerView;
    private ViewGroup rightPanel;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    /**
     * Last duration in ms read by updateProgress, used to turn seek bar progress (0 to 1000) into
     * a time; it stays 0 until the first tick.
     */
    protected long durationMs;
    protected SeekBar seekBar;
    /**
     * True while the user drags the seek bar, so that neither the tick loop nor updateProgress
     * moves the thumb under the finger.
     */
    protected boolean isSeeking;

    /**
     * The latest debounced seek posted while dragging; each move cancels and replaces it.
     */
    protected Runnable pendingSeekTask;

    /************************ 事件监听器 ******************************/
    private VideoStateListener videoListener;
    /***************************************************************/

    private float aspectRatio = 1.78f;  // 默认16:9
    private VideoItem videoItem;
    private boolean scrollPauseEnabled = true;

    public FeedVideoViewViewLayout(Context context) {
        super(context);
        initViews();
    }

    public FeedVideoViewViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Reads the position and duration in ms from the controller and maps the position onto the 0
     * to 1000 seek bar scale: 45000 of 180000 ms gives 250. Secondary progress is the controller's
     * playback state times 10. Returns the position so the handler can align its next tick;
     * returns 0 without touching any view when there is no controller or a drag is in progress.
     */
    private long updateProgress() {
        if (videoController == null || isSeeking) return 0;
        int currentPosition = videoController.getCurrentPosition();
        int duration = videoController.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // The 1000L makes this long arithmetic, so position times 1000 cannot overflow int
                // on videos longer than about 35 minutes.
                long pos = 1000L * currentPosition / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = videoController.getPlaybackState();
            seekBar.setSecondaryProgress(percent * 10);
        }
        durationMs = duration;
        if (totalTimeView != null && durationMs > 0) {
            // formatElapsedTime takes seconds, so the ms value is divided by 1000 and the
            // remainder dropped.
            totalTimeView.setText(DateUtils.formatElapsedTime(duration / 1000));
        } else {
            totalTimeView.setText("--:--:--");
        }
        if (currentTimeView != null) {
            currentTimeView.setText(DateUtils.formatElapsedTime(currentPosition / 1000));
        }
        return currentPosition;
    }

    /**
     * Registered only while playing outside full screen. Playback pauses as soon as
     * ViewUtils.isViewVisible reports the view below the 0.51 visibility threshold.
     */
    @Override
    public void onScrollChanged() {
        if (!scrollPauseEnabled) return;
        if (isFullScreen) return;
        if (!isPlaying) return;
        if (!ViewUtils.isViewVisible(this, 0.51f)) {
            pausePlayback();
        }
    }

    /**
     * The cover layout is inflated with attachToRoot false and then added explicitly. The seek bar
     * max of 1000 makes progress a per-mille of the duration. Controls that belong to the playing
     * state start hidden.
     */
    private void initViews() {
        coverContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.frag_feed_video_cover, this, false);
        playerContainer = coverContainer.findViewById(R.id.video_view_container);
        // Tapping the player area brings the controls back. showControls does nothing while
        // paused.
        playerContainer.setOnClickListener(v -> {
            showControls();
        });
        rightPanel = coverContainer.findViewById(R.id.right_view);
        coverImage = coverContainer.findViewById(R.id.sdv_video_cover);
        pauseButton = coverContainer.findViewById(R.id.iv_video_pause);
        playButton = coverContainer.findViewById(R.id.iv_video_play);
        currentTimeView = coverContainer.findViewById(R.id.current_time_tv);
        totalTimeView = coverContainer.findViewById(R.id.total_time_tv);
        exitFullscreenButton = coverContainer.findViewById(R.id.iv_full_video_back);  // 返回按钮仅在全屏状态才显示
        exitFullscreenButton.setOnClickListener(v -> {
            if (isFullScreen) {
                exitFullScreen();
            }
        });
        seekBar = coverContainer.findViewById(R.id.video_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // 设置 seekbar
        seekBar.setThumbOffset(0);
        seekBar.setMax(1000);
        fullscreenButton = coverContainer.findViewById(R.id.play_fullscreen_btn);
        fullscreenButton.setOnClickListener(fullscreenClickListener);
        addView(coverContainer);

        // 初始的播放状态隐藏所有控件
        pauseButton.setVisibility(GONE);
        currentTimeView.setVisibility(GONE);
        totalTimeView.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
        seekBar.setVisibility(GONE);

        // isPlaying must be true before showControls runs, since that method returns early
        // otherwise. Any pending tick is removed before the first one is posted 100 ms later, so
        // only one tick loop runs. The scroll listener is added here so that scrolling the cell
        // away pauses it.
        playButton.setOnClickListener(v -> {
            if (videoListener != null && videoItem != null) {
                VideoStateListener listener = videoListener;
                listener.onVideoStart(videoItem.getSourceId(), this, videoItem.getVideoId());
            }
            isPlaying = true;
            showControls();
            uiHandler.removeMessages(2);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), 100);
            getViewTreeObserver().addOnScrollChangedListener(this);
        });

        pauseButton.setOnClickListener(v -> {
            pausePlayback();
        });
    }

    public String getVideoId() {
        if (videoItem != null) return videoItem.getVideoId();
        return "";
    }

    /**
     * A null item is ignored and the previous one kept. The item's duration goes straight to
     * formatElapsedTime, so it is read as seconds, unlike the ms values from the controller.
     */
    public void bindVideoItem(VideoItem itemData) {
        if (itemData == null) return;
        videoItem = itemData;
        totalTimeView.setText(DateUtils.formatElapsedTime(itemData.getDuration()));
        ImageLoader.loadImage(coverImage, itemData.getCoverUrl());
        coverImage.setVisibility(VISIBLE);
        playerContainer.setVisibility(GONE);
    }

    /**
     * Each call cancels the pending hide and schedules a new one 3600 ms later, so every tap
     * extends visibility. In this state the seek bar is centred, with the large thumb and 6 dp
     * side padding.
     */
    public void showControls() {
        if (!isPlaying) return;  // 已经暂停停的view 不允许调用
        uiHandler.removeMessages(1);
        if (isFullScreen) {
            exitFullscreenButton.setVisibility(VISIBLE);
        }
        rightPanel.setVisibility(VISIBLE);
        totalTimeView.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
        currentTimeView.setVisibility(VISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        seekBar.setLayoutParams(layoutParams);
        seekBar.setVisibility(VISIBLE);
        Drawable thumb = getResources().getDrawable(R.drawable.community_seekbar_thumb);
        seekBar.setThumb(thumb);
        int padding = DeviceUtil.dpToPxApp(6);
        seekBar.setPadding(padding, 0, padding, 0);
        coverImage.setVisibility(GONE);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 3600);
    }

    /**
     * The seek bar stays visible but moves to the bottom with the small thumb and no padding,
     * leaving a thin progress line. The play button is left as it is.
     */
    private void hideControls() {
        exitFullscreenButton.setVisibility(GONE);
        rightPanel.setVisibility(GONE);
        totalTimeView.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
        pauseButton.setVisibility(GONE);
        currentTimeView.setVisibility(GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        seekBar.setLayoutParams(layoutParams);
        seekBar.setVisibility(VISIBLE);
        Drawable thumb = getResources().getDrawable(R.drawable.community_seekbar_thumb_small);
        seekBar.setThumb(thumb);
        seekBar.setPadding(0, 0, 0, 0);
    }


    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Target ms = durationMs * progress / 1000: with a 180000 ms duration and progress 250
            // this is 45000 ms, shown as 00:45. Each move cancels the previous pending seek and
            // posts a new one 200 ms later, so a quick drag seeks only to its last position.
            final long target = durationMs * progress / 1000;
            String sDuration = DateUtils.formatElapsedTime(target / 1000);
            uiHandler.removeCallbacks(pendingSeekTask);
            pendingSeekTask = new Runnable() {
                @Override
                public void run() {
                    videoController.seekTo(target);
                }
            };
            uiHandler.postDelayed(pendingSeekTask, 200);

            if (currentTimeView != null) {
                currentTimeView.setText(sDuration);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // The tick loop stops for the drag, so the thumb follows only the finger.
            isSeeking = true;
            uiHandler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            bar.getProgress();
            final long seekTime = bar.getProgress() * (durationMs) / 1000;
            // On release this seeks at once to the final position. The tick loop resumes after
            // 2000 ms, and isSeeking is cleared only after that restart is queued.
            videoController.seekTo(bar.getProgress() * durationMs / 1000);

            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessageDelayed(2, 2000);
            isSeeking = false;
        }

    };

    protected View.OnClickListener fullscreenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Entering full screen is refused with a toast in multi-window mode; leaving it is
            // always allowed.
            if (isFullScreen) {
                exitFullScreen();
            } else {
                if (MultiWindowChecker.isInMultiWindow()) {
                    ToastUtil.showLongToast(getResources().getString(R.string.in_multi_window_toast));
                } else {
                    enterFullScreen();
                }
            }
        }
    };

    /**
     * Only the flag, icon, back button and background change here; the layout change itself is
     * left to the listener's onFullScreen. The scroll listener is removed so that scrolling cannot
     * pause full-screen playback.
     */
    public void enterFullScreen() {
        isFullScreen = true;
        fullscreenButton.setImageResource(R.drawable.icon_group_video_exit_full);
        exitFullscreenButton.setVisibility(VISIBLE);
        coverContainer.setBackgroundDrawable(null);
        if (videoListener != null) {
            videoListener.onFullScreen(this);
        }
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    /**
     * Restores the rounded black background and notifies the listener. The scroll listener is
     * re-added after 1000 ms, and only if the view is still playing at that time.
     */
    @Override
    public void exitFullScreen() {
        fullscreenButton.setImageResource(R.drawable.icon_group_video_full);
        /* 退出全屏 */
        exitFullscreenButton.setVisibility(GONE);
        coverContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_corner_4dp));
        if (videoListener != null) {
            videoListener.onExitFullScreen(this);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    getViewTreeObserver().addOnScrollChangedListener(FeedVideoViewViewLayout.this);
                }
            }
        }, 1000);

        isFullScreen = false;
    }

    /**
     * Repeated calls do nothing. Both pending hide and tick messages are dropped. The player
     * container stays visible with the cover hidden, so the player view is shown rather than the
     * cover while paused.
     */
    private void pausePlayback() {
        if (!isPlaying) return;  // 已经暂停的view 不允许调用pause
        isPlaying = false;
        if (videoListener != null) {
            videoListener.onVideoPause();
        }
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
        pauseButton.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        seekBar.setVisibility(GONE);
        totalTimeView.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(GONE);
        currentTimeView.setVisibility(GONE);

        coverImage.setVisibility(GONE);
        playerContainer.setVisibility(View.VISIBLE);
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void onFullContainerClick() {
        showControls();
    }

    public void setVideoListener(VideoStateListener listener) {
        videoListener = listener;
    }

    /**
     * Returns the cell to its cover state and removes the PlayerView from the container.
     * playerView is cleared so that the next attachPlayerView is accepted again. The back button
     * stays visible in full screen.
     */
    @Override
    public void resetPlayer() {
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
        coverImage.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
        playerContainer.removeAllViews();
        playerView = null;
        currentTimeView.setVisibility(GONE);
        totalTimeView.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(GONE);
        seekBar.setVisibility(GONE);
        if (isFullScreen) {
            exitFullscreenButton.setVisibility(VISIBLE);
        }
        isPlaying = false;
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    /**
     * Accepted only while no view is attached; later calls are ignored until resetPlayer. The view
     * is first detached from its old parent, because addView throws IllegalStateException for a
     * child that already has a parent.
     */
    @Override
    public void attachPlayerView(PlayerView view) {
        if (playerView == null) {  // 确保在未添加状态下添加
            playerContainer.setVisibility(VISIBLE);
            coverImage.setVisibility(GONE);
            playerContainer.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view.getParent();
                group.removeView(view);
            }
            playerContainer.addView(view);
            playerView = view;
        }
    }

    public void setVideoController(FeedVideoPlayer controller) {
        this.videoController = controller;
    }

    @Override
    public void onPlayerReady() {
        showControls();
    }

    /**
     * Measures normally, then, outside full screen, measures again with the exact width and a
     * height of width / aspectRatio: with the default 1.78, a width of 1080 px gives 606 px. A
     * zero ratio skips this to avoid dividing by it; full screen keeps the parent's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Math.abs(aspectRatio - 0) < 0.000001f) return;
        if (isFullScreen) {
            // 全屏的情况全部填满
        } else {
            int width = getMeasuredWidth();
            int height = (int) (width / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void setEnableScrollPause(boolean enable) {
        scrollPauseEnabled = enable;
    }

    /**
     * The host container for the video is this view itself.
     */
    @Override
    public ViewGroup getVideoView() {
        return this;
    }
}
