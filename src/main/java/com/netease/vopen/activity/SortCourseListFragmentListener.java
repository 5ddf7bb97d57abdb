/*
 * Records an analytics event when a course in SortCourseListActivity's list is tapped. The event
 * name comes from the activity's sort order, and the parameters come from its filter type and its
 * selected source and category indexes.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.CourseSort;
import com.netease.vopen.frag.CourseListFragment;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

class SortCourseListFragmentListener implements CourseListFragment.ItemClickListener {
    final SortCourseListActivity activity;

    SortCourseListFragmentListener(SortCourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentClick(int contentId, ContentInfo content) {
        Map<String, String> paramMap = new HashMap<>();
        // sortOrder 1 picks the hot-tab event name and any other value picks the new-tab name;
        // filter type 3 replaces both.
        String tabName = this.activity.sortOrder == 1 ?
                "scp_hotTab_courseView" : "scp_newTab_courseView";
        // A filter type other than 1, 2 or 3 matches no case, so no event is sent.
        switch (this.activity.filterType) {
            case 1:
                // Both ids are sent as strings, and each index must be within its list, or get
                // throws.
                paramMap.put("sourceID",
                        ((CourseSort) this.activity.sourceList.get((this.activity.sourceIndex))).id
                                + "");
                paramMap.put("categoryID",
                        ((CourseSort) this.activity.categoryList.get(this.activity.categoryIndex)).id
                                + "");
                AnalyticsHelper.trackEvent(this.activity, tabName,
                        paramMap);
                break;
            case 2:
                // Filter type 2 reports the id of the selected sourceList entry under the
                // categoryID key.
                paramMap.put("categoryID",
                        ((CourseSort) this.activity.sourceList.get((this.activity.sourceIndex))).id
                                + "");
                AnalyticsHelper.trackEvent(this.activity, tabName, paramMap);
                break;
            case 3:
                tabName = "scp_myFavorite_courseView";
                AnalyticsHelper.trackEvent(this.activity, tabName, null);
                break;
        }
    }
}
