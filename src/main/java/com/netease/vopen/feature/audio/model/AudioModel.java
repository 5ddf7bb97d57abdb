/*
 * Bridges the AudioManager singleton's playback events to a single ModelCallback, and forwards
 * play, pause and status queries straight to that singleton. The constructor stores the callback
 * and then registers statusListener, and destroy clears the callback and unregisters. Each
 * PlaybackStateCompat value is collapsed into one of three callbacks (start, stop or connecting),
 * while metadata and queue changes pass through unchanged. Every callback call sits behind a null
 * check, so events that arrive after destroy are dropped rather than failing.
 */
package com.netease.vopen.feature.audio.model;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.core.log.UiLog;

import java.util.List;

/**
 * 功能描述：音频播放数据层，监听AudioManager的播放状态并回调
 */

public class AudioModel {

    private static final String TAG = "HmAudioModel";

    /**
     * Reduced event set handed to the owner; it has no buffer-update method, because
     * AudioPresenter produces those itself by polling.
     */
    public interface ModelCallback {

        void onAudioStart();

        void onAudioStop();

        void onMediaItemChanged(MediaMetadataCompat metadata);

        void onAudioConnecting();

        /**
         * 播放队列改变
         */
        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);
    }

    /**
     * The only receiver of events; it is null after destroy, and every use checks for that.
     */
    private ModelCallback callback;

    /**
     * The callback is assigned before registering, so any event delivered as soon as the listener
     * is added already finds a receiver; statusListener is a field initializer and is therefore
     * non-null by the time this body runs.
     */
    public AudioModel(ModelCallback callback) {
        UiLog.logInfo(TAG, "--- AudioNePlayerModel --- ");
        this.callback = callback;
        registerListener();
    }

    /**
     * Clearing the callback first means an event racing with unregistration is ignored rather than
     * forwarded.
     */
    public void destroy() {
        UiLog.logInfo(TAG, "--- onDestroy --- ");
        if (callback != null) {
            callback = null;
        }
        unregisterListener();
    }

    /**
     * Registered with AudioManager for this model's lifetime; it translates raw playback state
     * into ModelCallback calls.
     */
    AudioManager.OnAudioStatusChangeListener statusListener = new AudioManager.OnAudioStatusChangeListener() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (state == null) {
                return;
            }
            logPlaybackState(state);
            // Despite its name, this holds the state just reported, not an earlier one.
            int prevState = state.getState();
            switch (prevState) {
                // Only STATE_PLAYING counts as started; in AudioPresenter that also starts the
                // once-per-second buffer polling.
                case PlaybackStateCompat.STATE_PLAYING:
                    if (callback != null) {
                        callback.onAudioStart();
                    }
                    break;
                // Paused, stopped and error are all reported as a plain stop, so receivers cannot
                // tell an error from a user pause.
                case PlaybackStateCompat.STATE_PAUSED:
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_ERROR:
                    if (callback != null) {
                        callback.onAudioStop();
                    }
                    break;
                // STATE_NONE is grouped with connecting and buffering, so an idle player reports
                // as connecting rather than stopped.
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_CONNECTING:
                case PlaybackStateCompat.STATE_BUFFERING:
                    if (callback != null) {
                        callback.onAudioConnecting();
                    }
                    break;
                // Fast-forwarding, rewinding and the skipping states raise no callback at all;
                // receivers keep whatever state they last saw.
                default:
                    break;
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            UiLog.logInfo(TAG, "--- onMetadataChanged --- ");
            // A null metadata is swallowed here, so onMediaItemChanged always receives a non-null
            // value.
            if (metadata == null) {
                return;
            }
            if (callback != null) {
                callback.onMediaItemChanged(metadata);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            UiLog.logInfo(TAG, "--- onQueueChanged --- ");
            // Unlike metadata, the queue is forwarded without a null check.
            if (callback != null) {
                callback.onQueueChanged(queue);
            }
        }
    };

    /**
     * Diagnostic only: it maps the state constant to its name for the log and has no effect on
     * dispatch.
     */
    private void logPlaybackState(PlaybackStateCompat state) {
        UiLog.logInfo(TAG, "printPlaybackState: ");
        if (state == null) {
            return;
        }

        // Stays empty for any state not listed below, which then logs as "PlaybackState = ".
        String currentStateStr = "";
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_NONE:
                currentStateStr = "STATE_NONE";
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                currentStateStr = "STATE_STOPPED";
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                currentStateStr = "STATE_PAUSED";
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                currentStateStr = "STATE_PLAYING";
                break;
            case PlaybackStateCompat.STATE_FAST_FORWARDING:
                currentStateStr = "STATE_FAST_FORWARDING";
                break;
            case PlaybackStateCompat.STATE_REWINDING:
                currentStateStr = "STATE_REWINDING";
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                currentStateStr = "STATE_BUFFERING";
                break;
            case PlaybackStateCompat.STATE_ERROR:
                currentStateStr = "STATE_ERROR";
                break;
            case PlaybackStateCompat.STATE_CONNECTING:
                currentStateStr = "STATE_CONNECTING";
                break;
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                currentStateStr = "STATE_SKIPPING_TO_PREVIOUS";
                break;
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                currentStateStr = "STATE_SKIPPING_TO_NEXT";
                break;
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                currentStateStr = "STATE_SKIPPING_TO_QUEUE_ITEM";
                break;
        }

        UiLog.logInfo(TAG, "PlaybackState = " + currentStateStr);
    }

    /**
     * The same listener instance is passed to both add and remove, which is why it is held in a
     * field.
     */
    private void registerListener() {
        AudioManager.getInstance()
                .addOnAudioStatusListener(statusListener);
    }

    private void unregisterListener() {
        AudioManager.getInstance()
                .removeAudioStateListener(statusListener);
    }


    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // The query methods below read from the shared AudioManager, so they work whether or not a
        // callback is still attached.
        return AudioManager.getInstance().isPlaying();
    }

    /**
     * 获取当前MediaMetadata
     */
    public MediaMetadataCompat getMetadata() {
        return AudioManager.getInstance().getMediaMetadata();
    }


    /**
     * 暂停
     */
    public void pause() {
        AudioManager.getInstance().pause();
    }

    /**
     * 继续播放
     */
    public void play() {
        AudioManager.getInstance().play();
    }

    /**
     * 获取当前播放的postion
     */
    public long getCurrentPosition() {
        return AudioManager.getInstance().getCurrentPos();
    }

    /**
     * 获取缓冲百分比
     */
    public int getBufferPercentage() {
        return AudioManager.getInstance().getBufferPercentage();
    }

}
