/*
 * Reacts to a video chosen in the directory view by starting the video activity for the same plan
 * with the chosen content.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.wminutes.beans.PlanContentBean;

class DirSelectListener implements MinitesDirView.VideoChooseListener {
    final MitsVideoInfoFragment fragment;

    DirSelectListener(MitsVideoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoChosen(PlanContentBean bean) {
        // Choosing the content that is already current is ignored, so no new activity starts for
        // it.
        if (bean.getContentId() != this.fragment.dataSource.getCurrentContentId()) {
            MinitesVideoActivity.start(this.fragment.getActivity(), this.fragment.dataSource.getCurrentPlanId(), bean.getContentId());
        }
    }
}
