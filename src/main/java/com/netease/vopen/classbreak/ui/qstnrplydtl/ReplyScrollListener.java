/*
 * Keeps the scroll-dependent parts of the screen in step with the list: a pinned top tab bar, a
 * floating sort bar that sticks and then slides away, and the screen title. It reads header
 * positions and the stickyTop, stickyBottom, sortLayoutHeight and topHeaderHeight values from the
 * activity, and those bounds must be nonzero before anything moves.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.widget.AbsListView;

import com.netease.vopen.R;

class ReplyScrollListener implements AbsListView.OnScrollListener {
    final QstnRplyDtlActivity activity;

    ReplyScrollListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is updated until the list has children and both sticky bounds are nonzero.
        if (this.activity.listView.getChildCount() <= 0 || this.activity.stickyTop == 0 || this.activity.stickyBottom == 0) {
            return;
        }
        // Pinned tab bar: shown once the reply header has scrolled past its bottom edge
        if (this.activity.listView.getChildAt(0) == this.activity.replyHeaderAdapter.getRootView()) {
            // The header's scrolled-off distance plus the top header height is compared with
            // stickyBottom. For example, a top of -380 with topHeaderHeight 20 gives 400, which
            // reaches a stickyBottom of 400 and shows the bar.
            if ((-this.activity.replyHeaderAdapter.getRootView().getTop()) + this.activity.topHeaderHeight >= this.activity.stickyBottom) {
                this.activity.topTabBar.getView().setVisibility(0);
                this.activity.topTabBar.selectTab(this.activity.currentTab);
                this.activity.topTabBar.setLoadingState(this.activity.pageNo);
            } else {
                this.activity.topTabBar.getView().setVisibility(8);
                this.activity.topTabBar.selectTab(this.activity.currentTab);
                this.activity.topTabBar.setLoadingState(this.activity.pageNo);
            }
        } else if (this.activity.listView.getChildAt(0) != this.activity.qstnHeaderAdapter.getRootView() && this.activity.listView.getChildAt(0) != this.activity.replyHeaderAdapter.getRootView()) {
            this.activity.topTabBar.getView().setVisibility(0);
            this.activity.topTabBar.selectTab(this.activity.currentTab);
            this.activity.topTabBar.setLoadingState(this.activity.pageNo);
        }
        // Sort bar: pinned between stickyTop and stickyBottom, pushed up as the header leaves
        int top;
        if (this.activity.listView.getChildAt(0) == this.activity.replyHeaderAdapter.getRootView()) {
            top = (-this.activity.replyHeaderAdapter.getRootView().getTop()) + this.activity.topHeaderHeight;
            // Example with stickyTop 100, stickyBottom 400 and sortLayoutHeight 50: a top of 200
            // pins the bar at offset 0; a top of 370 gives (400 - 370) - 50 = -20, sliding it 20
            // px up; a top of 400 or more, or below 100, hides it.
            if (top >= this.activity.stickyTop && top <= this.activity.stickyBottom - this.activity.sortLayoutHeight) {
                this.activity.replyTabView.setTranslationY(0.0f);
                this.activity.replyTabView.setVisibility(0);
            } else if (top > this.activity.stickyBottom - this.activity.sortLayoutHeight && top < this.activity.stickyBottom) {
                this.activity.replyTabView.setTranslationY((this.activity.stickyBottom - top) - this.activity.sortLayoutHeight);
                this.activity.replyTabView.setVisibility(0);
            } else {
                this.activity.replyTabView.setVisibility(8);
            }
        } else if (this.activity.listView.getChildAt(0) != this.activity.replyHeaderAdapter.getRootView()) {
            this.activity.replyTabView.setVisibility(8);
        }
        // While the question header is at the top, the fixed screen title is shown; once it has
        // scrolled past, the question's own title is used if its detail has loaded.
        if (this.activity.listView.getChildAt(0) == this.activity.qstnHeaderAdapter.getRootView()) {
            this.activity.setTitleText(this.activity.getResources().getString(R.string.cb_qstn_rply_dtl_title));
        } else if (this.activity.qstnDetail != null) {
            this.activity.setTitleText(this.activity.qstnDetail.getTitle());
        }
    }
}
