package com.netease.vopen.util.stats;

import com.netease.galaxy.Galaxy;

/**
 * The app's usage session in the analytics: ending it sends what the session has logged.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    private boolean running = true;

    public void endSession() {
        Galaxy.flush();
    }

    /** Playback paused from outside the app: what the session logged so far is sent. */
    public void pause() {
        running = false;
        Galaxy.flush();
    }

    public void resume() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
