/*
 * Dismisses the scan tip: the tip is hidden at once and the dismissal is recorded through
 * AppPrefs.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.app.AppPrefs;

class DownloadedDismissClickListener implements View.OnClickListener {
  final DownloadedFrag fragment;

  DownloadedDismissClickListener(DownloadedFrag frag) {
    this.fragment = frag;
  }
  @Override
  public void onClick(View v) {
    fragment.scanTip.setVisibility(View.GONE);
    AppPrefs.dismissScanTip(fragment.getActivity());
  }
}
