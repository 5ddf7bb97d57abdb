/*
 * Dismisses the popup it was built with when the attached view is tapped; the fragment reference
 * is not used.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseClickListener implements View.OnClickListener {
    final TimerOffFragment fragment;
    final PopupWindow popupWindow;

    PopupCloseClickListener(TimerOffFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
