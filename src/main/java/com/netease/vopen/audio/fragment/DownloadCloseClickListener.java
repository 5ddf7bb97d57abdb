/*
 * Closes the download-selection fragment in the way its host activity expects, then logs a close
 * event.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;

import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.VDetail;

class DownloadCloseClickListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    DownloadCloseClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Three host types are handled; with any other host the fragment stays open, but the event
        // below is still tracked.
        if (fragment.getActivity() instanceof DownloadedActivity) {
            ((DownloadedActivity) fragment.getActivity()).hideSelectFragment();
        } else if (fragment.getActivity() instanceof VDetail){
            ((VDetail) fragment.getActivity()).popBackStack();
        }else if(fragment.getActivity() instanceof CollectDetailActivity){
            ((CollectDetailActivity) fragment.getActivity()).closeSelectDownload();
        }
        AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_downloadClose_click", null);
    }
}
