/*
 * Screen for choosing when audio stops: preset radio buttons, a custom hours/minutes picker and a
 * switch. All of them write to AudioCacheManager's limit (milliseconds, with Integer.MAX_VALUE
 * meaning none) and its cache-enabled flag. The group and the switch exclude each other: turning
 * the switch on clears the group and resets the limit, and choosing a preset or a custom time
 * turns the switch off. The limit is captured on creation; on destroy, a changed finite limit
 * schedules an alarm, and a start or stop event is posted depending on whether a limit remains.
 */
package com.netease.vopen.feature.audio.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.AudioEvent;
import com.netease.vopen.feature.alarm.AlarmReceiver;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.SlideSwitch;
import com.netease.vopen.view.wheel.adapter.WheelTextAdapter;
import com.netease.vopen.view.wheel.widget.WheelView;

import de.greenrobot.event.EventBus;

/**
 * Description:    定时
 */

public class TimerOffFragment extends BaseFragment {


    private View rootView;
    private View customView;
    private RadioGroup timerGroup;
    private SlideSwitch switchView;
    /**
     * Limit when the screen opened; onDestroy compares against it to decide whether to reschedule
     * the alarm.
     */
    private int initialLimit = Integer.MAX_VALUE;

    private RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View checked = getActivity().findViewById(checkedId);
            // Ignores the callback when the reported button is found but no longer checked.
            if (checked != null && checked instanceof RadioButton && !((RadioButton) checked).isChecked()) {
                return;
            }
            // Also reached after clearCheck (checkedId -1, no view found), so the custom highlight
            // is cleared before the -1 check returns.
            customView.setBackgroundResource(R.color.white);
            if (group.getCheckedRadioButtonId() == -1) {
                return;
            }
            // The off button and any unlisted id keep no limit; presets are minutes in
            // milliseconds, e.g. 30 * 60 * 1000 = 1,800,000.
            int timer = Integer.MAX_VALUE;
            switch (checkedId) {
                case R.id.timer_off_10:
                    timer = 10 * 60 * 1000;
                    break;
                case R.id.timer_off_20:
                    timer = 20 * 60 * 1000;
                    break;
                case R.id.timer_off_30:
                    timer = 30 * 60 * 1000;
                    break;
                case R.id.timer_off_60:
                    timer = 60 * 60 * 1000;
                    break;
                case R.id.timer_off_90:
                    timer = 90 * 60 * 1000;
                    break;
                default:
                    break;
            }
            AudioCacheManager.getInstance().setLimit(timer);
            // Picking any button, including off, turns the switch off.
            if (timer <= Integer.MAX_VALUE) {
                switchView.setState(false);
            }
        }
    };

    private SlideSwitch.SlideListener switchListener = new SlideSwitch.SlideListener() {
        @Override
        public void onStateChanged(boolean enable) {
            // The clock icon in the info sheet shows off only when this flag is false and the
            // limit is Integer.MAX_VALUE.
            AudioCacheManager.getInstance().setCacheEnabled(enable);
            // Switching on drops any timed limit and clears both the radio selection and the
            // custom highlight, so only the switch stays active.
            if (enable) {
                AudioCacheManager.getInstance().setLimit(Integer.MAX_VALUE);
                customView.setBackgroundResource(R.color.white);
                if (timerGroup.getCheckedRadioButtonId() != -1) {
                    timerGroup.clearCheck();
                }
            } else {
                // Switching off with nothing selected falls back to the off button so the group is
                // not left empty; an existing selection is kept.
                if (timerGroup.getCheckedRadioButtonId() == -1) {
                    AudioCacheManager.getInstance().setLimit(Integer.MAX_VALUE);
                    timerGroup.check(R.id.timer_off_off);
                }
            }
            // The same start event is posted for either switch direction.
            EventBus.getDefault().post(new AudioEvent(AudioEvent.AudioEventType.AUDIO_TIMER_START, ""));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timer_off, container, false);
        // initViews reads rootView, so it must run after the inflate.
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("定时关闭");
    }

    private void initViews() {
        // Captured before any listener below can change the limit.
        initialLimit = AudioCacheManager.getInstance().getLimit();
        timerGroup = (RadioGroup) rootView.findViewById(R.id.timer_off_selector);
        customView = rootView.findViewById(R.id.timer_off_custom);
        switchView = (SlideSwitch) rootView.findViewById(R.id.timer_off_current);

        timerGroup.setOnCheckedChangeListener(groupListener);

        // The state is restored before the listener is attached, so restoring it does not write
        // back to AudioCacheManager or post an event.
        switchView.setState(AudioCacheManager.getInstance().isCacheEnabled());
        switchView.setSlideListener(switchListener);

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is cleared first; showCustomPicker then resets the limit to none until
                // a time is confirmed.
                timerGroup.clearCheck();
                showCustomPicker();
            }
        });
        // With the switch on, no timer button is shown as chosen.
        if (switchView.getStatus()) {
            timerGroup.clearCheck();
        } else {
            // Runs after the group listener is attached, so checking the stored preset fires
            // groupListener, which writes the same limit back and sets the switch off.
            updateSelection();
        }
    }

    private void updateSelection() {
        int selectedId = R.id.timer_off_custom;
        // Maps the stored limit back to its button, e.g. 3,600,000 ms selects the 60-minute
        // button; a limit matching no preset, such as a custom 45 minutes, highlights the custom
        // row instead.
        switch (AudioCacheManager.getInstance().getLimit()) {
            case 10 * 60 * 1000:
                selectedId = R.id.timer_off_10;
                break;
            case 20 * 60 * 1000:
                selectedId = R.id.timer_off_20;
                break;
            case 30 * 60 * 1000:
                selectedId = R.id.timer_off_30;
                break;
            case 60 * 60 * 1000:
                selectedId = R.id.timer_off_60;
                break;
            case 90 * 60 * 1000:
                selectedId = R.id.timer_off_90;
                break;
            case Integer.MAX_VALUE:
                selectedId = R.id.timer_off_off;
                break;
            default:
                break;
        }
        if (selectedId != R.id.timer_off_custom) {
            timerGroup.check(selectedId);
            customView.setBackgroundResource(R.color.white);
        } else {
            customView.setBackgroundResource(R.drawable.tab_bg_right_selected);
        }
    }

    /**
     * 设置闹钟，时间到时自动关闭音频
     */
    private void setAlarm(long time) {
        UiLog.logInfo("Alarm: TimerOffFragment", "--- setAlarm ---");
        UiLog.logInfo("Alarm: TimerOffFragment", "timer: " + time);
        Context ctx = VopenApplicationLike.context();
        // The fixed request code 1 and fixed action make every call target the same PendingIntent,
        // so cancel removes the earlier alarm before the new one is set.
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setAction("ALARM_AUDIO_OFF");
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 (S), PendingIntents must declare mutability, so FLAG_IMMUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 1, intent, flag);
        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pi);
        // Wall-clock wake-up alarm at now plus the limit; e.g. a 20-minute limit fires 1,200,000
        // ms after this call, which runs when the screen is destroyed.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pi);
    }

    private void showCustomPicker() {
        // The limit stays at none until a time is confirmed; if the picker closes without OK, the
        // dismiss listener checks the off button.
        AudioCacheManager.getInstance().setLimit(Integer.MAX_VALUE);
        final View stubView = LayoutInflater.from(getContext()).inflate(R.layout.timer_choose_layout, null);
        final PopupWindow popupWindow = new PopupWindow(stubView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        try {
            // If the popup cannot be shown, nothing else is set up and the limit stays at none.
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } catch (Exception ignored) {
            return;
        }
        // 内容区域消费点击，不触发外层的关闭
        stubView.findViewById(R.id.content_bg).setOnClickListener(null);

        // Taps outside the content area close the picker.
        stubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final WheelView wheelView1 = (WheelView) stubView.findViewById(R.id.wheel_view);
        final WheelView wheelView2 = (WheelView) stubView.findViewById(R.id.wheel_view_2);
        // Hours wheel: 24 items, and each index is shown as its own number, 0 to 23.
        wheelView1.setViewAdapter(new WheelTextAdapter(getContext()) {

            @Override
            protected CharSequence getItemText(int index) {
                return "" + index;
            }

            @Override
            public int getItemsCount() {
                return 24;
            }
        });
        // Minutes wheel: 60 items, shown as 0 to 59.
        wheelView2.setViewAdapter(new WheelTextAdapter(getContext()) {
            @Override
            protected CharSequence getItemText(int index) {
                return "" + (index);
            }

            @Override
            public int getItemsCount() {
                return 60;
            }
        });
        TextView okText = (TextView) stubView.findViewById(R.id.ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts hours and minutes to milliseconds, e.g. 1 h 30 min gives 1000 * 60 *
                // (60 + 30) = 5,400,000; the largest, 23 h 59 min, is 86,340,000, well within int
                // range.
                int limit = 1000 * 60 * (60 * wheelView1.getCurrentItem() + wheelView2.getCurrentItem());
                // 0 h 0 min is refused, and the picker stays open.
                if (limit == 0) {
                    ToastUtil.showShortToast("选择时间过短");
                    return;
                }
                // A custom time keeps the custom row highlighted, because it matches no radio
                // button.
                customView.setBackgroundResource(R.drawable.tab_bg_right_selected);
                AudioCacheManager.getInstance().setLimit(limit);
                if (limit < Integer.MAX_VALUE) {
                    switchView.setState(false);
                }
                popupWindow.dismiss();
            }
        });

        TextView cancelTv = (TextView) stubView.findViewById(R.id.cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Runs for OK, cancel and outside taps alike: if no limit was confirmed, the off button is
        // checked, which in turn fires groupListener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (AudioCacheManager.getInstance().getLimit() == Integer.MAX_VALUE) {
                    timerGroup.check(R.id.timer_off_off);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (AudioCacheManager.getInstance().getLimit() < Integer.MAX_VALUE) {
            // A limit left as it was keeps its alarm, which runs from when the limit was chosen.
            if (AudioCacheManager.getInstance().getLimit() != initialLimit)
                setAlarm(AudioCacheManager.getInstance().getLimit());
            // A start event is posted for any finite limit, whether or not it changed.
            EventBus.getDefault().post(new AudioEvent(
                    AudioEvent.AudioEventType.AUDIO_TIMER_START, ""));
        } else {
            // With no limit left, a stop event is posted, and no alarm is set or cancelled here.
            EventBus.getDefault().post(new AudioEvent(
                    AudioEvent.AudioEventType.AUDIO_TIMER_STOP, ""));
        }
        super.onDestroy();
    }


}
