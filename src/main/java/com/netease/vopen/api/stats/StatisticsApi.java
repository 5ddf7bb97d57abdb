package com.netease.vopen.api.stats;

import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.galaxy.GalaxyReporter;

import java.util.HashMap;

/**
 * App-level usage events (launch, exit), sent through GalaxyReporter.
 */
public class StatisticsApi {

    public static void logAppLaunch() {
        GalaxyReporter.sendEvent("LAUNCH", new HashMap<>());
    }

    public static void logAppExit() {
        GalaxyReporter.sendEvent("EXIT", new HashMap<>());
    }

    /**
     * One play of a course's video; type tells where it was played (e.g. 2 the free video page).
     */
    public static void logPlayEvent(String pid, String mid, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("mid", mid);
        map.put("type", type);
        GalaxyReporter.sendEvent("PLAY", map);
    }

    /**
     * Seconds of use (screen on or audio playing), batched with the other BI records.
     */
    public static void logTypeEvent(int duration) {
        StatsReporter.reportLiveOperation(duration);
    }

    /**
     * Saves the use record at once (not on a worker thread), for when the process is about to end.
     */
    public static void uploadLaunchData() {
        StatsReporter.reportLiveStat();
    }
}
