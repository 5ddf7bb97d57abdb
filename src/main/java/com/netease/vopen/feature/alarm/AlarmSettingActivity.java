/*
 * Lets the user edit the course reminder (time, on/off, repeat days, alarm sound and volume).
 * Every value is loaded from AlarmPrefs into fields in onCreate and written back only when a menu
 * item is chosen. The seven day buttons and the three preset radio buttons both edit the shared
 * selectedDays set and keep each other in step, with repeatListening muting the preset listener
 * while code changes its check. A background thread copies a bundled mp3 asset to the app's
 * external music folder if it is not already there. Selecting a menu item saves the settings,
 * schedules a one-off or repeating alarm when enabled, and closes the screen.
 */
package com.netease.vopen.feature.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.SlideSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 课程提醒设置
 */
public class AlarmSettingActivity extends BaseActivity {

    /**
     * Alarm time in 24-hour form, as given by AlarmPrefs and TimePickerDialog; formatTime converts
     * it to 12-hour form for display only.
     */
    private int hour;
    private int minute;
    /**
     * Holds the view id of the checked audio RadioButton, which is why it is passed straight to
     * audioGroup.check and saved as is; 0 means none chosen yet.
     */
    private int audioType;
    private boolean alarmEnabled;

    private TextView repeatText;
    private TextView timeText;

    private SlideSwitch alarmSwitch;
    private SeekBar volumeBar;

    private View problemView;

    /**
     * Indexed like dayIds and AlarmHelper.dayKeys, so index i refers to the same weekday in all
     * three.
     */
    private TextView[] dayViews = new TextView[7];
    private RadioGroup repeatGroup;
    private RadioGroup audioGroup;
    private List<Integer> dayIds = new ArrayList<Integer>(7);
    /**
     * Day keys from AlarmHelper.dayKeys for the days the alarm repeats on. This screen edits its
     * own HashSet copy, and the set is written to AlarmPrefs only on save.
     */
    private Set<String> selectedDays;
    /**
     * Set to false around programmatic repeatGroup.check and clearCheck calls. This stops the
     * preset listener from rewriting selectedDays when the code is only syncing the radio buttons
     * to the set.
     */
    private boolean repeatListening = true;
    private int volume = 0;

