/*
 * Dismisses the given popup on tap; the stored fragment reference is not used by this listener.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final TimerOffFragment fragment;
    final PopupWindow popWindow0;

    PopupDismissClickListener(TimerOffFragment fragment, PopupWindow popWindow0) {
        this.fragment = fragment;
        this.popWindow0 = popWindow0;
    }

    @Override
    public void onClick(View v) {
        popWindow0.dismiss();
    }
}
