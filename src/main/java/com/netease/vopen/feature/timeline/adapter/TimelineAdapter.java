/*
 * Binds a list of TimelineBean to RecyclerView rows built by TimelineViewFactory. The item's
 * factory index serves as the view type, and onCreateViewHolder asks the factory for a view of
 * that index. onBindViewHolder hands that view the previous entry, the current one and phone. The
 * adapter keeps the list it was given rather than a copy, so callers change that list and then
 * call refresh.
 */
package com.netease.vopen.feature.timeline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.timeline.TimelineViewFactory;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.feature.timeline.ui.view.TimeLineBaseView;

import java.util.List;

/**
 * Timeline rows: each item gets the TimeLineBaseView that TimelineViewFactory registers for its type.
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<TimelineBean> timelines;
    private final String phone;
    private TimeLineBaseView.OnActionListener onActionListener;

    public TimelineAdapter(Context context, List<TimelineBean> timelines, String phone) {
        this.context = context;
        this.timelines = timelines;
        this.phone = phone;
    }

    public void setOnActionListener(TimeLineBaseView.OnActionListener listener) {
        this.onActionListener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The factory index doubles as the view type, so createView below receives the same number
        // for the same kind of item.
        return TimelineViewFactory.indexOfType(timelines.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = TimelineViewFactory.createView(viewType);
        // Views from the factory have no parent yet, so full-width, wrap-height params are set
        // here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view the factory returns must be a TimeLineBaseView, or this cast fails.
        TimeLineBaseView view = (TimeLineBaseView) holder.itemView;
        // Set on every bind, so a recycled view always carries the current listener.
        view.setOnActionListener(onActionListener);
        // Each row also sees the entry before it: row 0 gets null, row 3 gets entry 2.
        view.updateUI(position > 0 ? timelines.get(position - 1) : null, timelines.get(position), phone);
    }

    @Override
    public int getItemCount() {
        return timelines.size();
    }
}
