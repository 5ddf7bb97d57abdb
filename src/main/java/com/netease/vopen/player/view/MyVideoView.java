/*
 * Extends VideoView with its own play state and touch gestures. The constructor installs prepared,
 * completion and error listeners on the superclass, and the public setters only store the page's
 * listeners, so the state fields are updated before the page is called. start, pause and
 * stopPlayback also update the state, and start and pause notify pauseResumeListener. Touches go
 * to a GestureDetector: onTouchEvent resets the gesture on down, each scroll goes through onDrag,
 * which picks one gesture for the touch and reports its progress, and the up event commits it.
 * setMediaController links the controller in both directions.
 */
package com.netease.vopen.player.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.netease.vopen.util.AppUtils;

/**
 * The older player page's video view: a VideoView that keeps its play state (mCurrentState,
 * mTargetState), tells its page when it prepares, pauses and resumes, and turns touches into
 * gestures: a tap shows or hides the controller, a double tap plays or pauses, a sideways drag
 * seeks, an up or down drag on the right half sets the volume and on the left half the brightness.
 */
public class MyVideoView extends VideoView {
    /**
     * Values for mCurrentState, the state the player is in, and mTargetState, the state start or
     * pause last asked for.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public int mCurrentState = STATE_IDLE;
    public int mTargetState = STATE_IDLE;

    public interface PreparingListener {
        void onPreparing();
    }

    public interface PauseResumeListener {
        void onPause();

        void onResume();
    }

    public interface TouchGuestureListener {
        void onSeeking(boolean isForward, int currentPosition, int totalPosition);

        void onAdjustVolume(boolean isIncrease, int volume);

        void finishSeeking(boolean isForward, int currentPosition, int totalPosition);

        void finishAdjustVolume(int volume);

        void onLightChange(boolean isIncrease, int light);

        void finishLightChange(int light);

        void doubleClick();
    }

    /**
     * The last URL passed to setVideoUrl.
     */
    private String videoUrl;
    /**
     * When false, onTouchEvent refuses every event and no gesture runs.
     */
    private boolean touchEnable = true;
    /**
     * Vertical drags change volume or brightness only when this is true.
     */
    private boolean fullScreen;
    private boolean stopInBackground = true;
    private MyMediaController controller;
    private PreparingListener preparingListener;
    private PauseResumeListener pauseResumeListener;
    private TouchGuestureListener gestureListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * One kind is chosen on the first scroll of a touch and kept until the next down.
     */
    private static final int GESTURE_NONE = 0, GESTURE_SEEK = 1, GESTURE_VOLUME = 2, GESTURE_LIGHT = 3;
    private int gesture = GESTURE_NONE;
    /**
     * startPosition is the play position when a seek drag began; seekPosition is its computed
     * target, applied on up.
     */
    private int startPosition;
    private int seekPosition;
    /**
     * startVolume is the base value for this drag; volume is the percent set most recently.
     */
    private int startVolume;
    private int volume;
    /**
     * Brightness percent from 0 to 100, starting at 50. It is kept and reported here only.
     */
    private int light = 50;
    private int startLight = 50;
    private final GestureDetector detector;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to deliver scrolls and taps for
                // this touch.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waits until a double tap is ruled out, so a double tap does not also toggle the
                // bar.
                if (controller != null) {
                    if (controller.isShowing()) {
                        controller.hide();
                    } else {
                        controller.show();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    // Only reported; the listener decides whether to play or pause.
                    gestureListener.doubleClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float dx, float dy) {
                onDrag(down, move);
                return true;
            }
        });
        // Calls super directly because this class's setter only stores the page's listener; that
        // keeps this wrapper installed.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The state is set before the page's callback so the page already sees PREPARED.
                // The controller then picks up the duration.
                mCurrentState = STATE_PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (controller != null) {
                    controller.updateProgress();
                }
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState = STATE_PLAYBACK_COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                // Returns false when the page has no listener, so VideoView is told the error was
                // not handled here.
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
        // mTargetState is left as is. A start made while preparing sets it to PLAYING, which makes
        // isPreparingToPlay true.
        mCurrentState = STATE_PREPARING;
        if (preparingListener != null) {
            preparingListener.onPreparing();
        }
        setVideoURI(Uri.parse(url));
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setMediaController(MyMediaController controller) {
        this.controller = controller;
        // This view is the MediaPlayerControl the controller reads and drives.
        controller.setMediaPlayer(this);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Stores the page's listener only, so the wrapper set in the constructor stays in place.
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setPreparingListener(PreparingListener l) {
        preparingListener = l;
    }

    public void setPauseResumeListener(PauseResumeListener l) {
        pauseResumeListener = l;
    }

    public void setTouchGuestureListener(TouchGuestureListener l) {
        gestureListener = l;
    }

    @Override
    public void start() {
        super.start();
        // The target is always PLAYING, but the current state moves only once prepared. A start
        // during preparing leaves PREPARING with target PLAYING. onResume fires either way.
        mTargetState = STATE_PLAYING;
        if (isInPlaybackState()) {
            mCurrentState = STATE_PLAYING;
        }
        if (pauseResumeListener != null) {
            pauseResumeListener.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Same split as start: the target always changes, the current state only in a playback
        // state.
        mTargetState = STATE_PAUSED;
        if (isInPlaybackState()) {
            mCurrentState = STATE_PAUSED;
        }
        if (pauseResumeListener != null) {
            pauseResumeListener.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Both reset, so isInPlaybackState is false and sideways drags no longer seek.
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    public boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
        return mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public boolean isPreparingToPlay() {
        return mCurrentState == STATE_PREPARING && mTargetState == STATE_PLAYING;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        requestLayout();
    }

    /** false keeps playing (the sound) while the view is hidden, as the audio mode wants. */
    public void stopInBackgropund(boolean stop) {
        stopInBackground = stop;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Pauses only when the window hides, the flag is set and the view is playing. Going
        // through pause also sends onPause to the page.
        if (visibility != View.VISIBLE && stopInBackground && isPlaying()) {
            pause();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /** Remembers the volume a drag of the volume bar starts from. */
    public void initCurrentVolume() {
        // Stores AppUtils.getVolume's value as the base that adjustVolumn works from.
        startVolume = AppUtils.getVolume(getContext());
    }

    /** Lowers the volume by percent points from where initCurrentVolume left it (raises for a negative one). */
    public int adjustVolumn(int percent) {
        // Clamped to 0..100, then scaled to the stream maximum with int division. For example,
        // start 40 and percent -20 give 60; with a maximum of 15 the stream gets 9. Flags 0 means
        // no system volume UI is shown.
        int target = Math.max(0, Math.min(100, startVolume - percent));
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, target * max / 100, 0);
        return target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            // Returning false lets the touch reach the views behind.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch chooses its own gesture.
            gesture = GESTURE_NONE;
        }
        detector.onTouchEvent(event);
        // During a drag the seek is only reported; it is applied here on up. The direction comes
        // from comparing the target with the start position.
        if (event.getAction() == MotionEvent.ACTION_UP && gestureListener != null) {
            if (gesture == GESTURE_SEEK) {
                seekTo(seekPosition);
                gestureListener.finishSeeking(seekPosition > startPosition, seekPosition, getDuration());
            } else if (gesture == GESTURE_VOLUME) {
                gestureListener.finishAdjustVolume(volume);
            } else if (gesture == GESTURE_LIGHT) {
                gestureListener.finishLightChange(light);
            }
        }
        return true;
    }

    private void onDrag(MotionEvent down, MotionEvent move) {
        // Both sizes are divisors below, and without a listener there is nothing to report.
        if (gestureListener == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dx = move.getX() - down.getX();
        // Reversed so an upward drag gives a positive dy.
        float dy = down.getY() - move.getY();
        if (gesture == GESTURE_NONE) {
            // A mostly sideways drag seeks, but only in a playback state. A vertical drag in full
            // screen picks volume on the right half and brightness on the left. Otherwise the
            // gesture stays NONE and the next scroll tries again.
            if (Math.abs(dx) > Math.abs(dy)) {
                gesture = isInPlaybackState() ? GESTURE_SEEK : GESTURE_NONE;
                startPosition = getCurrentPosition();
            } else if (fullScreen) {
                gesture = down.getX() > getWidth() / 2f ? GESTURE_VOLUME : GESTURE_LIGHT;
                initCurrentVolume();
                startLight = light;
            }
        }
        // The share of the height dragged. For example, a quarter of the height upward gives 25.
        int percent = (int) (100 * dy / getHeight());
        if (gesture == GESTURE_SEEK) {
            // A drag across the whole width moves by up to two minutes.
            int duration = getDuration();
            // Example: width 1000 and dx 500 add 60000 ms. The result is clamped to 0..duration.
            seekPosition = Math.max(0, Math.min(duration, startPosition + (int) (120000 * dx / getWidth())));
            gestureListener.onSeeking(dx > 0, seekPosition, duration);
        } else if (gesture == GESTURE_VOLUME) {
            // adjustVolumn subtracts its argument, so passing -percent raises the volume on upward
            // drags.
            volume = adjustVolumn(-percent);
            gestureListener.onAdjustVolume(percent > 0, volume);
        } else if (gesture == GESTURE_LIGHT) {
            // Clamped to 0..100 around the brightness the drag began from.
            light = Math.max(0, Math.min(100, startLight + percent));
            gestureListener.onLightChange(percent > 0, light);
        }
    }
}
