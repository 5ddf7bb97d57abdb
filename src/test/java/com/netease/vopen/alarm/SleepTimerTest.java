package com.netease.vopen.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.alarm.AlarmReceiver;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.fragment.TimerOffFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 32, the sleep timer (the study alarm's settings screen: AlarmSettingTest).
 * Choosing 30 minutes on the timer page sets an alarm when the page closes; when it fires,
 * AlarmReceiver ends the timer.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Test
    public void thirtyMinutesSetsAnAlarmThatEndsTheTimer() throws Exception {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        SigFragmentActivity.start(player, null, TimerOffFragment.class);
        ActivityController<SigFragmentActivity> page = Robolectric.buildActivity(SigFragmentActivity.class,
                shadowOf(player).getNextStartedActivity()).setup();
        page.get().findViewById(R.id.timer_off_30).performClick();
        assertEquals(30 * 60 * 1000, AudioCacheManager.getInstance().getLimit());

        long before = System.currentTimeMillis();
        page.pause().stop().destroy();
        AlarmManager am = (AlarmManager) player.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        long at = alarm.getTriggerAtMs() - before;
        assertTrue("in " + at + " ms", at >= 30 * 60 * 1000 && at < 30 * 60 * 1000 + 5000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.MAX_VALUE, AudioCacheManager.getInstance().getLimit());
    }
}
