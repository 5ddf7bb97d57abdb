/*
 * Click handler that calls the host's share action with true and records a share click event in
 * analytics.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

class ShareClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    ShareClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.host.share(true);
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_share_click", null);
    }
}
