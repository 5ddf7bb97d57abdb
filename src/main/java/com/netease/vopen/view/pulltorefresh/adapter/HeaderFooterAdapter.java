package com.netease.vopen.view.pulltorefresh.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * PullToRefreshAdapter as the pages that add their own header and footer views use it.
 */
public class HeaderFooterAdapter extends PullToRefreshAdapter {

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /**
     * Starts from no header and no footer view; the page adds its own after this.
     */
    public void setup() {
        removeHeaders();
        removeFooters();
    }

    /** No footer views: a page that shows its whole list at once has no load-more row. */
    public void disableFooter() {
        removeFooters();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
