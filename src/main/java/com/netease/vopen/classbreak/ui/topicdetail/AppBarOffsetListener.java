/*
 * Reacts to the app bar's state by switching the toolbar look, the status bar style and
 * pull-to-refresh on the activity's two content fragments. Each branch writes the activity's
 * lightStatusBar flag before calling initStatusBar, so that call reads the new value.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.support.design.widget.AppBarLayout;

import com.netease.vopen.R;
import com.netease.vopen.classbreak.HmClassBreakFragment.AppBarStateListener;
import com.netease.vopen.classbreak.HmClassBreakFragment.AppBarStateListener.AppBarState;

class AppBarOffsetListener extends AppBarStateListener {

    final TopicDetailActivity activity;

    AppBarOffsetListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
        // Fully expanded: refresh is allowed, the toolbar turns transparent with the white back
        // icon, and lightStatusBar is cleared.
        if (state == AppBarState.EXPANDED) {
            // Either fragment may still be null, so each is checked on its own.
            if (null != activity.hotFragment) {
                activity.hotFragment.enableRefresh();
            }
            if (null != activity.newFragment) {
                activity.newFragment.enableRefresh();
            }

            activity.toolbar.setBackgroundResource(R.color.trans);
            activity.toolbar.setNavigationIcon(R.drawable.left_back_white);

            activity.lightStatusBar = false;
            activity.initStatusBar();
        } else if (state == AppBarState.COLLAPSED) {
            if (null != activity.hotFragment) {
                activity.hotFragment.disableRefresh();
            }
            if (null != activity.newFragment) {
                activity.newFragment.disableRefresh();
            }
            activity.toolbar.setBackgroundResource(R.drawable.toolbar_bg);
            activity.toolbar.setNavigationIcon(R.drawable.left_back);
            activity.lightStatusBar = true;
            activity.initStatusBar();
        } else {
            activity.toolbar.setBackgroundResource(R.color.trans);
        }
    }
}
