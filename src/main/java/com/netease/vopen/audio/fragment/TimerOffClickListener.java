/*
 * Dismisses the info dialog, then opens the timer-off fragment in its own single-fragment
 * activity.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;

import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.feature.audio.fragment.TimerOffFragment;

class TimerOffClickListener implements View.OnClickListener {
    final AudioInfoDialog dialog;

    TimerOffClickListener(AudioInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SigFragmentActivity.startFragment(dialog.getContext(), null, TimerOffFragment.class);
    }
}
