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
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.netease.vopen.R;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.alarm.AlarmReceiver;
import com.netease.vopen.feature.alarm.AlarmSettingActivity;
import com.netease.vopen.feature.setting.SettingActivity;
import com.netease.vopen.view.SlideSwitch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import java.util.Calendar;

/**
 * Job 32, the study alarm: Settings -> alarm screen, 7:30, switch on, 完成. The setting is stored
 * (every day, first opening) and a wake-up for AlarmReceiver is set at the next 7:30; Settings shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {

    @Test
    public void savedAlarmIsStoredAndScheduled() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(host);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.ll_audio_alarm).performClick();
        AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class,
                shadowOf(settings.pause().get()).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.alarm_time_text).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlideSwitch onOff = screen.findViewById(R.id.switch_alarm_enable);
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // a tap turns it on
        onOff.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < 250 && !onOff.getStatus(); i++) Thread.sleep(20); // the switch slides on its own thread
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = screen.findViewById(R.id.toolbar_actionbar);
        assertEquals("完成", bar.getMenu().findItem(R.id.action_finish).getTitle().toString());
        bar.getMenu().performIdentifierAction(R.id.action_finish, 0);

        assertTrue(CacheStore.isAlarmOn());
        assertEquals(7, CacheStore.getAlarmWeekdays().size()); // first opening: every day
        assertTrue(CacheStore.isAlarmRemindEnabled());
        AlarmManager am = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("in " + in + " ms", AlarmManager.RTC_WAKEUP == alarm.getType() && in > 0 && in <= 24 * 3600 * 1000L);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("7:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        Intent wake = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName() + " ALARM_WAKE_UP", wake.getComponent().getClassName() + " " + wake.getAction());

        settings.resume();
        TextView shown = settings.get().findViewById(R.id.tv_alarm_time);
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(" 07:30"));
    }
}
