/*
 * Video view that remembers the last stream address it was given, so playback can be restarted
 * from that address later. A host calls one of the two init methods to register itself as the
 * view's listener and set the path. After that, resumePlayback reuses the stored url and playVideo
 * replaces it.
 */
package com.netease.mint.platform.player;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mint.platform.hqgame.liveroom.HQLiveRoomActivity;
import com.netease.mint.platform.mvp.audience.LiveRoomFragment;
import com.orhanobut.logger.Logger;

public class MintVideoView extends NEVideoView {
    /**
     * Holds the last address passed to an init method or playVideo; it stays null until one of
     * them runs, and while null resumePlayback does nothing.
     */
    String url;

    public MintVideoView(Context context) {
        super(context);
    }

    public MintVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MintVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * The fragment is passed to every listener setter, so its type must implement each of those
     * listener interfaces.
     */
    public void initWithFragment(LiveRoomFragment fragment, String url) {
        this.url = url;
        setOnErrorListener(fragment);
        setOnCompletionListener(fragment);
        setOnInfoListener(fragment);
        setOnVideoParseError(fragment);
        setVideoPath(url);
        setVideoScalingMode(4);
    }

    /**
     * Same as initWithFragment, but the activity is also registered as the prepared listener and
     * the real-time listener.
     */
    public void initWithActivity(HQLiveRoomActivity hqLiveRoomActivity, String url) {
        Logger.d("init() called with: hqLiveRoomActivity = [" + hqLiveRoomActivity + "], url = [" + url + "]");
        this.url = url;
        setOnErrorListener(hqLiveRoomActivity);
        setOnCompletionListener(hqLiveRoomActivity);
        setOnInfoListener(hqLiveRoomActivity);
        setOnVideoParseError(hqLiveRoomActivity);
        setOnPreparedListener(hqLiveRoomActivity);
        setVideoPath(url);
        setVideoScalingMode(4);
        setmOnCurrentRealTimeListener(hqLiveRoomActivity);
    }

    /**
     * Restarts from the stored url only when the view is not paused, so a paused stream stays
     * paused.
     */
    public void resumePlayback() {
        if (url != null) {
            if (!isPaused()) {
                playVideo(url);
            }
        }
    }

    public void playVideo(String url) {
        this.url = url;
        // The current stream is released first, and only then is the new path set and playback
        // started.
        release_resource();
        setVideoPath(url);
        start();

    }

    @Override
    public void release_resource() {
        super.release_resource();
    }
}
