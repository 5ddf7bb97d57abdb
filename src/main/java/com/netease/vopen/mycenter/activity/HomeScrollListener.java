/*
 * Scroll listener for the home page list. On every scroll event it asks the activity for the
 * list's current vertical offset and sets the title bar's opacity from it.
 */
package com.netease.vopen.mycenter.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class HomeScrollListener extends RecyclerView.OnScrollListener {
    final PCHomePageActivity activity;

    HomeScrollListener(PCHomePageActivity activity) {
        this.activity = activity;
    }

    // Fades the title bar in as the list is scrolled down
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int offY = activity.getScrollOffset((LinearLayoutManager) recyclerView.getLayoutManager());
        // Once the offset reaches fadeHeight, the bar is set to fully opaque, so alpha never goes
        // past 1 however far the list scrolls.
        if (offY >= activity.fadeHeight) {
            activity.titleBar.setAlpha(1);
        } else {
            float alpha = offY / activity.fadeHeight;
            activity.titleBar.setAlpha(alpha);
        }
    }
}
