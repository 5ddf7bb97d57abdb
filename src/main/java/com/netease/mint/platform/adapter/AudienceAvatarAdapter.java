package com.netease.mint.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each shown in a row inflated from one layout; a subclass binds an item to its row in convert.
 */
public abstract class AudienceAvatarAdapter<T> extends RecyclerView.Adapter<AudienceViewHolder> {
    protected final Context context;
    private final int layoutId;
    private List<T> data = new ArrayList<>();
    /** Rows fade in over this many ms when bound; 0 shows them at once. */
    public int animationDuration;

    public AudienceAvatarAdapter(Context context, int layoutId, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(AudienceViewHolder holder, T item);

    /** Shows items (kept by reference). */
    public void setData(List<T> items) {
        data = items;
        notifyDataSetChanged();
    }

    @Override
    public AudienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudienceViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(AudienceViewHolder holder, int position) {
        convert(holder, data.get(position));
        if (animationDuration > 0) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(animationDuration).start();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
