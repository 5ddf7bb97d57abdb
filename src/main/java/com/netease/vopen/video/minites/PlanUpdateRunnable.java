/*
 * Task that, when run, tells the activity's video info fragment to refresh its info.
 */
package com.netease.vopen.video.minites;

class PlanUpdateRunnable implements Runnable {
    final MinitesVideoActivity activity;

    PlanUpdateRunnable(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.getVideoInfoFragment().refreshInfo();
    }
}
