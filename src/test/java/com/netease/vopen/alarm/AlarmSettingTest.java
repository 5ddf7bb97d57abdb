/*
 * Reaches the alarm screen by building each activity from the intent the one before it started:
 * Home, then Settings, then the alarm screen. It sets the time in the picker dialog, turns the
 * switch on with raw touch events and saves through the toolbar menu. It then checks the stored
 * flags, the alarm that AlarmManager holds, the date that Settings shows after it resumes, and the
 * copied ringtone file.
 */
package com.netease.vopen.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.netease.vopen.R;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.alarm.AlarmReceiver;
import com.netease.vopen.feature.alarm.AlarmSettingActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.setting.SettingActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.view.SlideSwitch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The study alarm: Me tab -> Settings -> alarm screen, 7:30, switch on, 完成. The setting is stored
 * (every day, first opening) and a wake-up for AlarmReceiver is set at the next 7:30; Settings shows its date and time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AlarmSettingTest {

    @Test
    public void savedAlarmIsStoredAndScheduled() throws Exception {
        StandInServer.start();
        // A bare host activity launches Home through IntentLauncher, so Home gets the same intent
        // that the launcher helper builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startHomeActivity(host, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_setting_view).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home.getApplication()).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.ll_audio_alarm).performClick();
        // Settings is paused as the alarm screen covers it; resuming it later makes it show the
        // new alarm time.
        AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class,
                shadowOf(settings.pause().get()).getNextStartedActivity()).setup().get();

        // Only the path is built here; the file itself is checked at the end, after the copying
        // thread has had time to run.
        File ringtone = new File(screen.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "success.mp3");
        screen.findViewById(R.id.alarm_time_text).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        // The positive button hands 7:30 to the alarm screen, as a user's OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlideSwitch onOff = com.netease.vopen.OnScreen.assertOnScreen(screen.findViewById(R.id.switch_alarm_enable));
        android.view.ViewGroup line = (android.view.ViewGroup) onOff.getParent();
        TextView word = null; // the switch's word, beside it on its line
        for (int i = 0; i < line.getChildCount(); i++) {
            View v = line.getChildAt(i);
            // A text counts when it is non-empty and its vertical range overlaps the switch's.
            // When several match, the last one in child order wins.
            if (v instanceof TextView && ((TextView) v).length() > 0 && v.getBottom() > onOff.getTop() && v.getTop() < onOff.getBottom()) word = (TextView) v;
        }
        assertTrue("the on/off switch has its word beside it", word != null && com.netease.vopen.OnScreen.assertOnScreen(word).getRight() <= onOff.getLeft());
        // A DOWN and an UP at the same point 50 ms apart make a tap rather than a drag.
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // a tap turns it on
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // This polls for up to 250 × 20 ms = 5 s.
        for (int i = 0; i < 250 && !onOff.getStatus(); i++) Thread.sleep(20); // the switch slides on its own thread
        shadowOf(Looper.getMainLooper()).idle();
        TextView sunday = com.netease.vopen.OnScreen.assertOnScreen((TextView) screen.findViewById(R.id.check_sunday));
        // Each pass checks the word and then toggles the day. The first click unchooses Sunday and
        // the second chooses it again, so all seven days stay chosen.
        for (int tap = 0; tap < 2; tap++) { // a day's word reads on its picture, chosen (as all are at first) and, tapped, not
            com.netease.vopen.OnScreen.assertReadable(sunday);
            sunday.performClick();
        }
        Toolbar bar = screen.findViewById(R.id.toolbar_actionbar);
        assertEquals("完成", bar.getMenu().findItem(R.id.action_finish).getTitle().toString());
        // The menu item fires just as a tap on it would, which saves the setting and schedules the
        // alarm.
        bar.getMenu().performIdentifierAction(R.id.action_finish, 0);

        assertTrue(CacheStore.isAlarmOn());
        assertEquals(7, CacheStore.getAlarmWeekdays().size()); // first opening: every day
        assertTrue(CacheStore.isAlarmRemindEnabled());
        AlarmManager am = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm must ring later than now and within one day, since the next 7:30 is never more
        // than 24 hours away.
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("in " + in + " ms", AlarmManager.RTC_WAKEUP == alarm.getType() && in > 0 && in <= 24 * 3600 * 1000L);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The hour and minute are not zero-padded, so the expected string is "7:30" rather than
        // "07:30".
        assertEquals("7:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        // The saved intent shows which receiver and action the PendingIntent will deliver.
        Intent wake = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName() + " ALARM_WAKE_UP", wake.getComponent().getClassName() + " " + wake.getAction());

        settings.resume();
        TextView shown = settings.get().findViewById(R.id.tv_alarm_time);
        // Settings must show the trigger time in the MM月dd日 HH:mm pattern, so a 7:30 alarm on the
        // 5th of March reads 03月05日 07:30.
        assertEquals("the next ring", new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(at.getTime()), shown.getText().toString());
        // This waits up to 250 × 20 ms = 5 s for the ringtone copy.
        for (int i = 0; i < 250 && !ringtone.exists(); i++) Thread.sleep(20); // copied on a thread of its own
        assertTrue("the alarm sound is copied out of the app", ringtone.length() > 0);
    }
}
