/*
 * Keeps one process-wide list of LoginListener objects and tells each one when a log-in finishes
 * or a log-out happens. Every add and remove locks the list itself. Dispatch copies the list under
 * that lock and calls the listeners outside it, so a listener can register or unregister from
 * inside its callback without deadlock or a concurrent-modification error. The user id and login
 * type each listener receives are read from LoginUserInfo at dispatch time.
 */
package com.netease.vopen.feature.login.manager;

import android.os.Bundle;

import com.netease.vopen.feature.login.account.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that sends log-in and log-out events to the registered listeners.
 */
public class LoginManager {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final LoginManager instance = new LoginManager();
    private final List<LoginListener> listeners = new ArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void addListener(LoginListener listener) {
        synchronized (listeners) {
            // null and already-registered listeners (compared by equals) are ignored, so
            // registering twice still yields one call per event.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(LoginListener listener) {
        synchronized (listeners) {
            // Removing a listener that was never added does nothing.
            listeners.remove(listener);
        }
    }

    public void addLoginListener(LoginListener listener) {
        addListener(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        removeListener(listener);
    }

    public void register(LoginListener listener) {
        addListener(listener);
    }

    public void unregister(LoginListener listener) {
        removeListener(listener);
    }

    public void registerListener(LoginListener listener) {
        addListener(listener);
    }

    public void unregisterListener(LoginListener listener) {
        removeListener(listener);
    }

    public void registerLoginListener(LoginListener listener) {
        addListener(listener);
    }

    public void unregisterLoginListener(LoginListener listener) {
        removeListener(listener);
    }

    /**
     * Tells every listener registered now; a listener that adds or removes itself while being
     * told changes the next dispatch, not this one.
     */
    public void dispatchLoginState(boolean loggedIn, int loginFrom, Bundle data) {
        List<LoginListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (LoginListener listener : copy) {
            if (loggedIn) {
                // Read again for each listener rather than once, so each sees what LoginUserInfo
                // holds at that moment.
                listener.login(LoginUserInfo.getUserId(), LoginUserInfo.getLoginType(), loginFrom, data);
            } else {
                listener.logout();
            }
        }
    }
}
