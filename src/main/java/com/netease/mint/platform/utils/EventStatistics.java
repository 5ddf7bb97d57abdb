package com.netease.mint.platform.utils;

import android.util.Log;

import java.util.Map;

/**
 * The live-room SDK's event log: each event goes to the Android log with its parameters.
 */
public final class EventStatistics {
    private static final String TAG = "MintEvent";

    private EventStatistics() {
    }

    public static void logEvent(String eventId, Map<String, Object> params) {
        Log.i(TAG, eventId + " " + params);
    }

    /** The same log, under the name the answer game's screens call it by. */
    public static void report(String eventId, Map<String, Object> params) {
        logEvent(eventId, params);
    }

    /** The same log, under the name the answer game's dialogs call it by. */
    public static void onEvent(String eventId, Map<String, Object> params) {
        logEvent(eventId, params);
    }
}
