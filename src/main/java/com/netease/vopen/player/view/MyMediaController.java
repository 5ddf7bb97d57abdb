/*
 * Drives a MediaController.MediaPlayerControl given through setMediaPlayer and passes button taps
 * to listeners set by the page. show(timeout) makes the bar visible, refreshes the play label and
 * progress, and posts hideRunnable to hide it later. Both show and hide first remove any pending
 * hideRunnable, so only one timer is live at a time. The shared dragging flag is set by the seek
 * bar's touch callbacks or by setmDragging; while it is true, updateProgress leaves the thumb
 * alone and hide does nothing. The seek bar counts in thousandths of the duration, so positions
 * are scaled through getDuration() in both directions.
 */
package com.netease.vopen.player.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.video.free.ClearnessType;
import com.netease.vopen.video.free.PlayerFragment;

import java.util.List;

/**
 * The older player page's control bar (in the page's layout, not a popup): play/pause, the
 * progress bar with both times, the clearness, subtitle and next-lesson buttons and full screen.
 * show(timeout) hides it again after timeout ms (0: stays).
 */
public class MyMediaController extends FrameLayout {
    /**
     * Called only when the showing flag actually flips, not on every show or hide call.
     */
    public interface OnMediaPlayerShowupListener {
        void onShowup();

        void onHide();
    }

    /**
     * Receives taps on the clearness, subtitle and next-lesson buttons; the next-lesson call gets
     * the bean chosen by setPlayNextButton.
     */
    public interface OnActionListener {
        void onClearNessListener();

        void onSubtitleListener();

        void onPlayNextListsner(VideoBean bean);
    }

    /**
     * onProgressChanged follows each seek the user causes by dragging; onStopTrackingTouch fires
     * when the drag ends.
     */
    public interface OnProgressChangedListener {
        void onStopTrackingTouch(SeekBar seekBar);

        void onProgressChanged();
    }

    /**
     * Milliseconds the bar stays up after show() with no argument.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private MediaController.MediaPlayerControl player;
    private OnMediaPlayerShowupListener showupListener;
    private OnActionListener actionListener;
    private OnProgressChangedListener progressListener;
    private PlayerFragment.FullScreenListener fullScreenListener;
    /**
     * Mirrors this view's visibility and is changed only by show and hide.
     */
    private boolean showing;
    /**
     * While true, updateProgress returns early and hide is ignored.
     */
    private boolean dragging;
    /**
     * Set only by setFullScreen; the full-screen button uses it to decide whether to send enter or
     * exit.
     */
    private boolean fullScreen;
    private VideoBean nextVideo;

    private final TextView playButton;
    private final TextView currentTime;
    private final TextView totalTime;
    private final SeekBar seekBar;
    private final TextView clearnessButton;
    private final TextView subtitleButton;
    private final TextView nextButton;
    private final TextView fullScreenButton;

