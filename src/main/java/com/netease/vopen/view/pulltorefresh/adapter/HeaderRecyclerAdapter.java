package com.netease.vopen.view.pulltorefresh.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The older pages' name for the header and footer wrapper of a list adapter: PullToRefreshAdapter.
 */
public class HeaderRecyclerAdapter extends PullToRefreshAdapter {

    public HeaderRecyclerAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
