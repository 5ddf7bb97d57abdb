/*
 * Holds the ImageView that forms the entire item view of a sticker list row, so it can be reached
 * without a view lookup.
 */
package com.netease.sdk.editor.img.sticker;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public StickerViewHolder(ImageView itemView) {
        super(itemView);
        this.imageView = itemView;
    }
}
