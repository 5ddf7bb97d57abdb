package com.netease.vopen.common.baseptr.java;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

/**
 * Position helpers for lists whose adapter is wrapped in a PullToRefreshAdapter with header rows.
 */
public class RecyclerViewUtils {

    /**
     * Turns a layout position of the RecyclerView into the index in the wrapped adapter's data:
     * the header rows are subtracted, so a header gives a negative value.
     */
    public static int getAdapterPosition(RecyclerView recyclerView, int layoutPosition) {
        if (recyclerView == null) {
            return layoutPosition;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof PullToRefreshAdapter) {
            return layoutPosition - ((PullToRefreshAdapter) adapter).getHeaderCount();
        }
        return layoutPosition;
    }
}
