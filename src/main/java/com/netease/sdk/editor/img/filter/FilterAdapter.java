/*
 * Shows a fixed array of FilterItem entries in a RecyclerView, one cell per entry. Each cell's
 * image comes from the entry's nameResId and its label from the entry's name. Selection handling
 * comes from SelectableAdapter; this adapter only inflates cells, fills them by position and
 * passes the selected state down to both child views.
 */
package com.netease.sdk.editor.img.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.sdk.editor.SelectableResIds;
import com.netease.sdk.editor.img.base.adapter.SelectableAdapter;
import com.netease.sdk.editor.img.base.adapter.SelectableViewHolder;

public class FilterAdapter extends SelectableAdapter<FilterAdapter.ViewHolder> {
    private FilterItem[] filters;

    /**
     * Keeps the given array, so the number of cells and their order follow it.
     */
    public FilterAdapter(RecyclerView parent, FilterItem[] filters) {
        super(parent);
        this.filters = filters;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(SelectableResIds.Layout.item_filter_layout,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Positions index the array directly, so the list shows exactly filters.length cells in
        // array order.
        FilterItem filter = filters[position];
        holder.thumbnail.setImageResource(filter.nameResId);
        holder.nameText.setText(filter.name);
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    // ========================================================================
    // Inner classes
    // ========================================================================

    public static class ViewHolder extends SelectableViewHolder {
        private ImageView thumbnail;
        private TextView  nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(SelectableResIds.Id.img);
            nameText = itemView.findViewById(SelectableResIds.Id.name);
        }

        @Override
        public void setSelected(boolean selected) {
            // Forwards the selected flag to the label and the thumbnail too, so both children show
            // the same state as the cell.
            super.setSelected(selected);
            nameText.setSelected(selected);
            thumbnail.setSelected(selected);
        }
    }
}
