/*
 * On click, opens the search screen from the fragment's host activity, then logs a
 * bhp_search_click analytics event with a null parameter map, using the fragment's context.
 */
package com.netease.vopen.classbreak;

import android.view.View;

import com.netease.vopen.activity.SearchActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

class SearchClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    SearchClickListener(HmClassBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SearchActivity.start(fragment.getActivity());
        AnalyticsHelper.trackEvent(fragment.getContext(), "bhp_search_click", null);
    }
}
