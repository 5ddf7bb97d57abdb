/*
 * Handles a tap in the normal episode list by opening the detail screen for the chosen video's pid
 * and mid, then logging an analytics event.
 */
package com.netease.vopen.video.free;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.analytics2.AnalyticsHelper;

class DirNormalItemClickListener implements AdapterView.OnItemClickListener {

    final DirNormalFragment fragment;

    DirNormalItemClickListener(DirNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the video through the fragment's adapter field at tap time, using the tapped
        // position as the index.
        VideoBean video = fragment.adapter.getVideo(position);
        VDetail.startWithVideo(fragment.getActivity(), video.getPid(), video.getMid());
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_allCatalogPlay_click", null);
    }
}
