package com.netease.vopen.frag;

/**
 * Reloads the course list once a filter was chosen, after the filter panel has folded.
 */
class HmAllCourseRunnable implements Runnable {

    final HmAllCourseFragment fragment;

    HmAllCourseRunnable(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadCourses();
    }
}
