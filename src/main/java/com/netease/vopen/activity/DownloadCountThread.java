package com.netease.vopen.activity;

import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the videos a selection queued for download, off the main thread, as an event of the app's
 * statistics.
 */
class DownloadCountThread extends Thread {

    private final SelectDownloadActivity activity;
    private final int count;

    DownloadCountThread(SelectDownloadActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        AnalyticsHelper.trackEvent(activity.getApplicationContext(), "select_download_count", params);
    }
}
