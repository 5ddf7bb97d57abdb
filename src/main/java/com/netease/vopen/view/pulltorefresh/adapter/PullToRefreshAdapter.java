/*
 * Makes one RecyclerView adapter out of header views, the wrapped adapter's items, and footer
 * views, in that order. Positions, view types and change notices from the wrapped adapter are
 * shifted past the headers, and each header or footer gets its own view type. Data holders are
 * forwarded to the wrapped adapter for creating, binding, window and recycle callbacks. Header and
 * footer holders are handled here.
 */
package com.netease.vopen.view.pulltorefresh.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows header views before and footer views after its items. Changes
 * of the wrapped adapter are passed on with positions shifted by the header count.
 */
public class PullToRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer view types count up from Integer.MIN_VALUE. They stay apart from the
     * wrapped adapter's types unless those also sit near the very bottom of the int range.
     */
    private static final int TYPE_FIXED_BASE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    // Every header and footer shown so far: its index here is its view type, kept when others go.
    private final List<View> fixedViews = new ArrayList<>();

    public PullToRefreshAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Each range notice is re-sent with its start moved past the headers. For example, with 2
        // headers, an insert of 3 items at wrapped position 0 becomes an insert at 2.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is re-sent as a full refresh, not as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        // Null and views already in the list are ignored. Any change refreshes the whole list.
        if (header != null && !headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(View header) {
        if (headers.remove(header)) {
            notifyDataSetChanged();
        }
    }

    public void removeHeaders() {
        // Always refreshes, even when there were no headers to remove.
        headers.clear();
        notifyDataSetChanged();
    }

    public boolean contains(View view) {
        return headers.contains(view) || footers.contains(view);
    }

    public void addFooter(View footer) {
        if (footer != null && !footers.contains(footer)) {
            footers.add(footer);
            notifyDataSetChanged();
        }
    }

    public void removeFooters() {
        footers.clear();
        notifyDataSetChanged();
    }

    public void addHeader(View header) { addHeaderView(header); }

    public void addFooterView(View footer) { addFooter(footer); }

    /**
     * Refreshes only if the footer was really in the list.
     */
    public void removeFooterView(View footer) { if (footers.remove(footer)) notifyDataSetChanged(); }

    public int getContentItemCount() { return getDataCount(); }

    public void notifyDataChanged() { notifyDataSetChanged(); }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public int getDataCount() {
        return adapter.getItemCount();
    }

    /**
     * True when the position is one of the wrapped adapter's items, not a header or footer.
     */
    public boolean isDataPosition(int position) {
        // For example, with 1 header and 5 items, positions 1 to 5 are data, 0 is the header, and
        // 6 onward are footers.
        return position >= getHeaderCount() && position < getHeaderCount() + getDataCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isDataPosition(position)) {
            // Data positions pass the wrapped adapter's own view type through unchanged.
            return adapter.getItemViewType(position - getHeaderCount());
        }
        View view = position < getHeaderCount() ? headers.get(position) : footers.get(position - getHeaderCount() - getDataCount());
        // A view gets a slot on first sight and keeps it, because fixedViews never shrinks. For
        // example, a header seen first gets MIN_VALUE and a footer seen next gets MIN_VALUE + 1.
        if (!fixedViews.contains(view)) fixedViews.add(view);
        return TYPE_FIXED_BASE + fixedViews.indexOf(view);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FIXED_BASE && viewType < TYPE_FIXED_BASE + fixedViews.size()) {
            // Reuses the header or footer View object itself rather than inflating a copy.
            return new FixedViewHolder(detach(fixedViews.get(viewType - TYPE_FIXED_BASE), parent));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders need no binding. Data holders are bound with the position
        // shifted back by the header count.
        if (isDataPosition(position)) {
            adapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Forwarded before the span lookup is read below, so the lookup captured as inner is the
        // one the wrapped adapter installed.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            // Headers and footers take a whole row; items keep the span sizes of the lookup the wrapped
            // adapter installed just above. The app's lookups take the position in this adapter and
            // subtract the header rows themselves.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (!isDataPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // FixedViewHolders were created here and not by the wrapped adapter, so they are not
        // passed on.
        if (!(holder instanceof FixedViewHolder)) adapter.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) adapter.onViewDetachedFromWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) adapter.onViewRecycled(holder);
    }

    // A header or footer with no params is as wide as the list; in a staggered grid it takes the full span.
    private static View detach(View view, ViewGroup parent) {
        // A View can have only one parent, and adding one that already has a parent throws. It is
        // therefore removed from any earlier parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Relies on parent being the RecyclerView itself, which is the parent onCreateViewHolder
        // receives.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            // generateLayoutParams converts the existing params into staggered-grid params so that
            // full span can be set on them.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) manager.generateLayoutParams(view.getLayoutParams());
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        }
        return view;
    }

    /**
     * A marker type: the window and recycle callbacks above use it to tell header and footer
     * holders from data holders.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
