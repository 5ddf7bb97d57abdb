/*
 * Searches the hot word at the tapped position and reports its one-based rank; for example, the
 * first item sends contentOrder 1.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

class SearchHotItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchHotItemClickListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The position indexes hotWords directly, so the list order must match the adapter's.
        String word = activity.hotWords.get(position).value2;
        activity.performSearch(word);

        Map<String, String> m = new HashMap<String, String>();
        m.put("contentOrder", String.valueOf(position + 1));
        AnalyticsHelper.trackEvent(activity, "sp_hotSearch_click", m);
    }
}
