/*
 * Shows or hides the owning fragment's share and back buttons according to scroll direction.
 * onScroll compares the screen y of the first visible child with an anchor y. The anchor is
 * recorded when the top item changes or when scrolling stops. Content moving up hides both buttons
 * and moving down shows them. When scrolling stops with the last row visible, both buttons are
 * shown.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AbsListView;

import com.netease.vopen.crash.Logger;

class ArticleImgScrollListener implements AbsListView.OnScrollListener {

    final ArticleImgFragment fragment;

    /**
     * getLocationOnScreen fills each array with x at index 0 and y at index 1, so only index 1
     * takes part in the direction test.
     */
    ArticleImgScrollListener(ArticleImgFragment fragment) {
        this.fragment = fragment;
        this.anchorLocation = new int[2];
        this.currentLocation = new int[2];
    }

    /**
     * The visible and total counts are stored in every onScroll call; the first visible item only
     * when it changed.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int[] anchorLocation;
    int[] currentLocation;
    int totalItemCount;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // listview的滚动状态的切换
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            //滚动停止且已到列表末尾时显示按钮
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Re-anchoring on idle means the next scroll's direction is measured from where
                // the list came to rest.
                View child = view.getChildAt(0);
                if (child != null) {
                    child.getLocationOnScreen(anchorLocation);
                }

                // The last row is visible when first plus visible equals total; for example, first
                // 7, visible 3 and total 10 shows the buttons.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    fragment.shareButton.setVisibility(View.VISIBLE);
                    fragment.backButton.setVisibility(View.VISIBLE);
                }
                Logger.debug("firstVisibleItem", "SCROLL_STATE_IDLE");
                break;
            default:
                break;
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // listview的滚动状态的持续
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

        // 滚动过程中判断方向
        if (firstVisibleItem == this.firstVisibleItem) {
            View child = view.getChildAt(0);
            if (child != null) {
                child.getLocationOnScreen(currentLocation);
                if (currentLocation[1] < anchorLocation[1]) {
                    // 上滚
                    fragment.shareButton.setVisibility(View.GONE);
                    fragment.backButton.setVisibility(View.GONE);
                } else if (currentLocation[1] > anchorLocation[1]) {
                    // 下滚
                    fragment.shareButton.setVisibility(View.VISIBLE);
                    fragment.backButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (this.firstVisibleItem != firstVisibleItem) {
            // When the top item changes, that child's position becomes the new anchor, so a
            // comparison never mixes the positions of two different rows.
            View child = view.getChildAt(0);
            if (child != null) {
                child.getLocationOnScreen(anchorLocation);
            }
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
    }
}
