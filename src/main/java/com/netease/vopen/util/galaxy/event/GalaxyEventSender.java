package com.netease.vopen.util.galaxy.event;

import android.content.Context;
import android.text.TextUtils;

import com.netease.galaxy.Galaxy;

import java.util.Map;
import java.util.UUID;

/**
 * App-side door to Galaxy: sends events, flushes on activity stop and hands out the ids Galaxy
 * keeps.
 */
public class GalaxyEventSender {

    private static boolean immediate = false;
    private static boolean blocked = false;
    private static String fallbackId;
    private static String cachedId;

    /**
     * While state is true, send(name, map) goes out at once; returns the previous state for
     * restoreState.
     */
    public static boolean setState(boolean state) {
        boolean old = immediate;
        immediate = state;
        return old;
    }

    public static void restoreState(boolean state) {
        immediate = state;
    }

    /**
     * Holds back send(name, map) until restoreEventBlock; returns the previous block state.
     */
    public static boolean blockEvent(String key) {
        boolean old = blocked;
        blocked = true;
        return old;
    }

    public static void restoreEventBlock(boolean block) {
        blocked = block;
    }

    public static void send(String eventName, Map<String, Object> map) {
        if (blocked) {
            return;
        }
        if (immediate) {
            Galaxy.doEventImmediately(eventName, map);
        } else {
            Galaxy.doEvent(eventName, map);
        }
    }

    /**
     * Sends the queued events.
     */
    public static void send() {
        Galaxy.flush();
    }

    public static void onActivityStart() {
        Galaxy.getSessionId();
    }

    public static void onActivityStop() {
        Galaxy.flush();
    }

    public static String getGalaxyDeviceId(Context context) {
        String id = Galaxy.getDeviceId(context);
        if (!TextUtils.isEmpty(id)) {
            cachedId = id;
        }
        return id;
    }

    /**
     * The last id getGalaxyDeviceId returned, or "".
     */
    public static String getGalaxyCachedId() {
        return cachedId == null ? "" : cachedId;
    }

    public static String getGalaxyId() {
        return getGalaxyDeviceId(Galaxy.getContext());
    }

    public static String getDeviceId(Context context) {
        return getGalaxyDeviceId(context);
    }

    public static String getVirtualId(Context context) {
        return getGalaxyDeviceId(context);
    }

    /**
     * A random id made once per process, for when the device id is empty.
     */
    public static synchronized String getFallbackId() {
        if (fallbackId == null) {
            fallbackId = UUID.randomUUID().toString().replace("-", "");
        }
        return fallbackId;
    }

    public static String getSessionId(Context context) {
        return Galaxy.getSessionId();
    }
}
