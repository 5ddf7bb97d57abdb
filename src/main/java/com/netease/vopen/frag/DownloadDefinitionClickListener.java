/*
 * Logs an analytics event, then shows the clarity popup from the fragment's accessor, anchored to
 * the bottom of the fragment's root view, when the definition control is clicked.
 */
package com.netease.vopen.frag;

import android.view.Gravity;
import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class DownloadDefinitionClickListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    DownloadDefinitionClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_downloadDefinition_click", null);
        fragment.getSharpnessPopup().showAtLocation(fragment.rootView, Gravity.BOTTOM, 0, 0);
    }
}
