package com.netease.vopen.util.stats;

import android.content.Context;

import com.netease.vopen.util.galaxy.event.GalaxyEventSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Click and page statistics: each event goes to Galaxy under its event id with its parameters.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        GalaxyEventSender.send(eventId, map);
    }

    /** The app became active: starts the Galaxy session. */
    public static void track() {
        GalaxyEventSender.onActivityStart();
    }
}
