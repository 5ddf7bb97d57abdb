/*
 * Tells the activity's OverScrollLayout which edges may over-scroll. Only top and bottom are
 * enabled, and the bottom check is worked out from the list view's current scroll position.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.overscroll.OverScrollCallback;
import com.netease.vopen.view.overscroll.OverScrollLayout;

class TalkDetailOverScrollListener implements OverScrollCallback {
    final TalkDetailActivity activity;

    TalkDetailOverScrollListener(TalkDetailActivity talkDetailActivity) {
        this.activity = talkDetailActivity;
    }

    @Override
    public int getMode() {
        return OverScrollLayout.MODE_DEFAULT;
    }

    @Override
    public boolean isTopEnabled() {
        return true;
    }

    // True unless the list has items and its last item is fully visible at the bottom
    @Override
    public boolean isBottomReached() {
        // Worked example: with 10 adapter items, 1 header and 0 footers, the last position must
        // equal 10 + 1 + 0 - 1 = 10. The last child's bottom must also not extend past the list's
        // bottom minus its bottom padding. Any footer at all makes this return true.
        return this.activity.adapter == null || this.activity.adapter.getCount() == 0 || this.activity.listView.getFooterViewsCount() != 0 || this.activity.listView.getLastVisiblePosition() != (this.activity.adapter.getCount() + this.activity.listView.getHeaderViewsCount()) + this.activity.listView.getFooterViewsCount() + -1 || this.activity.listView.getChildAt(this.activity.listView.getChildCount() - 1).getBottom() > this.activity.listView.getBottom() - this.activity.listView.getPaddingBottom();
    }

    @Override
    public boolean isLeftEnabled() {
        return false;
    }

    @Override
    public boolean isRightEnabled() {
        return false;
    }
}
