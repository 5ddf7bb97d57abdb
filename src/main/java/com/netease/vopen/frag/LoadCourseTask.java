/*
 * Copies the fragment's three filter indexes when it is built, filters and sorts on a background
 * thread, and hands the result to the adapter on the UI thread. The constructor registers the task
 * as fragment.loadTask. onPostExecute clears that field only if no newer task has replaced it. The
 * task must be created while the fragment has an activity, because the constructor reads its
 * application context.
 */
package com.netease.vopen.frag;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the first generation's course list (the server's, else the kept courses) and keeps the courses of the
 * chosen tag and source, sorted as chosen (1: most played first; the others keep the server's order); the list
 * shows them, with the no-item footer when none is left.
 */
class LoadCourseTask extends AsyncTask<Void, Void, List<HashMap<String, Object>>> {

    final HmAllCourseFragment fragment;
    private final VopenApplication app;
    /**
     * These are copied up front, so a filter change during the background work does not affect
     * this run; index 0 means no tag or source filter.
     */
    private final int tagIndex;
    private final int sourceIndex;
    private final int sortIndex;

    LoadCourseTask(HmAllCourseFragment fragment) {
        this.fragment = fragment;
        Context context = fragment.getActivity().getApplicationContext();
        this.app = (VopenApplication) context;
        this.tagIndex = fragment.tagIndex;
        this.sourceIndex = fragment.sourceIndex;
        this.sortIndex = fragment.sortIndex;
        fragment.loadTask = this;
    }

    @Override
    protected List<HashMap<String, Object>> doInBackground(Void... params) {
        List<HashMap<String, Object>> courses = DataCenter.getVideoList(app.getDb());
        if (courses.isEmpty()) {
            courses = DataCenter.getLocalVideoList(app.getDb());
        }
        if (tagIndex > 0) {
            courses = DataCenter.getTagVideo(courses, HmAllCourseFragment.filterTags[tagIndex], 0);
        }
        if (sourceIndex > 0) {
            courses = DataCenter.searchVideo(courses, HmAllCourseFragment.filterSources[sourceIndex]);
        }
        if (sortIndex == 1) {
            Collections.sort(courses, new Comparator<HashMap<String, Object>>() {
                @Override
                public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
                    // The arguments are swapped so higher counts come first: with a=5 and b=12 the
                    // call is compare(12, 5) > 0, which puts 12 ahead. Collections.sort is stable,
                    // so equal counts keep the server's order.
                    return Long.compare(count(b), count(a));
                }
            });
        }
        return courses;
    }

    private static long count(HashMap<String, Object> course) {
        try {
            // A missing count becomes the string "null" and, like any other non-numeric text,
            // counts as 0; " 42 " parses as 42 after trim.
            return Long.parseLong(String.valueOf(course.get(Dict.playcount)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(List<HashMap<String, Object>> courses) {
        if (fragment.loadTask == this) {
            fragment.loadTask = null;
        }
        // A detached fragment drops the result, but the loadTask field has already been cleared
        // above.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.courseAdapter.setCourses(courses);
        HmAllCourseFragment.showCourseList(fragment, courses.isEmpty());
    }
}
