/*
 * Click listener that dismisses its popup; PopupUtils sets it on the mask so tapping the mask
 * closes the list.
 */
package com.netease.vopen.util;

import android.view.View;
import android.widget.PopupWindow;

final class PopupCloseClickListener implements View.OnClickListener {
    final PopupWindow window;

    PopupCloseClickListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
