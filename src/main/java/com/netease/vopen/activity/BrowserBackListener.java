/*
 * Click handler that routes a view click to BrowserActivity.onBackPressed(), so it acts like the
 * system back key.
 */
package com.netease.vopen.activity;

import android.view.View;

class BrowserBackListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserBackListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
