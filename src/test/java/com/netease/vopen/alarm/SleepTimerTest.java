/*
 * Opens a paid course's audio player from a bare host, taps its clock and builds the timer page
 * from the intent that the tap started. It chooses 30 minutes and checks the limit that
 * AudioCacheManager holds. It then closes the page, which sets the alarm, checks the alarm's
 * trigger window and receiver, and fires it to see the limit reset.
 */
package com.netease.vopen.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.alarm.AlarmReceiver;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The sleep timer (the study alarm's settings screen: AlarmSettingTest).
 * On a paid course's audio player the clock opens the timer page; choosing 30 minutes there sets an alarm when the
 * page closes; when it fires, AlarmReceiver ends the timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SleepTimerTest {

    @Test
    public void thirtyMinutesSetsAnAlarmThatEndsTheTimer() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDtlActivity.gotoAudio(host, 3, "PA1", 0, null); // as the play history opens a paid audio record
        CourseDtlActivity player = UserPath.opened(host);
        // The clock appears only once the player has loaded, so this waits up to 20 s for it to be
        // shown.
        UserPath.idleUntil(() -> player.findViewById(R.id.clock) != null && player.findViewById(R.id.clock).isShown(), 20000);
        UserPath.tap(OnScreen.assertOnScreen(player.findViewById(R.id.clock)));
        Intent timer = shadowOf(player).getNextStartedActivity();
        assertEquals(SigFragmentActivity.class.getName(), timer.getComponent().getClassName());
        ActivityController<SigFragmentActivity> page = Robolectric.buildActivity(SigFragmentActivity.class, timer).setup();
        UserPath.tap(OnScreen.assertOnScreen(page.get().findViewById(R.id.timer_off_30)));
        // 30 × 60 × 1000 = 1,800,000 ms is expected from the tap alone, before any alarm exists.
        assertEquals(30 * 60 * 1000, AudioCacheManager.getInstance().getLimit());

        // The time is taken before the page closes, so the trigger minus this value is at least
        // the full 30 minutes; 5 s is allowed for the close itself.
        long before = System.currentTimeMillis();
        // The alarm is set as the page closes, not at the tap, so the page is taken through
        // destroy before the alarm is read.
        page.pause().stop().destroy();
        AlarmManager am = (AlarmManager) player.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        long at = alarm.getTriggerAtMs() - before;
        assertTrue("in " + at + " ms", at >= 30 * 60 * 1000 && at < 30 * 60 * 1000 + 5000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Sending the PendingIntent delivers the saved intent to AlarmReceiver; the idle runs its
        // work before the limit is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.MAX_VALUE, AudioCacheManager.getInstance().getLimit());
    }
}
