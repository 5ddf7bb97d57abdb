/*
 * Fades the toolbar background in as the list scrolls. The alpha follows the scroll offset in
 * proportion up to the fragment's threshold, and stays fully opaque beyond it.
 */
package com.netease.vopen.mycenter.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ToolbarAlphaScrollListener extends RecyclerView.OnScrollListener {
    final PersonalCenterFragment fragment;

    ToolbarAlphaScrollListener(PersonalCenterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast requires the list to use a LinearLayoutManager; any other manager throws
        // ClassCastException here.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int dis = fragment.getScrollOffset(manager);

        // Clamping at the threshold keeps the alpha from going above 1 however far the list
        // scrolls.
        if (dis >= fragment.toolbarThreshold) {
            fragment.toolbarBg.setAlpha(1);
        } else {
            // The offset here is below the threshold, so for a non-negative offset the ratio stays
            // under 1.
            float alpha = dis / fragment.toolbarThreshold;
            fragment.toolbarBg.setAlpha(alpha);
        }
    }



}
