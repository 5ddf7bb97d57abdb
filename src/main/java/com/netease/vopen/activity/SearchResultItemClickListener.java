/*
 * Opens the free video screen for the tapped search suggestion's plid, then tracks a search event.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchResultItemClickListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes tipContents directly, so the list must match the adapter's rows;
        // the two remaining arguments are passed as null.
        FreeVideoActivity.start(activity, activity.tipContents.get(position).plid, null, null);

        AnalyticsHelper.trackEvent(activity, "sumsearch", null);
    }
}
