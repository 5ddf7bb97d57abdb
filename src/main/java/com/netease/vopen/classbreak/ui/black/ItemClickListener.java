/*
 * Opens the item behind a tapped list row and logs its content type. It treats the click id as an
 * index into the adapter's rows and ignores group header rows, so only content rows react.
 */
package com.netease.vopen.classbreak.ui.black;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.feature.classbreak.beans.BlackBean;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.widget.pinned.ListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BlackActivity activity;

    ItemClickListener(BlackActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id 即是 position
        if (id < 0)
            return;

        // Valid because BlackAdapter.getItemId returns the row index.
        int pos = (int)id;
        List<ListItem> list = activity.adapter.getRows();
        // Ignores an id that lies beyond the current rows.
        if (list.size() > pos) {
            // type 0 is a content row, 1 a group header
            if (list.get(pos).type == 0) {
                BlackBean item = (BlackBean) list.get(pos).data;
                ActionRouter.route(activity, item);
                Map<String, String> params = new HashMap<>();
                // The content type is sent as text under the key content; type 3, for example,
                // becomes "3".
                params.put("content", String.valueOf(item.getContentType()));
                AnalyticsHelper.trackEvent(activity, "blackboard_Content_click", params);
            }
        }
    }
}
