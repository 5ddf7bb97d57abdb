/*
 * Closes the feedback panel by popping the host's back stack, then records the close event; the
 * host activity must be a VDetail or the cast fails.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class FeedbackCloseListener implements View.OnClickListener {
    final FeedBackFragment fragment;

    FeedbackCloseListener(FeedBackFragment feedBackFragment) {
        this.fragment = feedBackFragment;
    }

    @Override
    public void onClick(View view) {
        ((VDetail) fragment.getActivity()).popBackStack();
        AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_errorCorrectionClose_click", null);
    }
}
