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

    public void endSession() {
        Galaxy.flush();
    }
}
