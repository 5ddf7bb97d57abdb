package com.netease.awakening.music.playback;

/**
 * Defines what actions a playback must provide.
 **/
public interface Playback {
    /**
     * Values are compared with PlaybackStateCompat constants such as STATE_PLAYING, STATE_PAUSED
     * and STATE_NONE by PlaybackManager.
     */
    int getState();

    boolean isConnected();

    boolean isPlaying();

    float getSpeed();

    long getCurrentStreamPosition();

    void setCallback(Callback callback);

    /**
     * @param item  to play
     */
    void play(String item, String source, String encryptType);

    /**
     * Resumes the loaded item without reloading it; used for a paused item and, after seekTo(0),
     * to restart from the beginning.
     */
    void start();

    /**
     * Pause the current playing item
     */
    void pause();

    /**
     * Stop the current playing item
     * @param notifyListeners  callback
     */
    void stop(boolean notifyListeners);

    void seekTo(long position);

    void setState(int state);

    int getBufferPercentage();

    void resetBufferPercentage();

    long getPosition();

    void setSpeed(float speed);

    interface Callback {
        /**
         * On current music completed.
         */
        void onCompletion();

        /**
         * on Playback status changed
         * Implementations can use this callback to update
         * playback state on the media sessions.
         */
        void onPlaybackStatusChanged(int state);

        /**
         * @param error to be added to the PlaybackState
         */
        void onError(String error);
    }
}
