/*
 * Search button of the all-classify screen: it opens the search screen through
 * SearchActivity.start, then records a ccp_search_click analytics event.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class SearchClickListener implements View.OnClickListener {

  final AllClassifyActivity activity;

  SearchClickListener(AllClassifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    SearchActivity.start(activity);
    AnalyticsHelper.trackEvent(activity, "ccp_search_click", null);
  }
}
