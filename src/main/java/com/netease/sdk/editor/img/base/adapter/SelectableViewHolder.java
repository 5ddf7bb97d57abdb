package com.netease.sdk.editor.img.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that shows whether it is the selected one.
 */
public class SelectableViewHolder extends RecyclerView.ViewHolder {

    public SelectableViewHolder(View itemView) {
        super(itemView);
    }

    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
    }
}
