package com.netease.vopen.feature.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.core.log.UiLog;

import java.util.Calendar;
import java.util.Set;

/**
 * Schedules the study alarm ("ALARM_WAKE_UP" to AlarmReceiver) at the time of day kept in
 * CacheStore, and cancels it when the alarm is switched off.
 */
public class AlarmHelper {
    private static final String TAG = "Alarm: AlarmHelper";
    private static final String ACTION_WAKE_UP = "ALARM_WAKE_UP";

    /**
     * Weekday keys kept in the repeat set; index = Calendar.DAY_OF_WEEK - 1 (Sunday first).
     */
    public static final String[] dayKeys = new String[]{
            "Sun", "Mon", "Tues", "Wed", "Thurs", "Fri", "Sat"
    };

    private static PendingIntent wakeUpIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_WAKE_UP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /**
     * Stores the switch; switching off also cancels a scheduled alarm.
     */
    public static void setAlarmOn(boolean on) {
        AlarmPrefs.setAlarmOn(on);
        if (!on) {
            Context context = VopenApplicationLike.context();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(wakeUpIntent(context));
            UiLog.logInfo(TAG, "alarm cancelled");
        }
    }

    /**
     * Next time of day stored in CacheStore, today if still ahead, else tomorrow.
     */
    static long nextTriggerTime(long storedTime, long now) {
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(storedTime);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now);
        next.set(Calendar.HOUR_OF_DAY, stored.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, stored.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= now) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    /**
     * Schedules the next one-off alarm; with log set, the time is written to the log.
     */
    public static void resetAlarm(boolean log) {
        if (!AlarmPrefs.isAlarmOn()) {
            return;
        }
        Context context = VopenApplicationLike.context();
        long at = nextTriggerTime(CacheStore.getAlarmTime(), System.currentTimeMillis());
        CacheStore.saveAlarmTime(at); // the next ring, as Settings shows it
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, at, wakeUpIntent(context));
        if (log) {
            UiLog.logInfo(TAG, "alarm at " + at);
        }
    }

    /**
     * Schedules the alarm to repeat each day from the next time; with log set, the time is logged.
     */
    public static void resetRepeatingAlarm(boolean log) {
        if (!AlarmPrefs.isAlarmOn()) {
            return;
        }
        Context context = VopenApplicationLike.context();
        long at = nextTriggerTime(CacheStore.getAlarmTime(), System.currentTimeMillis());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Set<String> days = CacheStore.getAlarmWeekdays();
        if (days != null && !days.isEmpty()) {
            // Only the chosen weekdays: the next one is set, and each wake-up sets the one after.
            at = nextRepeatTime(at, days);
            am.set(AlarmManager.RTC_WAKEUP, at, wakeUpIntent(context));
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, at, AlarmManager.INTERVAL_DAY, wakeUpIntent(context));
        }
        CacheStore.saveAlarmTime(at); // the next ring, as Settings shows it
        if (log) {
            UiLog.logInfo(TAG, "repeating alarm from " + at);
        }
    }

    /**
     * First time from next (the next alarm time of day) that falls on one of the days; next itself if none match.
     */
    static long nextRepeatTime(long next, Set<String> days) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(next);
        for (int i = 0; i < 7; i++) {
            if (days.contains(dayKeys[time.get(Calendar.DAY_OF_WEEK) - 1])) {
                return time.getTimeInMillis();
            }
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    /**
     * A one-off alarm at hour:minute (today if still ahead, else tomorrow).
     */
    public static void schedule(int hour, int minute) {
        AlarmPrefs.setAlarmHour(hour);
        AlarmPrefs.setAlarmMinute(minute);
        CacheStore.setAlarmRemindEnabled(false);
        resetAlarm(true);
    }

    /**
     * The alarm repeats on the given weekdays (dayKeys) at the stored time.
     */
    public static void scheduleRepeat(Set<String> days) {
        CacheStore.saveAlarmWeekdays(days);
        CacheStore.setAlarmRemindEnabled(true);
        resetRepeatingAlarm(true);
    }
}
