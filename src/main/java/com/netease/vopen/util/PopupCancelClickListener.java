/*
 * Cancel button of the wheel popup: it dismisses the popup without calling the
 * WheelSelectListener, so no selection is reported.
 */
package com.netease.vopen.util;

import android.view.View;
import android.widget.PopupWindow;

final class PopupCancelClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;

    PopupCancelClickListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
