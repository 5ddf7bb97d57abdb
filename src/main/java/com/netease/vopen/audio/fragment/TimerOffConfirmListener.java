/*
 * Confirms a custom timer from the hour and minute wheels.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;
import android.widget.PopupWindow;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.view.wheel.widget.WheelView;

class TimerOffConfirmListener implements View.OnClickListener {
    final TimerOffFragment fragment;
    final WheelView hourWheel;
    final WheelView minuteWheel;
    final PopupWindow popupWindow;

    TimerOffConfirmListener(TimerOffFragment fragment, WheelView hourWheel, WheelView minuteWheel, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        int hours = hourWheel.getCurrentItem();
        int minutes = minuteWheel.getCurrentItem();
        // 1 hour 30 minutes gives 90 minutes and 5,400,000 ms; the largest pick, 23:59, gives
        // 86,340,000 ms, well inside int range.
        int totalTime = hours * 60 + minutes;
        int totalTimeMillis = totalTime * 60 * 1000;
        // A zero time is rejected with a short toast, and the popup stays open.
        if (totalTimeMillis == 0) {
            ToastUtils.showShortToast("选择时间过短");
        } else {
            // A valid time marks the custom option as selected, stores the stop time and closes
            // the popup.
            fragment.customView.setBackgroundResource(R.drawable.tab_bg_right_selected);
            AudioPlaylistManager.getInstance().setStopIndex(totalTimeMillis);
            popupWindow.dismiss();
        }
    }
}
