/*
 * Hides the info fragment's tool view once the list scrolls past its header rows and shows it
 * again when a header row comes back to the top, telling dataListener each time.
 */
package com.netease.vopen.video.free;

import android.view.View;
import android.widget.AbsListView;

class ScrollVisibilityListener implements AbsListView.OnScrollListener {

    final InfoFragment fragment;

    ScrollVisibilityListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any header row at the top clears finished, so the show branch below can run on the same
        // scroll event.
        if (firstVisibleItem <= fragment.adapter.getHeaderCount() - 1) {
            fragment.finished = false;
        }
        // toolViewHidden stops repeated calls while scrolling within one region, and with no
        // dataListener neither the view nor the flag changes. For example, with 2 headers a first
        // visible item of 2 hides the tool view and 1 shows it.
        if (firstVisibleItem >= fragment.adapter.getHeaderCount() && !fragment.toolViewHidden && !fragment.finished) {
            if (null != fragment.dataListener) {
                fragment.toolView.setVisibility(View.GONE);
                fragment.dataListener.onToolViewHidden(true);
                fragment.toolViewHidden = true;
            }
        } else if (firstVisibleItem <= fragment.adapter.getHeaderCount() - 1 && fragment.toolViewHidden && !fragment.finished) {
            if (null != fragment.dataListener) {
                fragment.toolView.setVisibility(View.VISIBLE);
                fragment.toolViewHidden = false;
                fragment.dataListener.onToolViewHidden(false);
            }
        }
    }
}
