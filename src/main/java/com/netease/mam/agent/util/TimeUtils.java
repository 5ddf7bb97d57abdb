package com.netease.mam.agent.util;

/**
 * The clock the agent measures with.
 */
public class TimeUtils {

    public static long now() {
        return System.currentTimeMillis();
    }
}
