/*
 * Cancel click that logs an analytics event with the fragment's activity, then reopens the
 * fragment's picker.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class SRTModeCancelClickListener implements View.OnClickListener {

    final SRTModeFragment	fragment;

    SRTModeCancelClickListener(SRTModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(fragment.getActivity(), "ssp_changePictureCancle_click", null);
        fragment.openPicker();
    }
}
