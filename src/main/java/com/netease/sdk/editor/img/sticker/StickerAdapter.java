/*
 * Binds a StickerInfo array to square 64 dp thumbnails built in code and reports taps with the
 * item's position. The adapter keeps the array reference it is given, and binding and getItemCount
 * read that array directly.
 */
package com.netease.sdk.editor.img.sticker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.sdk.editor.img.base.adapter.OnItemClickListener;
import com.netease.sdk.editor.util.DisplayUtils;

/**
 * Sticker thumbnails; positions index the array passed in.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private final StickerInfo[] stickers;
    private OnItemClickListener onItemClickListener;

    public StickerAdapter(StickerInfo[] stickers) {
        this.stickers = stickers;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder wraps one ImageView built in code, with no layout file.
        ImageView imageView = new ImageView(parent.getContext());
        int size = DisplayUtils.dpToPx(parent.getContext(), 64);
        int padding = DisplayUtils.dpToPx(parent.getContext(), 8);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new StickerViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        holder.imageView.setImageResource(stickers[position].drawableResId);
        // A new listener is set on every bind, replacing the one on a recycled view.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it is current after
                // list changes. NO_POSITION, which a view no longer tied to an item reports, is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }
}
