/*
 * Settings page that stops audio playback after a delay. Preset radio buttons and a custom
 * hour/minute popup pass a delay in milliseconds to AudioPlayerManager.setTimerOff, with
 * Integer.MAX_VALUE meaning no timer, and a switch toggles setCloseAfterCurrent. initViews reads
 * the stored delay back to restore the selection. The system alarm is touched only in onDestroy,
 * which compares the final delay with the one read when the page was built.
 */
package com.netease.vopen.audio.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.alarm.AlarmReceiver;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.SlideSwitch;
import com.netease.vopen.view.wheel.adapters.WheelTextAdapter;
import com.netease.vopen.view.wheel.widget.WheelView;

/**
 * 定时关闭设置页面
 */
public class TimerOffFragment extends BaseFragment {

    private View rootView;
    private RadioGroup selectorGroup;
    private View customView;
    private SlideSwitch currentSwitch;
    /**
     * Delay read in initViews; onDestroy compares against it to decide whether the alarm needs
     * changing.
     */
    private int initialTimerOff = Integer.MAX_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timer_off, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("定时关闭");
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Values are milliseconds, e.g. 600000 = 10 times 60000, the same unit the custom
            // picker and scheduleAlarm use.
            int minutes = 0;
            // Any radio change, including clearCheck, removes the custom view's selected
            // background.
            customView.setBackgroundResource(R.color.white);
            switch (checkedId) {
                case R.id.timer_off_10:
                    minutes = 600000;
                    break;
                case R.id.timer_off_20:
                    minutes = 1200000;
                    break;
                case R.id.timer_off_30:
                    minutes = 1800000;
                    break;
                case R.id.timer_off_60:
                    minutes = 3600000;
                    break;
                case R.id.timer_off_90:
                    minutes = 5400000;
                    break;
                default:
                    // Reached by the off button and by clearCheck, which reports id -1, so
                    // clearing the group also clears the timer.
                    minutes = Integer.MAX_VALUE;
                    break;
            }
            AudioPlayerManager.getInstance().setTimerOff(minutes);
        }
    };

    private SlideSwitch.SlideListener switchListener = new SlideSwitch.SlideListener() {
        @Override
        public void onStateChanged(boolean open) {
            // The switch state goes straight to the player and plays no part in onDestroy's alarm
            // handling.
            AudioPlayerManager.getInstance().setCloseAfterCurrent(open);
        }
    };

    private void initViews() {
        //时间选择
        selectorGroup = (RadioGroup) rootView.findViewById(R.id.timer_off_selector);
        customView = rootView.findViewById(R.id.timer_off_custom);
        currentSwitch = (SlideSwitch) rootView.findViewById(R.id.timer_off_current);
        // The listener is attached before the check() call below, so restoring a preset can call
        // setTimerOff again with an equal value.
        selectorGroup.setOnCheckedChangeListener(checkListener);

        int time = AudioPlayerManager.getInstance().getTimerOff();
        initialTimerOff = time;
        int checkId = R.id.timer_off_off;
        switch (time) {
            case 600000 :
                checkId = R.id.timer_off_10;
                break;
            case 1200000 :
                checkId = R.id.timer_off_20;
                break;
            case 1800000 :
                checkId = R.id.timer_off_30;
                break;
            case 3600000 :
                checkId = R.id.timer_off_60;
                break;
            case 5400000 :
                checkId = R.id.timer_off_90;
                break;
            case Integer.MAX_VALUE :
                checkId = R.id.timer_off_off;
                break;
            // Any other delay, such as a custom 45 minutes (2700000), marks the custom view
            // instead of checking a group button; a custom 90 minutes equals 5400000 and restores
            // as the preset.
            default:
                checkId = R.id.timer_off_custom;
                break;
        }
        if (checkId == R.id.timer_off_custom) {
            customView.setBackgroundResource(R.drawable.tab_bg_right_selected);
        } else {
            selectorGroup.check(checkId);
        }
        //当前播放是否关闭
        currentSwitch.setState(AudioPlayerManager.getInstance().isCloseAfterCurrent());
        currentSwitch.setSlideListener(switchListener);

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearCheck fires the listener with -1, clearing the timer and the custom
                // background before the picker opens.
                selectorGroup.clearCheck();
                showCustomTimer();
            }
        });
    }

    private void scheduleAlarm(long delay) {
        Intent intent = new Intent(VopenApp.appContext, AlarmReceiver.class);
        intent.setAction("ALARM_AUDIO_OFF");
        // Request code 1, this action and AlarmReceiver match cancelAlarm's intent, so the same
        // PendingIntent is found there; cancelling first leaves at most one pending shutdown.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(VopenApp.appContext, 1, intent, 0);
        AlarmManager am = (AlarmManager) VopenApp.appContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // RTC_WAKEUP fires at wall-clock now plus the delay and can wake the device.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
    }

    private void cancelAlarm() {
        Intent intent = new Intent(VopenApp.appContext, AlarmReceiver.class);
        intent.setAction("ALARM_AUDIO_OFF");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(VopenApp.appContext, 1, intent, 0);
        AlarmManager am = (AlarmManager) VopenApp.appContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    private void showCustomTimer() {
        // 先清除已有定时
        AudioPlayerManager.getInstance().setTimerOff(Integer.MAX_VALUE);
        // The timer is already cleared, so if the popup closes without a valid choice, the dismiss
        // listener sees Integer.MAX_VALUE and checks the off button.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timer_choose_layout, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        try{
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }catch (Exception e){
            // If the popup cannot be shown, the method returns before any wheel or button is
            // wired.
            return;
        }

        View contentBg = view.findViewById(R.id.content_bg);
        // Setting a listener, even null, makes content_bg clickable, so taps on the panel are
        // consumed and only taps outside it reach the dismissing root listener.
        contentBg.setOnClickListener(null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final WheelView hour = (WheelView) view.findViewById(R.id.wheel_view);
        final WheelView minute = (WheelView) view.findViewById(R.id.wheel_view_2);
        // The hour wheel offers 0–23 and the minute wheel 0–59; each item index equals the number
        // shown.
        hour.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return 24;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return "" + index;
            }
        });
        minute.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            protected CharSequence getItemText(int index) {
                return "" + index;
            }

            @Override
            public int getItemsCount() {
                return 60;
            }
        });
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int h = hour.getCurrentItem();
                int m = minute.getCurrentItem();
                // Example: 1 h 30 min gives (60 + 30) * 60000 = 5400000; the largest, 23 h 59 min,
                // is 86340000 and stays well within int range.
                int times = (h * 60 + m) * 60000;
                // 0 h 0 min is refused with a toast, and the popup stays open.
                if (times == 0) {
                    ToastUtil.show("选择时间过短");
                } else {
                    customView.setBackgroundResource(R.drawable.tab_bg_right_selected);
                    AudioPlayerManager.getInstance().setTimerOff(times);
                    popupWindow.dismiss();
                }
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The timer is still unset after cancel, an outside tap or any other dismissal
                // without OK, so the off button is checked, and its listener sets
                // Integer.MAX_VALUE again.
                if (AudioPlayerManager.getInstance().getTimerOff() == Integer.MAX_VALUE) {
                    selectorGroup.check(R.id.timer_off_off);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The alarm is only scheduled here when the setting changed on this page, and its full
        // delay runs from the moment the page is destroyed.
        int time = AudioPlayerManager.getInstance().getTimerOff();
        // Example: entering with 600000 and leaving with 600000 leaves any existing alarm
        // untouched; leaving with Integer.MAX_VALUE cancels it.
        if (time != initialTimerOff) {
            if (time < Integer.MAX_VALUE) {
                scheduleAlarm(time);
            } else {
                cancelAlarm();
            }
        }
        super.onDestroy();
    }
}
