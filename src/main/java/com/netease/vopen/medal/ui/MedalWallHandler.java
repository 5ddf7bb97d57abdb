/*
 * Handles message 0 for MedalWallActivity by showing the sticky header and anchoring it to the
 * title view of the list's first visible row, then requesting a list relayout. If the list has no
 * rows yet, the header is shown but not positioned; other messages do nothing.
 */
package com.netease.vopen.medal.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.vopen.R;

class MedalWallHandler extends Handler {
    final MedalWallActivity activity;

    MedalWallHandler(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            activity.stickyHeader.setVisibility(View.VISIBLE);
            // 确定位置
            if (activity.listView.getChildCount() > 0) {
                View titleView = activity.listView.getChildAt(0).findViewById(R.id.mdl_wall_title_item_name);
                activity.stickyHeader.setFirstPosition(titleView);
                activity.listView.requestLayout();
            }
            break;
        }
    }
}
