/*
 * Clears the checked timer option, then opens the custom timer popup.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;

class TimerOffResetListener implements View.OnClickListener {
    final TimerOffFragment fragment;

    TimerOffResetListener(TimerOffFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View View) {
        fragment.timerSelector.clearCheck();
        fragment.showTimerPopup();
    }
}
