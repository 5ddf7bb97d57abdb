/*
 * Handles alarm broadcasts. ALARM_WAKE_UP opens the alarm screen in a new task and reschedules the
 * alarm as repeating or one-shot, based on the remind setting in CacheStore. ALARM_AUDIO_OFF, and
 * an intent with no action, both end an audio playback limit that is set (below
 * Integer.MAX_VALUE): they reset the limit and post AUDIO_TIMER_STOP.
 */
package com.netease.vopen.feature.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.AudioEvent;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.cache.CacheStore;

import de.greenrobot.event.EventBus;

/**
 *
 * 广播接收者
 */


public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        UiLog.logInfo("Alarm: AlarmReceiver", "--- onReceive ---");

        // The missing-action case stops playback, while ALARM_AUDIO_OFF only pauses it; both do
        // nothing when no limit is set.
        if (intent == null || intent.getAction() == null) {
            UiLog.logInfo("Alarm: AlarmReceiver", "data == null || data.getAction() == null");
            if (AudioCacheManager.getInstance().getLimit() < Integer.MAX_VALUE) {
                AudioManager.getInstance().stop();
                AudioCacheManager.getInstance().setLimit(Integer.MAX_VALUE);
                EventBus.getDefault().post(new AudioEvent(AudioEvent.AudioEventType.AUDIO_TIMER_STOP, ""));
            }
            return;
        }

        UiLog.logInfo("Alarm: AlarmReceiver", "action： " + intent.getAction());

        if (intent.getAction().equals("ALARM_WAKE_UP")) {
            Intent alarmIntent = new Intent(context, AlarmAlertScreenActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarmIntent);

            if (CacheStore.isAlarmRemindEnabled()) {
                AlarmHelper.resetRepeatingAlarm(false);
            } else {
                AlarmHelper.resetAlarm(false);
            }

        } else if (intent.getAction().equals("ALARM_AUDIO_OFF") &&
                AudioCacheManager.getInstance().getLimit() < Integer.MAX_VALUE) {
            AudioManager.getInstance().pause();
            AudioCacheManager.getInstance().setLimit(Integer.MAX_VALUE);
            EventBus.getDefault().post(new AudioEvent(AudioEvent.AudioEventType.AUDIO_TIMER_STOP, ""));

        }
    }
}
