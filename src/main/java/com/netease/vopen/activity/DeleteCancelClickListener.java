/*
 * Takes the download screen out of delete mode when the cancel control is tapped.
 */
package com.netease.vopen.activity;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener {
    final MyDownloadActivity activity;

    DeleteCancelClickListener(MyDownloadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.exitDeleteMode();
    }

}
