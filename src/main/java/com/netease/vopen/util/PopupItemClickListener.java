/*
 * Calls an item's own click listener, if it has one, with the clicked view, then dismisses the
 * popup, so tapping any item closes the list.
 */
package com.netease.vopen.util;

import android.view.View;
import android.widget.PopupWindow;

import com.netease.vopen.util.PopupUtils.PopupItem;

final class PopupItemClickListener implements View.OnClickListener {
    final PopupItem item;
    final PopupWindow window;

    PopupItemClickListener(PopupItem item, PopupWindow window) {
        this.item = item;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        if (item.clickListener != null) {
            item.clickListener.onClick(view);
        }
        window.dismiss();
    }
}
