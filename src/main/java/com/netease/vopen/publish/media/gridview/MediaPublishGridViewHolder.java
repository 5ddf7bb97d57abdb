/*
 * Binds one cell of the publish grid, which is either a chosen image or video or the trailing add
 * button. For media, it sizes the cell through the item layout's aspect ratio and shows or hides
 * the play icon, duration, GIF tag and delete button. It also loads the cover and sends clicks to
 * the adapter's listener. The ratio constants are shared with the grid view, which uses them to
 * compute the cell sizes it stores in MediaCache.
 */
package com.netease.vopen.publish.media.gridview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.util.DurationFormatter;
import com.netease.vopen.publish.media.MediaBaseItemLayout;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.publish.media.utils.MediaCache;
import com.netease.vopen.publish.media.utils.MediaUtil;

public class MediaPublishGridViewHolder extends RecyclerView.ViewHolder {

    /**
     * Width-to-height ratios: 1 for square images, 0.75 for portrait video, which is taller than
     * wide, and 16/9 for landscape video.
     */
    public static final float IMG_RATIO = 1f;
    public static final float VIDEO_PORTRAIT_RATIO = 0.75f;
    public static final float VIDEO_RATIO = 16f / 9f;

    public SimpleDraweeView imageView;
    private TextView videoDurationView;
    private TextView gifTag;
    public ImageView startView;
    public ImageView deleteView;

    public MediaPublishGridViewHolder(final View itemView, GridViewResData resData) {
        super(itemView);
        // Every id in resData must exist in the item layout; a missing one leaves its field null,
        // and binding then throws.
        imageView = (SimpleDraweeView) itemView.findViewById(resData.getImageRid());
        deleteView = (ImageView) itemView.findViewById(resData.getDeleteRid());
        startView = (ImageView) itemView.findViewById(resData.getStartRid());
        videoDurationView = (TextView) itemView.findViewById(resData.getVideoDurationRid());
        gifTag = (TextView) itemView.findViewById(resData.getGifTagRid());
    }

    public void bindNormalView(final Context context, final MediaInfoBean mediaInfo, final MediaPublishGridAdapter.OnItemClickListener listener) {
        // The media type is compared case-sensitively with "video"; every other type is treated as
        // an image.
        boolean isVideo = TextUtils.equals("video", mediaInfo.getMediaType());
        startView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        bindMediaDisplay(mediaInfo, isVideo);

        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The position is read at click time, not at bind time, so it stays correct
                    // after items are dragged.
                    listener.onDeleteClick(mediaInfo, getAdapterPosition(), v);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setClipToOutline exists only from API 21, so older devices skip clipping.
            itemView.setClipToOutline(true);
        }
        imageView.setVisibility(View.VISIBLE);
        MediaUtil.loadMediaCover(imageView, mediaInfo, true);
        // The cell is relaid out now, and the image again from a posted task, so the width and
        // ratio set by bindMediaDisplay take effect on both.
        itemView.requestLayout();
        itemView.post(new Runnable() {
            @Override
            public void run() {
                imageView.requestLayout();
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(mediaInfo, getAdapterPosition(), v);
                }
            }
        });
        // The GIF tag is shown only for non-video items whose album file exists and reports itself
        // as a GIF.
        boolean isGif = !isVideo && (mediaInfo.getAlbumFile() != null) && mediaInfo.getAlbumFile().isGif();
        gifTag.setVisibility(isGif ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the click handlers in bindNormalView, this one captures the position at bind time.
     */
    public void bindAddView(final int position, final MediaPublishGridAdapter.OnItemClickListener listener) {
        startView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        gifTag.setVisibility(View.GONE);
        videoDurationView.setVisibility(View.GONE);
        // The add cell hides every child view and shows only this background.
        itemView.setBackgroundResource(R.drawable.icon_publish_media_add);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAddClick(position, v);
                }
            }
        });
    }

    /**
     * 对文件如（视频，图片）显示做处理
     * @param mediaInfo
     */
    private void bindMediaDisplay(MediaInfoBean mediaInfo, boolean isVideo) {
        //视频
        if (isVideo) {
            // The casts of itemView below require the item layout's root to be a
            // MediaBaseItemLayout.
            AlbumFile albumFile = mediaInfo.getAlbumFile();
            // Portrait means a known, positive width that is smaller than the height; square or
            // unknown sizes are treated as landscape.
            boolean isPortrait = albumFile != null && albumFile.getWidth() > 0 && albumFile.getWidth() < albumFile.getHeight();
            if (isPortrait) {
                ((MediaBaseItemLayout) itemView).setSelfDefinedWidth(MediaCache.getInstance().getAlbumMRConfig().getPorVideoWidth());
                ((MediaBaseItemLayout) itemView).setAspectRatio(VIDEO_PORTRAIT_RATIO);
                // CENTER leaves the cover unscaled inside the narrower portrait cell, while the
                // other cases crop it to fill.
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            } else {
                ((MediaBaseItemLayout) itemView).setSelfDefinedWidth(0);
                ((MediaBaseItemLayout) itemView).setAspectRatio(VIDEO_RATIO);
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
            // A missing file or a non-positive duration yields an empty string, which hides the
            // duration text.
            String duration = (albumFile != null && albumFile.getDuration() > 0) ? DurationFormatter.formatDuration(albumFile.getDuration()) : "";
            videoDurationView.setText(duration);
            boolean showDuration = !TextUtils.isEmpty(duration);
            videoDurationView.setVisibility(showDuration ? View.VISIBLE : View.GONE);
        } else {
            //图片
            //1：1,宽：高比例
            ((MediaBaseItemLayout) itemView).setSelfDefinedWidth(0);
            ((MediaBaseItemLayout) itemView).setAspectRatio(IMG_RATIO);
            videoDurationView.setVisibility(View.GONE);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }
}
