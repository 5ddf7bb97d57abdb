/*
 * Drives the back-to-top button from an AbsListView's scroll offset, which is kept on the button
 * between calls. At the top the button is hidden. During a finger drag, scrolling down hides the
 * button and scrolling back up shows it.
 */
package com.netease.vopen.view;

import android.view.View;
import android.widget.AbsListView;

import com.netease.vopen.util.ViewGeometryUtils;

class BackTopAbsScrollListener implements AbsListView.OnScrollListener {
    final BackTopView backTopView;

    BackTopAbsScrollListener(BackTopView backTopView) {
        this.backTopView = backTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            backTopView.visible = true;
        } else {
            backTopView.visible = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        int scrollDst = ViewGeometryUtils.getListViewScrollY(view);
        if (scrollDst == 0) {
            backTopView.setVisibility(View.GONE);
        } else if (backTopView.visible) {
            // Moves of less than 4 return early, leaving scrollDistance unchanged. From 100, a
            // move to 103 does nothing, 110 hides the button and 90 shows it.
            if (Math.abs(scrollDst - backTopView.scrollDistance) < 4) {
                return;
            }
            if (scrollDst > backTopView.scrollDistance) {
                backTopView.hide();
            } else if (scrollDst < backTopView.scrollDistance) {
                backTopView.show();
            }
        }

        backTopView.scrollDistance = scrollDst;
    }
}
