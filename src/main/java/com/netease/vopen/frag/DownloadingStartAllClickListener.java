/*
 * Switches between starting and pausing all downloads, and logs a matching event for each.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

class DownloadingStartAllClickListener implements View.OnClickListener {

    final DownloadingFrag fragment;

    DownloadingStartAllClickListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by comparing the button's text with the start-all string, so
        // updateStartAllButton must keep that text in step with the real download state.
        if (fragment.startAllButton.getText().equals(
                fragment.getString(R.string.download_mgr_start_all))) {
            Logger.debug("DownloadingFrag", "全部开始");
            // Unfinished downloads are reset in the database first; then the button is updated and
            // the download service is started.
            VopenDbApi.resetUnfinishedDownloads(fragment.getActivity());
            fragment.updateStartAllButton(false, false);
            VopenApp.getInstance3().startDownloadService();
            AnalyticsHelper.trackEvent(fragment.getActivity(),"clp_startALL_click", null);
        } else {
            Logger.debug("DownloadingFrag", "全部暂停");
            // Pausing stops downloading before the button is updated. The second flag passed to
            // updateStartAllButton is false when starting and true when pausing.
            VopenApp.getInstance3().stopDownload();
            fragment.updateStartAllButton(false, true);
            AnalyticsHelper.trackEvent(fragment.getActivity(),"clp_pauseALL_click", null);
        }

    }
}
