package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Entry of the analytics SDK: the host inits it once with its context, then hands events in;
 * SessionManager builds them and EventDispatcher queues and posts them to the collector.
 */
public class Galaxy {

    private static Context context;
    private static volatile boolean deviceInfoAllowed;

    public static void init(Context ctx) {
        init(ctx, true, null);
    }

    /**
     * Only the first call creates the session manager (see SessionManager.init); the context is
     * taken on every call that gives one.
     */
    public static void init(Context ctx, boolean enable, GalaxyInitCallback callback) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        SessionManager.init(enable, callback);
    }

    /** Whether sends may carry the device profile (the app allows it once the user accepts its privacy terms). */
    public static void setDeviceInfoAllowed(boolean allowed) {
        deviceInfoAllowed = allowed;
    }

    static boolean isDeviceInfoAllowed() {
        return deviceInfoAllowed;
    }

    public static Context getContext() {
        return context;
    }

    public static void doEvent(String eventId, Map<String, Object> params) {
        SessionManager.logEventWithParams(eventId, params);
    }

    public static void doEvent(String eventId, Map<String, Object> params,
                               Map<String, Object> extras, long duration, float count) {
        if (extras != null) {
            // No SessionManager call takes extras with a duration and count, so the event is built
            // here, by logEventWithDuration's rules.
            if (SessionManager.isInitialized() && !TextUtils.isEmpty(eventId)) {
                EventBuilder eventBuilder = new EventBuilder(eventId).setParams(params).setExtras(extras)
                        .setDuration(duration <= 0 ? 0 : duration);
                EventDispatcher.dispatch(new EventRequest(count >= 0 ? eventBuilder.setValue(count) : eventBuilder));
            }
        } else {
            SessionManager.logEventWithDuration(eventId, params, null, duration, count);
        }
    }

    public static void doEventImmediately(String eventId, Map<String, Object> params) {
        SessionManager.logEventImmediateWithParams(eventId, params);
    }

    /**
     * Sends the queued events now.
     */
    public static void flush() {
        EventDispatcher.flush();
    }

    /**
     * Null before init and before the first session starts.
     */
    public static String getSessionId() {
        return SessionManager.getSessionId();
    }

    public static String getDeviceId(Context ctx) {
        Context c = ctx != null ? ctx : context;
        return c == null ? null : DeviceInfoCollector.getDeviceId(c);
    }
}
