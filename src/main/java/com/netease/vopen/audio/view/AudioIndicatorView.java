/*
 * Draws four white vertical bars that pulse while audio plays and hides itself otherwise.
 * onSizeChanged derives paddings, travel distance and center from the view size, and layoutBars
 * places the bars in their resting shape. startPulse runs an endlessly reversing ValueAnimator
 * whose updates move bars 1 and 3 down while bars 2 and 4 move up, redrawing each frame. Playback
 * callbacks drive setViewVisible, which starts or stops the pulse together with visibility, and a
 * click opens the detail screen matching where the current media came from.
 */
package com.netease.vopen.audio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.audio.column.ColumnAudioDetail;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IMediaBean;

/**
 * 音频播放提示view
 *
 * @file AudioIndicatorView.java
 * @package com.netease.vopen.audio.view
 */
public class AudioIndicatorView extends View implements AudioPlaybackView {

    private static final int indicatorColor = Color.parseColor("#ffffff");
    /**
     * These sizes are static, so initView and onSizeChanged overwrite them for every instance and
     * all instances share the last values written; 10 and 7 are only the starting values.
     */
    private static int indicatorWidth = 10;
    private static int indicatorOffset = indicatorWidth / 2;
    private static int topPadding = 7;
    private static int bottomPadding = 7;
    /**
     * the top travel distance of single bar
     */
    private int travelDistance = 0;
    private Point center = new Point();
    private int viewWidth, viewHeight;

    /**
     * Stays false between startPulse and stopPulse; onAttachedToWindow reads it to resume the
     * pulse.
     */
    private boolean stopped = true;

    private Rect bar1 = new Rect();
    private Rect bar2 = new Rect();
    private Rect bar3 = new Rect();
    private Rect bar4 = new Rect();

    private ValueAnimator animator;
    private Paint paint;

    public AudioIndicatorView(Context context) {
        super(context);
        initView();
    }

