/*
 * Click handler for the network-error layout: it hides netErrLayout and then calls
 * webFragment.reload() to try the page again.
 */
package com.netease.vopen.activity;

import android.view.View;

class BrowserErrorListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserErrorListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.netErrLayout.setVisibility(View.GONE);
        activity.webFragment.reload();
    }
}
