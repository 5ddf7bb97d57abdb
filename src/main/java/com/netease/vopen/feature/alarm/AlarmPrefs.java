package com.netease.vopen.feature.alarm;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.cache.CacheStore;

import java.util.Calendar;
import java.util.Set;

/**
 * Whether the user has switched the study alarm on (kept by CacheStore).
 */
public class AlarmPrefs {

    public static boolean isAlarmOn() {
        return CacheStore.isAlarmOn();
    }

    public static void setAlarmOn(boolean on) {
        CacheStore.setAlarmOn(on);
    }

    /**
     * Hour and minute of the alarm, read from the alarm time kept by CacheStore.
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
        CacheStore.saveAlarmTime(time.getTimeInMillis());
    }

    public static void setAlarmMinute(int minute) {
        Calendar time = timeOfAlarm();
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        CacheStore.saveAlarmTime(time.getTimeInMillis());
    }

    private static Calendar timeOfAlarm() {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(CacheStore.getAlarmTime());
        return time;
    }

    /**
     * The checked audio radio id of the alarm settings screen (0: none chosen yet).
     */
    public static int getAudioType() {
        return CacheStore.getAlarmSnoozeCount();
    }

    public static void setAudioType(int audioType) {
        CacheStore.saveAlarmSnoozeCount(audioType);
    }

    /**
     * Weekdays the alarm repeats on, as AlarmHelper.dayKeys.
     */
    public static Set<String> getRepeatDays() {
        return CacheStore.getAlarmWeekdays();
    }

    public static void setRepeatDays(Set<String> days) {
        CacheStore.saveAlarmWeekdays(days);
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
