package com.netease.vopen.api.stats;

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
}
