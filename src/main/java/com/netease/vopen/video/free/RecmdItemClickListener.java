/*
 * On a click in the end-of-video recommendation list, records a click event and opens the chosen
 * video's detail page using its plid and rid.
 */
package com.netease.vopen.video.free;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.analytics2.AnalyticsHelper;

/**
 * 返回课程列表项点击回调
 */
class RecmdItemClickListener implements AdapterView.OnItemClickListener {
    private final BackRcmdFragment fragment;

    RecmdItemClickListener(BackRcmdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_recommendedVideo_click", null);
        // position maps straight to the adapter item, so the list is read as having no header
        // rows.
        EndRecmdBean info = fragment.adapter.getRecmdItem(position);
        VDetail.startWithVideo(fragment.getActivity(), info.getPlid(), info.getRid());
    }
}
