/*
 * Connects DirAdapter row clicks to the directory view by passing the clicked content to the
 * view's chooseVideoListener.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.wminutes.beans.PlanContentBean;

class DirViewAdapterBridge implements DirAdapter.OnDirClickListener {
    final MinitesDirView dirView;

    DirViewAdapterBridge(final MinitesDirView dirView) {
        this.dirView = dirView;
    }

    @Override
    public void onDirClick(PlanContentBean content) {
        // There is no null check, so chooseVideoListener must be set before any row is clicked.
        this.dirView.chooseVideoListener.onVideoChosen(content);
    }
}
