package com.netease.vopen.audio.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared playback state of the older audio player: whether it was set up and started, whether it
 * plays or is paused, and the callbacks that follow it (the audio toolbar of BaseFragment).
 * The player reports through onPlaying()/onPaused() of the manager, which pass it on to the callbacks.
 */
public class AudioPlaybackManager {

    public interface PlaybackCallback {
        void onPlaying();

        void onPaused();
    }

    private static AudioPlaybackManager instance;

    private final List<PlaybackCallback> callbacks = new ArrayList<>();
    private boolean initialized;
    private boolean active;
    private boolean playing;
    private boolean paused;

    public static synchronized AudioPlaybackManager getInstance() {
        if (instance == null) {
            instance = new AudioPlaybackManager();
        }
        return instance;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void start() {
        if (!initialized) {
            init();
        }
        active = true;
    }

    public synchronized void release() {
        active = false;
        playing = false;
        paused = false;
        callbacks.clear();
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void addPlaybackCallback(PlaybackCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removePlaybackCallback(PlaybackCallback callback) {
        callbacks.remove(callback);
    }

    public void onPlaying() {
        List<PlaybackCallback> copy;
        synchronized (this) {
            playing = true;
            paused = false;
            copy = new ArrayList<>(callbacks);
        }
        for (PlaybackCallback callback : copy) {
            callback.onPlaying();
        }
    }

    public void onPaused() {
        List<PlaybackCallback> copy;
        synchronized (this) {
            if (playing) {
                paused = true;
            }
            playing = false;
            copy = new ArrayList<>(callbacks);
        }
        for (PlaybackCallback callback : copy) {
            callback.onPaused();
        }
    }
}
