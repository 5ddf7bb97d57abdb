/*
 * Click handler for the back-to-top button. If a listener is set, it asks that listener to scroll
 * back and then hides the button; otherwise the click does nothing.
 */
package com.netease.vopen.view;

import android.view.View;

class BackTopClickListener implements View.OnClickListener {
    final BackTopView backTopView;

    BackTopClickListener(BackTopView backTopView) {
        this.backTopView = backTopView;
    }

    @Override
    public void onClick(View v) {
        if (backTopView.listener != null) {
            backTopView.listener.onBackTop();
            backTopView.setVisibility(View.GONE);
        }
    }
}
