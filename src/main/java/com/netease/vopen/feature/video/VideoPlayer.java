/*
 * Contract of the video view that the player fragments drive. It extends MediaPlayerControl with
 * controller and buffer-view binding, stop, state queries, decoder and background options, and
 * add-style registration of listeners for prepare, error, completion, begin, buffering and stall
 * events.
 */
package com.netease.vopen.feature.video;

import android.view.View;

import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.listener.OnErrorListener;
import com.netease.vopen.feature.video.listener.OnPreparedListener;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.MediaPlayerControl;

/**
 * A video view the player screens drive: NEVideoView (NELivePlayer) or ExoVideoView (ExoPlayer).
 */
public interface VideoPlayer extends MediaPlayerControl {

    void setMediaController(BaseMediaController controller);

    void setBufferPrompt(View buffer);

    void stopPlayback();

    /**
     * BasePlayerFragment allows resuming only when this is true and isManualPause is false.
     */
    boolean isInPlaybackState();

    /**
     * True when the user paused playback, which keeps the fragment from resuming on its own.
     */
    boolean isManualPause();

    String getPlayUrl();

    void requestAudioFocWhenPlay(boolean request);

    void setHardwareDecoder(boolean hardware);

    void setPauseInBackground(boolean pauseInBackground);

    void addOnCompletionListener(OnCompletionListener listener);

    void addOnErrorListener(OnErrorListener listener);

    void addOnPreparedListener(OnPreparedListener listener);

    void addOnBeginListener(OnBeginListener listener);

    void addOnBufferChangeListener(OnBufferChangeListener listener);

    void addOnKartunListener(OnKartunListener listener);

    /** Playback paused or resumed by the player. */
    interface PauseResumeListener {
        void onPause();

        void onResume();
    }

    /** A new source starts loading. */
    interface OnBeginListener {
        void onBegin();
    }

    interface OnBufferChangeListener {
        void onBufferStart();

        void onBufferEnd();
    }

    /** Playback stalls (buffering while playing). */
    interface OnKartunListener {
        void onKartunEvent();
    }
}
