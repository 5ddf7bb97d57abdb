/*
 * Schedules a one-off delayed exposure for each ad and lets callers cancel it before it fires.
 * start posts a Runnable to the main handler after ts milliseconds and records it in a concurrent
 * map. The map key is the ad id plus the request time. stop removes that entry and cancels the
 * pending post, and the Runnable calls stop on itself after reporting. The single shared instance
 * comes from a lazily loaded holder class.
 */
package com.netease.newad.bo;

import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.constants.MonitorAction;
import com.netease.newad.util.MainHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdExposeController {
    private Map<String, Runnable> exposeInfoMap = new ConcurrentHashMap<>();

    public static AdExposeController getInstance() {
        return SingletonController.INSTANCE;
    }

    private AdExposeController() {
    }

    public void start(final AdInfo adInfo, final MonitorAction monitorAction, final String tag,
                      final long ts) {
        if (adInfo == null) {
            return;
        }
        if (adInfo.isOnTimeShowed()) {
            return;
        }
        // The key joins ad id and request time as strings, so the same ad from two requests gets
        // two separate timers.
        String key = adInfo.getAdid() + adInfo.getRequestTime();
        if (exposeInfoMap.containsKey(key)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                adInfo.expose(monitorAction, tag, 0L);
                adInfo.setIsOnTimeShowed(true);
                stop(adInfo);
            }
        };
        exposeInfoMap.put(key, r);
        MainHandler.getMainHandler().postDelayed(r, ts);
    }

    public void stop(final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        String key = adInfo.getAdid() + adInfo.getRequestTime();
        Runnable r = exposeInfoMap.remove(key);
        if (r != null) {
            MainHandler.getMainHandler().removeCallbacks(r);
        }
    }

    private static class SingletonController {
        private static final AdExposeController INSTANCE = new AdExposeController();
    }
}
