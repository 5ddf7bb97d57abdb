/*
 * When the popup is dismissed, hides the anchor view as GONE, then calls the caller's dismiss
 * listener; either may be null and is then skipped. PopupUtils passes the mask as the anchor.
 */
package com.netease.vopen.util;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissHandler implements PopupWindow.OnDismissListener {
    final View anchorView;
    final PopupWindow.OnDismissListener listener;

    PopupDismissHandler(View anchorView, PopupWindow.OnDismissListener listener) {
        this.anchorView = anchorView;
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
