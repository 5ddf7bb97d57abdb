package com.netease.galaxy;

import android.content.Context;

import java.util.UUID;

/**
 * Tracks the app session: start and stop follow the host's foreground screens; a session resumed
 * within 30 s of its pause keeps its id, a later one gets a new id.
 */
public class SessionTracker {

    private static final long SESSION_TIMEOUT = 30000L;

    private String sessionId;
    private long startTime;
    private long pauseTime;
    private boolean started;
    private boolean paused = true;

    /**
     * The host came to the foreground.
     */
    public static void start() {
        SessionTracker tracker = SessionManager.getSessionTracker();
        if (tracker != null) {
            synchronized (tracker) {
                tracker.paused = false;
            }
        }
        SessionManager.resumeSession();
    }

    /**
     * The host left the foreground.
     */
    public static void stop() {
        SessionTracker tracker = SessionManager.getSessionTracker();
        if (tracker != null) {
            synchronized (tracker) {
                tracker.paused = true;
                tracker.started = false;
                tracker.pauseTime = DeviceInfoCollector.now();
            }
        }
        SessionManager.pauseSession();
    }

    synchronized boolean isPaused() {
        return paused;
    }

    synchronized String getSessionId() {
        return sessionId;
    }

    /** 1 while paused, else 0. */
    synchronized int getPauseState() {
        return paused ? 1 : 0;
    }

    /** 1 while a session runs, 0 when it must be (re)started. */
    synchronized int getStartState() {
        return started ? 1 : 0;
    }

    synchronized void startSession(Context context, long now) {
        if (sessionId == null || now - pauseTime > SESSION_TIMEOUT) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
            startTime = now;
        }
        started = true;
        paused = false;
    }

    /** Milliseconds since the session started, 0 without one. */
    synchronized long getDuration(Context context) {
        return startTime == 0 ? 0 : DeviceInfoCollector.now() - startTime;
    }
}
