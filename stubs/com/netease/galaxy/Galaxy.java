// Stand-in for the Galaxy analytics SDK entry class (com.netease.galaxy.Galaxy): queues events and logs them on flush.
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Galaxy {
    private static final String TAG = "Galaxy";
    private static Context context;
    private static final List<String> pending = new ArrayList<>();
    private static String sessionId;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void doEvent(String eventId, Map<String, Object> params) {
        doEvent(eventId, params, null, 0L, 0.0F);
    }

    public static synchronized void doEvent(String eventId, Map<String, Object> params,
                                            Map<String, Object> extras, long duration, float count) {
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        Map<String, Object> all = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        if (extras != null) {
            all.putAll(extras);
        }
        if (duration > 0) {
            all.put("du", duration);
        }
        pending.add(eventId + " " + all);
    }

    public static synchronized void doEventImmediately(String eventId, Map<String, Object> params) {
        doEvent(eventId, params);
        flush();
    }

    /**
     * Hands the queued events on (here: to the log) and empties the queue.
     */
    public static synchronized void flush() {
        for (String event : pending) {
            Log.i(TAG, event);
        }
        pending.clear();
    }

    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * An id made once per install and kept in preferences; null before a context is known.
     */
    public static synchronized String getDeviceId(Context ctx) {
        init(ctx);
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("galaxy_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
