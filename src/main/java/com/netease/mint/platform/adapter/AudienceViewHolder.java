package com.netease.mint.platform.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of an AudienceAvatarAdapter list.
 */
public class AudienceViewHolder extends RecyclerView.ViewHolder {

    public AudienceViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
