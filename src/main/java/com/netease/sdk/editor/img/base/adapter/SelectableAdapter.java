/*
 * Base for single-choice RecyclerView adapters: subclasses create the rows, and onBindViewHolder
 * here marks each row as selected or not and sets its click handler. One selectedPosition is
 * shared by all rows, and each click moves it, refreshes both rows, scrolls and reports.
 */
package com.netease.sdk.editor.img.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Single-choice list: a click selects the row, refreshes the old and new rows, and reports the
 * position. The first row starts selected.
 */
public abstract class SelectableAdapter<VH extends SelectableViewHolder> extends RecyclerView.Adapter<VH> {
    private final RecyclerView parent;
    private OnItemClickListener itemClickListener;
    private int selectedPosition = 0;

    public SelectableAdapter(RecyclerView parent) {
        this.parent = parent;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the row's position at click time, since the position it was bound at can
                // be stale after inserts or removals; NO_POSITION means the row is no longer in
                // the adapter.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selectedPosition;
                selectedPosition = pos;
                // Both rows are rebound, so the old one loses the selected look and the new one
                // gains it. Tapping the row that is already selected rebinds it twice and still
                // reports the click.
                notifyItemChanged(old);
                notifyItemChanged(pos);
                parent.smoothScrollToPosition(pos);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
    }
}
