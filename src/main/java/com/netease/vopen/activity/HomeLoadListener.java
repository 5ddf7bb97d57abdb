/*
 * Download listener for the home screen. It ignores progress and speed updates and, on each
 * download status change, starts a new HomeLoadTask from the home activity.
 */
package com.netease.vopen.activity;

import android.os.Build;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.download.DownloadListener2;

class HomeLoadListener implements DownloadListener2 {
    final HomeActivity activity;

    HomeLoadListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int taskId, int downloadPos, int totalCount) {}

    @Override
    public void onStatusChanged(int taskId, VopenDbApi.DownloadStatus status, int errorCode,
                                int delFlag) {
        // Above Honeycomb the task runs on the app's shared executor; on older versions plain
        // execute() is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            activity.new HomeLoadTask().executeOnExecutor(VopenApp
                    .getExecutor());
        } else {
            activity.new HomeLoadTask().execute();
        }

    }

    @Override
    public void onSpeedUpdate(int taskId, int speed, int progress, int totalLength) {

    }
}
