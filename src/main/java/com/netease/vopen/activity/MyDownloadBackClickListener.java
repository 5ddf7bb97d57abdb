/*
 * Routes a click on its view to the download activity's back handling, as if the back key were
 * pressed.
 */
package com.netease.vopen.activity;

import android.view.View;

class MyDownloadBackClickListener implements View.OnClickListener {

    final MyDownloadActivity activity;

    MyDownloadBackClickListener(MyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
