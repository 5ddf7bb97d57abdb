/*
 * Opens the download panel on the VDetail host once detail data is loaded. Before that, the click
 * does nothing, and the event is not logged either.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class InfoDownloadClickListener implements View.OnClickListener {
    final InfoFragment fragment;

    InfoDownloadClickListener(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        if (null != fragment.detailBean) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_download_click", null);
            ((VDetail) fragment.getActivity()).showDownloadFragment();
        }

    }
}
