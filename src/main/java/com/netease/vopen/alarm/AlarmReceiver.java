/*
 * Handles alarm broadcasts. ALARM_WAKE_UP opens the alert screen and updates AlarmController
 * according to the repeat setting. ALARM_AUDIO_OFF, or an intent with no action, stops playback
 * when a sleep timer mode is set.
 */
package com.netease.vopen.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.manager.AudioPlayerManager;
import com.netease.vopen.prefs.store.ConfigCache;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "the time is up, start the alarm...");
        if (intent == null || intent.getAction() == null) {
            // Integer.MAX_VALUE stands for no timer, so playback keeps running; any lower value
            // stops both players.
            if (AudioPlayerManager.getInstance().getTimerMode() < Integer.MAX_VALUE) {
                AudioAction.stopPlayback();
                AudioManager.getInstance().stop();
            }
        } else if (intent.getAction().equals("ALARM_WAKE_UP")) {
            Intent intent1 = new Intent(context, AlarmAlertScreenActivity.class);
            // NEW_TASK is required to start an activity from a receiver context.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
            // A repeating alarm stays active and only its running flag is cleared; a one-shot
            // alarm is deactivated.
            if (ConfigCache.isRepeatAlarm()) {
                AlarmController.setAlarmRunning(false);
            } else {
                AlarmController.setAlarmActive(false);
            }
        } else if (intent.getAction().equals("ALARM_AUDIO_OFF")) {
            if (AudioPlayerManager.getInstance().getTimerMode() < Integer.MAX_VALUE) {
                AudioAction.stopPlayback();
                AudioManager.getInstance().stop();
            }
        }
    }

}
