/*
 * Set on the wheel popup's root view, so a tap outside the inner panel dismisses the popup and
 * reports nothing.
 */
package com.netease.vopen.util;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnClickListener {
    final PopupWindow popupWindow;

    PopupDismissListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