    /**
     * One shared instance, so removeCallbacks can cancel the hide that show posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_media_controller, this);
        playButton = (TextView) findViewById(R.id.mc_play);
        currentTime = (TextView) findViewById(R.id.mc_time_current);
        totalTime = (TextView) findViewById(R.id.mc_time_total);
        seekBar = (SeekBar) findViewById(R.id.mc_seekbar);
        clearnessButton = (TextView) findViewById(R.id.mc_clearness);
        subtitleButton = (TextView) findViewById(R.id.mc_subtitle);
        nextButton = (TextView) findViewById(R.id.mc_next);
        fullScreenButton = (TextView) findViewById(R.id.mc_fullscreen);
        // Progress runs from 0 to 1000. For example, progress 250 on a 400000 ms video means
        // 100000 ms.
        seekBar.setMax(1000);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlayState();
                // Restarts the timeout, so the bar stays another DEFAULT_TIMEOUT after the tap.
                show();
            }
        });
        clearnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClearNessListener();
                }
            }
        });
        subtitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSubtitleListener();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no next lesson found, the tap is dropped.
                if (actionListener != null && nextVideo != null) {
                    actionListener.onPlayNextListsner(nextVideo);
                }
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    // The flag does not change here; the page must call setFullScreen after
                    // switching.
                    if (fullScreen) {
                        fullScreenListener.onFullScreenExit();
                    } else {
                        fullScreenListener.onFullScreenEnter();
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // updateProgress also calls setProgress, which lands here; fromUser keeps those
                // updates from seeking.
                if (fromUser && player != null) {
                    // The long cast keeps duration * progress from overflowing int on long videos.
                    // For example, duration 600000 and progress 500 give 300000 ms, shown as
                    // 05:00.
                    int position = (int) ((long) player.getDuration() * progress / 1000);
                    player.seekTo(position);
                    currentTime.setText(DateUtils.formatElapsedTime(position / 1000));
                    if (progressListener != null) {
                        progressListener.onProgressChanged();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Cancels the pending hide so the bar stays for the whole drag.
                dragging = true;
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared before show, so show's updateProgress can refresh the bar and its hide
                // timer can fire again.
                dragging = false;
                show();
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(bar);
                }
            }
        });
        // Stays hidden until the first show.
        setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    public void show(int timeout) {
        removeCallbacks(hideRunnable);
        // The listener hears only the hidden-to-shown change; later calls just refresh and re-arm
        // the timer.
        if (!showing) {
            showing = true;
            setVisibility(View.VISIBLE);
            if (showupListener != null) {
                showupListener.onShowup();
            }
        }
        updatePausePlay();
        updateProgress();
        // A timeout of 0 or less leaves the bar up until hide is called.
        if (timeout > 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        // A hide during a drag is skipped and showing stays true; the drag's end calls show, which
        // posts a new hide.
        if (showing && !dragging) {
            showing = false;
            setVisibility(View.GONE);
            if (showupListener != null) {
                showupListener.onHide();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void changePlayState() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    public void updatePausePlay() {
        // Shows the play label when no player is set.
        playButton.setText(player != null && player.isPlaying() ? R.string.mc_pause : R.string.mc_play);
    }

    public void updateProgress() {
        // During a drag the thumb stays under the finger instead of jumping to the player's
        // position.
        if (player == null || dragging) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Example: position 90000 and duration 360000 give progress 250. A duration of 0 or less,
        // as before prepare, puts the thumb at 0.
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        // Negative values are clamped to 0 before being turned into whole seconds.
        currentTime.setText(DateUtils.formatElapsedTime(Math.max(position, 0) / 1000));
        totalTime.setText(DateUtils.formatElapsedTime(Math.max(duration, 0) / 1000));
    }

    /**
     * Lets another drag source hold the bar open; ending that drag shows the bar again with the
     * default timeout.
     */
    public void setmDragging(boolean dragging) {
        this.dragging = dragging;
        if (dragging) {
            removeCallbacks(hideRunnable);
        } else {
            show();
        }
    }

    public void setClearNessType(ClearnessType type) {
        // Any type other than HD or SHD, including null, gets the SD label.
        int textId = R.string.clearness_sd;
        if (type == ClearnessType.HD) {
            textId = R.string.clearness_hd;
        } else if (type == ClearnessType.SHD) {
            textId = R.string.clearness_shd;
        }
        clearnessButton.setText(textId);
    }

    public void setClearnessButton(boolean visible) {
        clearnessButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHasSubtile(boolean hasSubtitle) {
        subtitleButton.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        // The label names the action the button will take.
        fullScreenButton.setText(full ? R.string.mc_exit_full_screen : R.string.mc_full_screen);
    }

    /** The next-lesson button shows when the list holds the lesson after current (pNumber + 1). */
    public void setPlayNextButton(List<VideoBean> videos, VideoBean current) {
        // Reset first so a lesson found earlier is not kept when this list has no next lesson.
        nextVideo = null;
        if (videos != null && current != null) {
            for (VideoBean v : videos) {
                // Takes the first bean whose pNumber is one higher. For example, current 3 picks
                // 4; a gap in the numbers hides the button.
                if (v.getPNumber() == current.getPNumber() + 1) {
                    nextVideo = v;
                    break;
                }
            }
        }
        nextButton.setVisibility(nextVideo != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Each listener may be null; every call site checks before calling it.
     */
    public void setOnShowupListener(OnMediaPlayerShowupListener l) {
        showupListener = l;
    }

    public void setOnActionListener(OnActionListener l) {
        actionListener = l;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener l) {
        progressListener = l;
    }

    public void setOnFullScreenListener(PlayerFragment.FullScreenListener l) {
        fullScreenListener = l;
    }
}
