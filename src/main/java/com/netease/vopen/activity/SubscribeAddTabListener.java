/*
 * Loads content for the vertical tab selected in SubscribeAddActivity by looking up that tab's
 * classify id and passing it to the presenter.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.widget.VerticalTabHost;

class SubscribeAddTabListener implements VerticalTabHost.OnTabSelectedListener {
    final SubscribeAddActivity activity;

    SubscribeAddTabListener(SubscribeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position) {
        // set content
        if (activity.classifies == null || activity.classifies.isEmpty() || position < 0 || position >= activity.classifies.size()) {
            // A null or empty list, or an out-of-range position, returns silently, so tab events
            // before data arrives load nothing.
            return;
        }

        int classifyId = ((SubscribeClassify) activity.classifies.get(position)).id;
        activity.presenter.loadContent(classifyId);
    }
}
