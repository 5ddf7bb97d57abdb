/*
 * Handles a tap in the full episode list. On a VDetail host it opens the detail screen for the
 * chosen video's pid and mid, and on a PlayerActivity host it switches playback to that episode by
 * pNumber. In both cases it then runs a fragment-manager call chain on the fragment and logs an
 * analytics event.
 */
package com.netease.vopen.video.free;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.analytics2.AnalyticsHelper;

class DirFullItemClickListener implements AdapterView.OnItemClickListener {

    final DirFullFragment fragment;

    DirFullItemClickListener(DirFullFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any other host type skips the video action but still reaches the code below.
        if (fragment.host instanceof VDetail) {

            VideoBean video = fragment.adapter.getVideo(position);
            VDetail.startWithVideo(fragment.getActivity(), video.getPid(), video.getMid());

        } else if (fragment.host instanceof PlayerActivity) {

            // Player Activity 环境，切换视频，退出
            VideoBean video = fragment.adapter.getVideo(position);
            ((PlayerActivity) fragment.host).selectVideo(video.pNumber, true);

        }

        // Skipped when the fragment has no activity, which also skips the analytics event.
        if (fragment.getActivity() != null) {
            // Any exception from the fragment-manager chain is caught and ignored, so the
            // analytics event is still sent.
            try {
                fragment.getFragmentManager().a()
                        .b(fragment)
                        .c();
            } catch (Exception e) {
            }
            AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_anthologyPlay_click", null);
        }
    }
}
