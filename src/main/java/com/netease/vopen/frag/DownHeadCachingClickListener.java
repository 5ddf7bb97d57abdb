/*
 * On click, launches the downloading screen from the header's activity and then logs the
 * ocp_caching_click analytics event.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.activity.DownloadingActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class DownHeadCachingClickListener implements View.OnClickListener {
  final DownHeadFrag fragment;

  DownHeadCachingClickListener(DownHeadFrag frag) {
    this.fragment = frag;
  }
  @Override
  public void onClick(View v) {
    DownloadingActivity.launch(fragment.getActivity());
    AnalyticsHelper.trackEvent(fragment.getActivity(), "ocp_caching_click", null);
  }
}
