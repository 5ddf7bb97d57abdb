package com.netease.vopen.view.pulltorefresh.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter with at most one footer view (null removes it); each time the footer is bound,
 * i.e. scrolled into view, the load-more listener is told.
 */
public class PullToRefreshFooterAdapter extends PullToRefreshAdapter {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View footerView;
    private OnLoadMoreListener onLoadMoreListener;

    public PullToRefreshFooterAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setFooterView(View footer) {
        if (footer == footerView && (footer == null || getFooterCount() == 1)) {
            return;
        }
        footerView = footer;
        removeFooters();
        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
            addFooter(footer);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (footerView != null && position >= getHeaderCount() + getDataCount() && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
