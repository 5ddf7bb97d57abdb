/*
 * Wraps one inflated row so an adapter's convert can reach and fill the row's child views by id.
 * Each lookup searches the row's view tree again, with nothing cached.
 */
package com.netease.mint.platform.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.mint.platform.fresco.CustomDraweeView;
import android.widget.TextView;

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

    /**
     * Same lookup as findViewById. Both return null when no child has this id.
     */
    public View getView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        itemView.findViewById(id).setOnClickListener(listener);
    }

    public View getConvertView() {
        return itemView;
    }

    /** Loads a picture of the given size (dp) into the row's image view of id. */
    public void loadImage(int id, String url, int width, int height) {
        ((CustomDraweeView) itemView.findViewById(id)).loadUrl(CustomDraweeView.buildThumbnailUrl(url, width, height));
    }
}
