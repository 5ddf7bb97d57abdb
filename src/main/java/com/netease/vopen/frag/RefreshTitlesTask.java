package com.netease.vopen.frag;

import android.os.AsyncTask;

import com.netease.vopen.beans.CourseInfo;
import com.netease.vopen.beans.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the course of VdVideoListFragment into its translated videos (the first updated_playcount
 * of its video list) and the numbers still to come (up to playcount), then hands both parts to the
 * list and grid adapters. The fragment holds it as refreshTask, to cancel it with its view.
 */
class RefreshTitlesTask extends AsyncTask<Void, Void, Void> {

    final VdVideoListFragment fragment;
    final CourseInfo course;

    RefreshTitlesTask(VdVideoListFragment fragment) {
        this.fragment = fragment;
        this.course = fragment.courseInfo;
        fragment.refreshTask = this;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List translated = new ArrayList();
        for (VideoInfo video : course.videoList) {
            if (video.pnumber <= course.updated_playcount) {
                translated.add(video);
            }
        }
        List untranslated = new ArrayList();
        for (int number = course.updated_playcount + 1; number <= course.playcount; number++) {
            untranslated.add(number);
        }
        fragment.translatedItems = translated;
        fragment.untranslatedItems = untranslated;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.translatedListAdapter.setVideos(fragment.translatedItems);
        fragment.translatedGridAdapter.setVideos(fragment.translatedItems);
        fragment.untranslatedListAdapter.setVideos(fragment.untranslatedItems);
        fragment.untranslatedGridAdapter.setVideos(fragment.untranslatedItems);
        if (fragment.refreshTask == this) {
            fragment.refreshTask = null;
        }
    }
}
