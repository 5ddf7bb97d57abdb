/*
 * Holds in static fields, for the life of the process, whether the scheduler last registered or
 * cancelled an alarm, and the trigger time it registered.
 */
package com.netease.vopen.alarm;

public class AlarmState {
    private static int playState = 0;
    private static long alarmTime = 0;

    public static void markActive() {
        playState = 1;
    }

    public static void markInactive() {
        playState = 0;
    }

    public static boolean isActive() {
        return playState == 1;
    }

    public static void setAlarmTime(long alarmTime) {
        AlarmState.alarmTime = alarmTime;
    }

    public static long getAlarmTime() {
        return alarmTime;
    }
}
