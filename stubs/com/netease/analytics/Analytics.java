// Stand-in for the DA event-statistics SDK (not available here): keeps events in memory and logs them; nothing is sent.
package com.netease.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {
    private static final String TAG = "Analytics";
    private static Analytics instance;

    private final String appKey;
    private final String version;
    private final String channel;
    private final List<String> openEvents = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();

    private Analytics(String appKey, String version, String channel) {
        this.appKey = appKey;
        this.version = version;
        this.channel = channel;
    }

    public static synchronized void init(Context context, String appKey, String version, String channel) {
        if (instance == null) {
            instance = new Analytics(appKey, version, channel);
        }
    }

    /** null until init has run. */
    public static synchronized Analytics getInstance() {
        return instance;
    }

    public synchronized void trackEvent(String eventId, Map<String, String> params) {
        Map<String, String> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("eventId", eventId);
        events.add(event);
        openEvents.add(eventId);
        Log.d(TAG, "event " + eventId + " " + event);
    }

    public synchronized void endEvent(String eventId) {
        openEvents.remove(eventId);
    }

    public synchronized void stopSession() {
        openEvents.clear();
    }
}
