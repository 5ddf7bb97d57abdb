/*
 * When the timer popup closes and the stop time is still Integer.MAX_VALUE, no custom time was
 * set, so the off option is checked again.
 */
package com.netease.vopen.audio.fragment;

import android.widget.PopupWindow;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;

class TimerOffDismissListener implements PopupWindow.OnDismissListener {
    final TimerOffFragment fragment;

    TimerOffDismissListener(TimerOffFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        if (AudioPlaylistManager.getInstance().getStopIndex() == Integer.MAX_VALUE) {
            fragment.selectorGroup.check(R.id.timer_off_off);
        }
    }
}
