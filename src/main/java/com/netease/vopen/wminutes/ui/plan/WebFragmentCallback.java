/*
 * Maps the web fragment's toolbar buttons to the activity: back goes to onBackPressed, and share
 * calls setStringTarget(-1, null) on the share manager before doShare.
 */
package com.netease.vopen.wminutes.ui.plan;

class WebFragmentCallback implements PlanDetailWebFragment.ToolbarActionListener {
    final PlanDetailActivity activity;

    WebFragmentCallback(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }

    @Override
    public void onShareClick() {
        activity.shareManager.setStringTarget(-1, null);
        activity.doShare();
    }
}