    /**
     * Fills dayIds in Sunday-to-Saturday order at construction, before onCreate looks views up by
     * these ids; index 0 is Sunday and 6 is Saturday.
     */
    public AlarmSettingActivity() {
        dayIds.add(R.id.check_sunday);
        dayIds.add(R.id.check_monday);
        dayIds.add(R.id.check_tuesday);
        dayIds.add(R.id.check_wednesday);
        dayIds.add(R.id.check_thursday);
        dayIds.add(R.id.check_friday);
        dayIds.add(R.id.check_saturday);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, AlarmSettingActivity.class);
        // NEW_TASK lets a non-Activity context, such as an application or receiver context, start
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_setting);

        timeText = (TextView) findViewById(R.id.alarm_time_text);
        alarmSwitch = (SlideSwitch) findViewById(R.id.switch_alarm_enable);
        repeatText = (TextView) findViewById(R.id.alarm_repeat);
        problemView = findViewById(R.id.alarm_some_question);

        repeatGroup = (RadioGroup) findViewById(R.id.alarm_repeat_group);
        audioGroup = (RadioGroup) findViewById(R.id.alarm_audio_group);
        volumeBar = (SeekBar) findViewById(R.id.alarm_volume);

        hour = AlarmPrefs.getAlarmHour();
        minute = AlarmPrefs.getAlarmMinute();

        audioType = AlarmPrefs.getAudioType();
        alarmEnabled = AlarmPrefs.isAlarmOn();

        for (int i = 0; i < 7; i++) {
            dayViews[i] = (TextView) findViewById(dayIds.get(i));
            dayViews[i].setOnClickListener(dayClickListener);
        }

        // A null from prefs becomes an empty set; otherwise the set is copied into a HashSet this
        // screen can change freely.
        selectedDays = AlarmPrefs.getRepeatDays();
        if (selectedDays == null) {
            selectedDays = new HashSet<String>();
        } else {
            selectedDays = new HashSet<String>(selectedDays);
        }

        // When AlarmUtils.isFirstRun() returns false, all seven day keys are added, so setupViews
        // then shows every day selected and the everyday preset checked.
        if (!AlarmUtils.isFirstRun()) {
            for (int i = 0; i < 7; i++) {
                selectedDays.add(AlarmHelper.dayKeys[i]);
            }
        }

        // Must run after the fields above are loaded, since it reads hour, minute, selectedDays
        // and audioType to set the initial widget state.
        setupViews();

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The copy is skipped when the file already exists, so it runs again only if
                    // the file is gone. Any failure is only printed.
                    String path = AlarmSettingActivity.this.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                            + File.separator + "success.mp3";
                    File dest = new File(path);
                    if (!dest.exists()) {
                        //prepare
                        dest.getParentFile().mkdirs();
                        //copy
                        try (java.io.InputStream in = AlarmSettingActivity.this.getAssets().open("audio/success.mp3")) {
                            java.nio.file.Files.copy(in, dest.toPath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private void setupViews() {
        timeText.setText(formatTime(hour, minute));
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens in 12-hour mode (last argument false) at the current hour and minute. The
                // chosen values replace the fields in memory and reach AlarmPrefs only when a menu
                // item is selected.
                new TimePickerDialog(AlarmSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        hour = hourOfDay;
                        minute = minuteOfHour;
                        timeText.setText(formatTime(hour, minute));
                    }
                }, hour, minute, false).show();
            }
        });

        alarmSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean isChecked) {
                // Only the field changes here; AlarmHelper.setAlarmOn is called on save. Turning
                // the switch on also logs a tracking event.
                alarmEnabled = isChecked;

                if (isChecked) {
                    OpenEventRecorder.trackEvent(AlarmSettingActivity.this, "rsp_openReminder", null);
                }
            }
        });

        // Colors each day button from selectedDays and checks the preset that matches exactly; any
        // other mix leaves no preset checked. An empty set leaves the day buttons and presets as
        // the layout defines them.
        if (!selectedDays.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                setDayStyle(dayViews[i], selectedDays.contains(AlarmHelper.dayKeys[i]));
            }

            if (selectedDays.size() == 7) {
                repeatListening = false;
                repeatGroup.check(R.id.alarm_everyday);
                repeatListening = true;
            } else if (selectedDays.size() == 5 && !selectedDays.contains(AlarmHelper.dayKeys[0]) && !selectedDays.contains(AlarmHelper.dayKeys[6])) {
                repeatListening = false;
                repeatGroup.check(R.id.alarm_weekday);
                repeatListening = true;
            } else if (selectedDays.size() == 2 && selectedDays.contains(AlarmHelper.dayKeys[0]) && selectedDays.contains(AlarmHelper.dayKeys[6])) {
                repeatListening = false;
                repeatGroup.check(R.id.alarm_weekend);
                repeatListening = true;
            }
        }


        problemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.start(AlarmSettingActivity.this, "http://courses.example/special/client/common_problems_na.html");
            }
        });

        // A preset replaces the whole day selection: it clears selectedDays, restyles all seven
        // buttons and adds the preset's keys. It acts only while repeatListening is true, so
        // programmatic syncing does not trigger it.
        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (repeatListening) {
                    switch (checkedId) {
                        case R.id.alarm_everyday: {
                            selectedDays.clear();

                            setDayStyle(dayViews[0], true);
                            setDayStyle(dayViews[1], true);
                            setDayStyle(dayViews[2], true);
                            setDayStyle(dayViews[3], true);
                            setDayStyle(dayViews[4], true);
                            setDayStyle(dayViews[5], true);
                            setDayStyle(dayViews[6], true);

                            selectedDays.add(AlarmHelper.dayKeys[1]);
                            selectedDays.add(AlarmHelper.dayKeys[2]);
                            selectedDays.add(AlarmHelper.dayKeys[3]);
                            selectedDays.add(AlarmHelper.dayKeys[4]);
                            selectedDays.add(AlarmHelper.dayKeys[5]);
                            selectedDays.add(AlarmHelper.dayKeys[0]);
                            selectedDays.add(AlarmHelper.dayKeys[6]);
                            break;
                        }
                        case R.id.alarm_weekday: {
                            selectedDays.clear();

                            setDayStyle(dayViews[0], false);
                            setDayStyle(dayViews[1], true);
                            setDayStyle(dayViews[2], true);
                            setDayStyle(dayViews[3], true);
                            setDayStyle(dayViews[4], true);
                            setDayStyle(dayViews[5], true);
                            setDayStyle(dayViews[6], false);

                            selectedDays.add(AlarmHelper.dayKeys[1]);
                            selectedDays.add(AlarmHelper.dayKeys[2]);
                            selectedDays.add(AlarmHelper.dayKeys[3]);
                            selectedDays.add(AlarmHelper.dayKeys[4]);
                            selectedDays.add(AlarmHelper.dayKeys[5]);
                            break;
                        }
                        case R.id.alarm_weekend: {
                            selectedDays.clear();

                            setDayStyle(dayViews[0], true);
                            setDayStyle(dayViews[1], false);
                            setDayStyle(dayViews[2], false);
                            setDayStyle(dayViews[3], false);
                            setDayStyle(dayViews[4], false);
                            setDayStyle(dayViews[5], false);
                            setDayStyle(dayViews[6], true);

                            selectedDays.add(AlarmHelper.dayKeys[0]);
                            selectedDays.add(AlarmHelper.dayKeys[6]);
                            break;
                        }
                    }
                }
            }
        });

        // 0 means no audio was chosen yet: default to random
        if (audioType == 0) {
            // No audio chosen yet (0) falls back to the random option.
            audioGroup.check(R.id.alarm_random);
        } else {
            // Works because audioType stores the RadioButton id that the listener below saves.
            audioGroup.check(audioType);
        }
        audioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                audioType = checkedId;
            }
        });

        // volume
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the device's music stream range, 0 to its maximum; SeekBar clamps a
        // saved volume above that maximum.
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(volumeMax);
        volume = AlarmPrefs.getVolume();
        volumeBar.setProgress(volume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Kept in memory only; written to AlarmPrefs on save.
                volume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the switch in line with alarmEnabled each time the screen resumes.
        alarmSwitch.setState(alarmEnabled);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.msg_alarm_finish, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any selected menu item reaches this code: all settings are saved and the screen closes.
        boolean changeEnabled = alarmEnabled;

        AlarmHelper.setAlarmOn(changeEnabled);

        AlarmPrefs.setAlarmHour(hour);
        AlarmPrefs.setAlarmMinute(minute);

        if (selectedDays != null) {
            AlarmPrefs.setRepeatDays(selectedDays);
        }

        // Enabled with no repeat days clears CacheStore's remind flag and schedules a one-off
        // alarm at hour:minute. Enabled with days passes the set to scheduleRepeat. When disabled,
        // nothing is scheduled here beyond setAlarmOn(false).
        if (changeEnabled) {
            if (selectedDays == null || selectedDays.isEmpty()) {
                CacheStore.setAlarmRemindEnabled(false);
                AlarmHelper.schedule(hour, minute);
            } else {
                AlarmHelper.scheduleRepeat(selectedDays);
            }
        }

        AlarmPrefs.setVolume(volume);
        AlarmPrefs.setAudioType(audioType);
        finish();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a 12-hour label. Hours 12 to 23 get the afternoon prefix, hours 13 to 23 have 12
     * subtracted, and minutes under 10 get a leading zero. Examples: (13,5) gives 1:05 with the
     * afternoon prefix, (12,30) stays 12:30 afternoon, and (9,0) gives 9:00 morning.
     */
    private String formatTime(int hour, int minute) {
        String rst;
        if (hour >= 12) {
            if (hour != 12) {
                hour -= 12;
            }
            rst = "下午  " + hour + ":" + ((minute < 10) ? "0" : "") + minute;
        } else {
            rst = "上午  " + hour + ":" + ((minute < 10) ? "0" : "") + minute;
        }

        return rst;
    }


    /**
     * Selected days get white text on the checked background; others get the content color on the
     * normal background.
     */
    private void setDayStyle(TextView view, boolean selected) {
        if (selected) {
            view.setTextColor(getResources().getColor(R.color.white));
            view.setBackgroundResource(R.drawable.bg_alarm_checkbox_checked);
        } else {
            view.setTextColor(getResources().getColor(R.color.content_color));
            view.setBackgroundResource(R.drawable.alarm_checkbox_normal);
        }
    }

    private View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the clicked view back to its weekday index through dayIds, then toggles that
            // day's key in selectedDays and its style.
            int index = dayIds.indexOf(v.getId());
            if (selectedDays.contains(AlarmHelper.dayKeys[index])) {
                selectedDays.remove(AlarmHelper.dayKeys[index]);
                setDayStyle(dayViews[index], false);
            } else {
                selectedDays.add(AlarmHelper.dayKeys[index]);
                setDayStyle(dayViews[index], true);
            }

            // After a toggle, the preset radio buttons are re-synced by the same rules as in
            // setupViews, and a mix that matches no preset clears the check; repeatListening is
            // off throughout. When the last day is removed, the label and the preset check stay as
            // they were.
            if (!selectedDays.isEmpty()) {
                repeatText.setText("重复周期");
                if (selectedDays.size() == 7) {
                    repeatListening = false;
                    repeatGroup.check(R.id.alarm_everyday);
                    repeatListening = true;
                } else if (selectedDays.size() == 5 && !selectedDays.contains(AlarmHelper.dayKeys[0]) && !selectedDays.contains(AlarmHelper.dayKeys[6])) {
                    repeatListening = false;
                    repeatGroup.check(R.id.alarm_weekday);
                    repeatListening = true;
                } else if (selectedDays.size() == 2 && selectedDays.contains(AlarmHelper.dayKeys[0]) && selectedDays.contains(AlarmHelper.dayKeys[6])) {
                    repeatListening = false;
                    repeatGroup.check(R.id.alarm_weekend);
                    repeatListening = true;
                } else {
                    repeatListening = false;
                    repeatGroup.clearCheck();
                    repeatListening = true;
                }
            }
        }
    };

}
