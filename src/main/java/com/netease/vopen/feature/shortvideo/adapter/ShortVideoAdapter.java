/*
 * Builds every grid item in code. Each holder creates a vertical LinearLayout holding a cover
 * image, a title and a like count, and binding fills them from one IShortVideo. Clicks and long
 * clicks hand the video and its bound position to OnVideoClickListener.
 */
package com.netease.vopen.feature.shortvideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.shortvideo.beans.IShortVideo;

import java.util.List;

/**
 * Two-column short-video grid: cover, title and like count. The item view's tag is the mid.
 * Long click asks for the item's menu; the dislike events come from the item's feedback action.
 */
public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.ShortVideoViewHolder> {

    public interface OnVideoClickListener {
        void onItemClick(IShortVideo video, int position);

        void onItemLongClick(IShortVideo video, int position);
    }

    public interface OnVideoItemEventListener {
        void onDislike(IShortVideo video);

        void onUndoDislike(IShortVideo video);
    }

    private final Context context;
    private final List<IShortVideo> videos;
    private boolean mainTab;
    private OnVideoClickListener clickListener;
    private OnVideoItemEventListener itemEventListener;

    public ShortVideoAdapter(Context context, List<IShortVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setMainTab(boolean mainTab) {
        this.mainTab = mainTab;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnVideoItemEventListener(OnVideoItemEventListener listener) {
        this.itemEventListener = listener;
    }

    @Override
    public ShortVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is created with the adapter's context rather than inflated, and its
        // RecyclerView params let it fill the available width.
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ShortVideoViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ShortVideoViewHolder holder, final int position) {
        final IShortVideo video = videos.get(position);
        // The tag is reset on every bind, so it names the video the holder now shows.
        holder.itemView.setTag(video.getMid());
        if (video.getImageUrl() != null && !video.getImageUrl().isEmpty()) {
            // Only the first image is used. A ratio of 0 or less becomes 1, a square cover. A
            // ratio of 0.75 makes the cover's height its width divided by 0.75, since its width
            // matches the parent and its height wraps.
            IShortVideo.IImageUrl image = video.getImageUrl().get(0);
            holder.coverView.setAspectRatio(image.getRatio() > 0 ? image.getRatio() : 1f);
            holder.coverView.setImageURI(image.getImageUrl());
        } else {
            // Clearing the URI keeps a reused holder from showing the previous video's cover; the
            // cast selects the String overload.
            holder.coverView.setImageURI((String) null);
        }
        holder.titleView.setText(video.getTitle());
        holder.likeCountView.setText(String.valueOf(video.getLikeCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(video, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(video, position);
                }
                // Returning true consumes the long click even when there is no listener, so no
                // plain click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    public static class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverView;
        public TextView titleView;
        public TextView likeCountView;

        public ShortVideoViewHolder(LinearLayout itemView) {
            super(itemView);
            // The three views are built once per holder and added in the order cover, title, like
            // count; the cover spans the width, so its aspect ratio sets its height.
            coverView = new SimpleDraweeView(itemView.getContext());
            titleView = new TextView(itemView.getContext());
            likeCountView = new TextView(itemView.getContext());
            itemView.addView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.addView(titleView);
            itemView.addView(likeCountView);
        }
    }
}
