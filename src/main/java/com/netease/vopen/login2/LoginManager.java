/*
 * Keeps one process-wide registry of login listeners and fans out login or logout events to them,
 * wrapping each dispatch in analytics calls. Registration and removal share a lock, and dispatch
 * works on a snapshot copy of the list.
 */
package com.netease.vopen.login2;

import android.os.Bundle;

import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.ArrayList;

public class LoginManager {
    private static LoginManager instance = null;
    private static final Object lock = new Object();
    /**
     * Duplicates are allowed, so a listener added twice is called twice, and removing it once
     * leaves one entry.
     */
    private final ArrayList<LoginListener> listeners = new ArrayList<LoginListener>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Registering as a listener of login event
     */
    public void addListener(LoginListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    /**
     * Remove the listener from login event
     */
    public void removeListener(LoginListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Report login or logout event
     */
    public void dispatchLoginState(boolean loggedIn, int error, Bundle data) {
        final ArrayList<LoginListener> pendingListeners;
        synchronized (lock) {
            // Copying under the lock lets callbacks add or remove listeners without disturbing
            // this loop, and the callbacks run without holding the lock.
            pendingListeners = new ArrayList<LoginListener>(listeners);
        }

        // Dispatch event
        if (loggedIn) {
            // The nick and login type are read from LoginConfig at dispatch time for each
            // listener; the caller does not pass them in.
            AnalyticsHelper.endEvent(LoginConfig.getUserNick());
            // Login success
            for (LoginListener listener : pendingListeners) {
                listener.login(LoginConfig.getUserNick(), LoginConfig.getLoginType(), error, data);
            }
            AnalyticsHelper.reportActiveUser();
        } else {
            AnalyticsHelper.stopSession();
            for (LoginListener listener : pendingListeners) {
                listener.logout();
            }
        }
    }
}
