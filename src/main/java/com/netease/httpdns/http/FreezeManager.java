package com.netease.httpdns.http;

/**
 * Stops domain requests for five minutes after three requests in a row have failed, so an unreachable service is
 * not asked again and again; an answered request ends it.
 */
public class FreezeManager {
    private static final FreezeManager INSTANCE = new FreezeManager();
    private static final int FAILURES_TO_FREEZE = 3;
    private static final long FREEZE_MILLIS = 5 * 60 * 1000;

    private int failures;
    private long frozenUntil;

    public static FreezeManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isHttpDnsFrozen() {
        return System.currentTimeMillis() < frozenUntil;
    }

    public synchronized void onRequestFailed() {
        if (++failures >= FAILURES_TO_FREEZE) {
            failures = 0;
            frozenUntil = System.currentTimeMillis() + FREEZE_MILLIS;
        }
    }

    public synchronized void onRequestSucceeded() {
        failures = 0;
        frozenUntil = 0;
    }
}
