/*
 * Holds a lazily created process-wide instance and a one-time init flag.
 */
package com.netease.vopen.feature.pay.audio;

import com.netease.vopen.core.log.UiLog;

/**
 * Process-wide set-up of paid-audio playback, made once from the Application's start.
 */
public class PayAudioHelper {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PayAudioHelper instance;
    private boolean initialized;

    public static PayAudioHelper getInstance() {
        if (instance == null) {
            synchronized (PayAudioHelper.class) {
                if (instance == null) {
                    instance = new PayAudioHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        // init is synchronized, so concurrent calls set the flag and log once; later calls return
        // at once.
        if (initialized) {
            return;
        }
        initialized = true;
        UiLog.logInfo("PayAudioHelper", "init");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
