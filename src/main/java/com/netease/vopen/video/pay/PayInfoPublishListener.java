/*
 * Opens the comment composer for the video shown in the info fragment, after logging a click
 * event.
 */
package com.netease.vopen.video.pay;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.vcmt.VCmtSendActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class PayInfoPublishListener implements View.OnClickListener {
    final PayInfoFragment fragment;

    PayInfoPublishListener(PayInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Until the info fragment has a video bean the tap is ignored, and no event is logged.
        if (fragment.videoBean != null) {
            AnalyticsHelper.trackEvent(VopenApp.appContext, "vdp_publish_click", null);

            VCmtSendActivity.start(fragment.getActivity(), fragment.videoBean.cId, "", "3");
        }
    }
}
