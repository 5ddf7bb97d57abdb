/*
 * Reads the course off the main thread in doInBackground; onPostExecute then writes each result
 * into the activity's fields and views, and ends with updateSpaceInfo and showContent.
 */
package com.netease.vopen.activity;

import android.os.AsyncTask;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.DetailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the course the selection dialog is for from the phone's course store (the course page
 * keeps it there) and fills the dialog's two grids: the translated videos (the first
 * updatedPlayCount) and those still to come. Without a stored course the dialog closes.
 */
class LoadCourseTask extends AsyncTask<Void, Void, DetailBean> {

    private final SelectDownloadActivity activity;

    LoadCourseTask(SelectDownloadActivity activity) {
        this.activity = activity;
        // The task stores itself on the activity as soon as it is built, before execute is called.
        activity.loadTask = this;
    }

    @Override
    protected DetailBean doInBackground(Void... params) {
        return DbUtils.getCourseDetail(activity, activity.courseId);
    }

    @Override
    protected void onPostExecute(DetailBean detail) {
        // The activity may have closed while the read ran, and its views are then left alone.
        if (activity.isFinishing()) {
            return;
        }
        // A missing course and a missing video list are handled the same way: a tip, then the
        // dialog closes.
        if (detail == null || detail.videoList == null) {
            activity.showTip(R.string.select_download_error);
            activity.finish();
            return;
        }
        activity.videoList = detail.videoList;
        List<VideoBean> translated = new ArrayList<>();
        List<VideoBean> untranslated = new ArrayList<>();
        for (VideoBean video : detail.videoList) {
            // The split goes by episode number: with updatedPlayCount 5, pNumber 1 to 5 go to the
            // translated grid and 6 onward to the other.
            if (video.pNumber <= detail.updatedPlayCount) {
                translated.add(video);
            } else {
                untranslated.add(video);
            }
        }
        activity.translateAdapter.setVideos(translated);
        activity.untranslateAdapter.setVideos(untranslated);
        // An empty group hides its whole section instead of showing a bare title.
        activity.translateLayout.setVisibility(translated.isEmpty() ? View.GONE : View.VISIBLE);
        activity.untranslateLayout.setVisibility(untranslated.isEmpty() ? View.GONE : View.VISIBLE);
        activity.titleView.setText(activity.getString(R.string.vdetail_has_translated));
        activity.untitleView.setText(activity.getString(R.string.vdetail_no_translated));
        // Adds up totalSize over the entries of DbUtils.listDownloads(activity, false) to get the
        // space downloads already use.
        long downloaded = 0;
        for (DownloadDatabase.DownloadInfo info : DbUtils.listDownloads(activity, false)) {
            downloaded += info.totalSize;
        }
        File dir = activity.getExternalFilesDir(null);
        activity.totalSize = downloaded;
        // Free space comes from the external app directory, or from internal storage when
        // getExternalFilesDir returns null, for example when no external storage is mounted.
        activity.availableSize = (dir != null ? dir : activity.getFilesDir()).getUsableSpace();
        activity.updateSpaceInfo();
        activity.showContent();
    }
}
