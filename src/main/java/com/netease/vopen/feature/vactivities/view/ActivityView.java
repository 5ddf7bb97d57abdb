package com.netease.vopen.feature.vactivities.view;

import com.netease.vopen.feature.vactivities.bean.ActivityConfigBean;

/**
 * A page that shows the activity entry from the activity config.
 */
public interface ActivityView {

    void showActivityEntry(ActivityConfigBean bean);
}
