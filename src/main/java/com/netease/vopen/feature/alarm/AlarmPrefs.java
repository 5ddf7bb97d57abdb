package com.netease.vopen.feature.alarm;

import com.netease.vopen.cache.AppCache;

import java.util.Calendar;
import java.util.Set;

/**
 * Whether the user has switched the study alarm on (kept by AppCache).
 */
public class AlarmPrefs {

    public static boolean isAlarmOn() {
        return AppCache.isAlarmFlag();
    }

    public static void setAlarmOn(boolean on) {
        AppCache.setAlarmFlag(on);
    }

    /**
     * Hour and minute of the alarm, read from the alarm time kept by AppCache.
     */
    public static int getAlarmHour() {
        return timeOfAlarm().get(Calendar.HOUR_OF_DAY);
    }

    public static int getAlarmMinute() {
        return timeOfAlarm().get(Calendar.MINUTE);
    }

    public static void setAlarmHour(int hour) {
        Calendar time = timeOfAlarm();
        time.set(Calendar.HOUR_OF_DAY, hour);
        AppCache.setAlarmTime(time.getTimeInMillis());
    }

    public static void setAlarmMinute(int minute) {
        Calendar time = timeOfAlarm();
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        AppCache.setAlarmTime(time.getTimeInMillis());
    }

    private static Calendar timeOfAlarm() {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(AppCache.getAlarmTime());
        return time;
    }

    /**
     * The checked audio radio id of the alarm settings screen (0: none chosen yet).
     */
    public static int getAudioType() {
        return AppCache.getAlarmMode();
    }

    public static void setAudioType(int audioType) {
        AppCache.setAlarmMode(audioType);
    }

    /**
     * Weekdays the alarm repeats on, as AlarmHelper.dayKeys.
     */
    public static Set<String> getRepeatDays() {
        return AppCache.getAlarmSet();
    }

    public static void setRepeatDays(Set<String> days) {
        AppCache.setAlarmSet(days);
    }

    /**
     * Music stream volume the alarm rings at.
     */
    public static int getVolume() {
        return AppCache.getAlarmLevel();
    }

    public static void setVolume(int volume) {
        AppCache.setAlarmLevel(volume);
    }
}
