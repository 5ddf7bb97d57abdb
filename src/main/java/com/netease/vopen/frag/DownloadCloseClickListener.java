/*
 * Closes the download-selection screen in whichever host holds it, then logs an analytics event
 * for the close click.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.VDetail;

class DownloadCloseClickListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    DownloadCloseClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // DownloadedActivity hides the selection fragment and VDetail pops its back stack; any
        // other host gets no closing action, but the event is still logged.
        if (fragment.getActivity() instanceof DownloadedActivity)
            ((DownloadedActivity) fragment.getActivity()).hideSelectFragment();
        else if (fragment.getActivity() instanceof VDetail)
            ((VDetail) fragment.getActivity()).popBackStack();
        AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_downloadClose_click", null);
    }
}
