/*
 * Download button handler: it opens the activity's content list, then records the download
 * analytics event with the activity as context.
 */
package com.netease.vopen.video.minites;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class DownloadClickListener implements View.OnClickListener {
    final MinitesVideoActivity activity;

    DownloadClickListener(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showContentList();
        AnalyticsHelper.trackEvent(activity, "pvd_download", null);
    }
}
