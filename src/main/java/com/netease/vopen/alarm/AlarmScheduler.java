/*
 * Saves alarm settings in CacheStore and keeps one wake-up broadcast registered with AlarmManager.
 * The setters store the hour and minute, the repeat weekdays or the on flag, then reach
 * scheduleAlarm. scheduleAlarm takes the trigger from the saved one-time timestamp or from the
 * next selected weekday, replaces the earlier registration and records the result in AlarmState.
 */
package com.netease.vopen.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.alarm.AlarmReceiver;

import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;

public class AlarmScheduler {

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one; saved weekday strings must equal
     * these entries to be found.
     */
    static final String[] DAY_NAMES = new String[]{
            "Sun", "Mon", "Tues", "Wed", "Thurs", "Fri", "Sat"
    };


    /**
     * Builds today's date at the given time with seconds cleared. In repeat mode the date stays,
     * since scheduleAlarm recomputes the day. Example: at 08:30 a one-time 07:00 becomes tomorrow
     * 07:00.
     */
    static void setAlarmTimeOfDay(int hour, int minute) {
        CacheStore.saveAlarmHour(hour);
        CacheStore.saveAlarmMinute(minute);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A one-time alarm whose time has passed today rings tomorrow
        if (calendar.getTimeInMillis() < System.currentTimeMillis()
                && !CacheStore.isAlarmRemindEnabled()) {
            calendar.add(Calendar.DATE, 1);
        }
        CacheStore.saveAlarmTime(calendar.getTimeInMillis());
        if (CacheStore.isAlarmOn()) {
            scheduleAlarm(true);
        }
    }

    static void setRepeatDays(Set<String> weekdays) {
        CacheStore.saveAlarmWeekdays(weekdays);
        // An empty set turns repeat off, and updateAlarm(false) then recomputes the one-time
        // timestamp when the alarm is on.
        if (weekdays.isEmpty()) {
            CacheStore.setAlarmRemindEnabled(false);
            updateAlarm(false);
        } else {
            CacheStore.setAlarmRemindEnabled(true);
            if (CacheStore.isAlarmRemindEnabled()) {
                scheduleAlarm(true);
            }
        }
    }

    static void setAlarmEnabled(boolean enabled) {
        CacheStore.setAlarmOn(enabled);
        // Enabling only stores the flag and registers nothing here.
        if (!enabled) {
            cancelAlarm();
        }
    }

    static void updateAlarm(boolean updateCache) {
        if (!updateCache && CacheStore.isAlarmOn()) {
            setAlarmTimeOfDay(CacheStore.getAlarmHour(), CacheStore.getAlarmMinute());
        } else {
            scheduleAlarm(true);
        }
    }

    public static void scheduleAlarm(boolean updateCache) {
        if (!CacheStore.isAlarmOn()) return;
        boolean remindEnabled = CacheStore.isAlarmRemindEnabled();
        long alarmTime = CacheStore.getAlarmTime();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        if (remindEnabled) {
            // Without saved weekdays the earlier registration stays. Seconds come from the current
            // time, so they are cleared after the day is chosen.
            if (!advanceToNextRepeat(calendar)) return;
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            // A one-time alarm in the past is switched off
            if (alarmTime <= System.currentTimeMillis()) {
                CacheStore.setAlarmOn(false);
                return;
            }

            calendar.setTimeInMillis(alarmTime);
        }

        Context context = VopenApp.appContext;
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ALARM_WAKE_UP");
        // Same action, request code and flags as in cancelAlarm, so both calls resolve to the same
        // PendingIntent.
        PendingIntent su = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(su);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), su);
        AlarmState.setAlarmTime(calendar.getTimeInMillis());
        AlarmState.markActive();
    }

    // Moves the calendar to the next selected weekday at the alarm time
    private static boolean advanceToNextRepeat(Calendar calendar) {
        // Checks today's index up to the same weekday next week and stops at the first selected
        // day still ahead. Example: Wednesday 09:00, alarm 07:00, days {Mon, Wed}: today is past,
        // index 8 gives Mon, so the date moves 5 days.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, CacheStore.getAlarmHour());
        calendar.set(Calendar.MINUTE, CacheStore.getAlarmMinute());
        Set<String> weekdays = CacheStore.getAlarmWeekdays();
        if (weekdays == null || weekdays.isEmpty()) return false;
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        long curTime = System.currentTimeMillis();
        int i = dayOfWeek;
        while (i - dayOfWeek <= 7) {
            String day = DAY_NAMES[i % 7];
            if (weekdays.contains(day)) {
                calendar.add(Calendar.DATE, i - dayOfWeek);
                if (calendar.getTimeInMillis() > curTime) {
                    calendar.setTimeInMillis(calendar.getTimeInMillis());
                    break;
                }
            }
            i++;
        }
        return true;
    }

    private static void cancelAlarm() {
        Context context = VopenApp.appContext;
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ALARM_WAKE_UP");
        PendingIntent su = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Saved settings in CacheStore are left as they are.
        am.cancel(su);
        AlarmState.markInactive();
    }
}