    public AudioIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        stopped = true;
        // Bar width comes from a dimension resource, and the offset is half of it so bars 2 and 3
        // sit half a width from the center.
        indicatorWidth = getResources().getDimensionPixelSize(R.dimen.audio_indicator_w);
        indicatorOffset = indicatorWidth / 2;
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setAntiAlias(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the screen opened follows whatever the shared manager is
                // playing now.
                IMediaBean audio = AudioPlayerManager.getInstance().getCurrentMedia();
                // Local source 2 opens the column detail, 3 opens the plan detail, and any other
                // value opens the album audio screen.
                if (audio.getLocalFrom() == 2) {
                    ColumnAudioDetail.start(getContext(), audio.getContentId());
                } else if (audio.getLocalFrom() == 3) {
                    PlanAudioDetail.start(getContext(), audio.getPlanId(), audio.getContentId(), AudioIndicatorView.class.getSimpleName());
                } else {
                    AudioDetail.start(getContext(), audio.getPid(), audio.getMid(), AudioIndicatorView.class.getSimpleName());
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Example: h = 40 gives paddings of 10, travel 20 and center.y 20, so bars 1 and 3 run
        // from 10 to 30 and bars 2 and 4 from 20 to 30.
        topPadding = bottomPadding = viewHeight / 4;
        travelDistance = viewHeight / 2;
        center.x = viewWidth / 2;
        center.y = viewHeight / 2;
        layoutBars();
    }

    /**
     * layout four bars
     */
    private void layoutBars() {
        // Bars are one width wide with one width between them, symmetric about center.x. Example:
        // width 10, center.x 50 gives bar1 15..25, bar2 35..45, bar3 55..65, bar4 75..85. Bars 1
        // and 3 rest at full height, while bars 2 and 4 rest from center.y down.
        bar1.left = center.x - indicatorWidth * 3 - indicatorOffset;
        bar1.top = topPadding;
        bar1.bottom = viewHeight - bottomPadding;
        bar1.right = bar1.left + indicatorWidth;

        bar2.left = center.x - indicatorWidth - indicatorOffset;
        bar2.top = center.y;
        bar2.bottom = viewHeight - bottomPadding;
        bar2.right = bar2.left + indicatorWidth;

        bar3.left = center.x + indicatorOffset;
        bar3.top = topPadding;
        bar3.bottom = viewHeight - bottomPadding;
        bar3.right = bar3.left + indicatorWidth;

        bar4.left = center.x + indicatorWidth * 2 + indicatorOffset;
        bar4.top = center.y;
        bar4.bottom = viewHeight - bottomPadding;
        bar4.right = bar4.left + indicatorWidth;
    }

    public void stopPulse() {
        stopped = true;
        if (animator != null && animator.isRunning())
            animator.cancel();
        // Relaying out restores the resting tops that the animator had moved.
        layoutBars();
        invalidate();
    }

    public void startPulse() {
        stopped = false;
        if (animator == null) {
            // Built once and reused. With INFINITE and REVERSE, progress runs 0 to 1 over 1000 ms,
            // then back, forever.
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animProgress = (Float) valueAnimator.getAnimatedValue();
                    // Example with h = 40 (top 10, travel 20): as progress goes 0 to 1, bar1 and
                    // bar3 tops go 10 to 20 and bar2 and bar4 tops go 20 to 10, so neighbouring
                    // bars move opposite ways; travelDistance / 2 is integer division.
                    bar1.top = (int) (topPadding + travelDistance / 2 * animProgress);
                    bar2.top = (int) (topPadding + travelDistance / 2 - travelDistance / 2 * animProgress);
                    bar3.top = (int) (topPadding + travelDistance / 2 * animProgress);
                    bar4.top = (int) (topPadding + travelDistance / 2 - travelDistance / 2 * animProgress);
                    invalidate();
                }
            });
        }
        // Also called when the animator already exists, e.g. after stopPulse cancelled it.
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw the 4 vertical bars
        canvas.drawRect(bar1.left, bar1.top, bar1.right, bar1.bottom, paint);
        canvas.drawRect(bar2.left, bar2.top, bar2.right, bar2.bottom, paint);
        canvas.drawRect(bar3.left, bar3.top, bar3.right, bar3.bottom, paint);
        canvas.drawRect(bar4.left, bar4.top, bar4.right, bar4.bottom, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if the pulse was on when the view was detached.
        if (!stopped && animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops frame updates for a detached view; stopped is left as is so reattaching
        // resumes the pulse.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only start, pause and error act on this view; the other events are ignored.
     */
    private AudioClient.AudioClientCallback playbackCallback = new AudioClient.AudioClientCallback() {
        @Override
        public void onInfoReady(AudioPlayer audioPlayer) {

        }

        @Override
        public void onPositionChanged(long progress) {

        }

        @Override
        public void onBufferUpdate(int bufferProgress) {

        }

        @Override
        public void onBuffering() {

        }

        @Override
        public void onPlayStarted() {
            setViewVisible(true);
        }

        @Override
        public void onPlayComplete() {
            // The shared player (AudioPlayer) goes on to the next item itself on completion. The
            // indicator keeps its state until the next start, pause or error.
        }

        @Override
        public void onPlayPaused() {
            setViewVisible(false);
        }

        @Override
        public void onError(String msg) {
            setViewVisible(false);
        }

        @Override
        public void onMediaIdChanged(String key) {

        }
    };

    @Override
    public AudioClient.AudioClientCallback getPlaybackCallback() {
        return playbackCallback;
    }

    @Override
    public void setViewVisible(boolean visible) {
        if (visible) {
            // Starting the pulse on show and stopping it on hide keeps animation and visibility in
            // step.
            startPulse();
            setVisibility(View.VISIBLE);
        } else {
            stopPulse();
            setVisibility(View.GONE);
        }
    }
}
