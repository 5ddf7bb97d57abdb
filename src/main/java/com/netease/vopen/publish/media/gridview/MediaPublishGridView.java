/*
 * Shows the media picked for a new post as a non-scrolling grid, and lets items be reordered by
 * drag. Its column count, spacing and edge spacing come from XML attributes. Clicks from the
 * adapter are forwarded to a presenter, which drives the view back through the contract methods;
 * those methods post their work so the span count and the adapter data change together on the UI
 * thread. Cell sizes are computed once, after layout, from the parent's width and stored in
 * MediaCache, where the view holder reads the portrait video width. A drag starts only from a long
 * click, never from the touch helper itself.
 */
package com.netease.vopen.publish.media.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.ResourceIds;
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager;
import com.netease.vopen.publish.media.MediaItemClickListener;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.publish.media.utils.MediaCache;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 发布动态选择图片/视频的视图,列数、间隔以及是否包含边缘间隔均可自定义
 */
public class MediaPublishGridView extends RecyclerView implements MediaPublishGridAdapter.OnItemClickListener, MediaPublishGridContract.IMediaPublishGridView {

    /**
     * Column count for every select type except 3; setSpanCount restores it as the span count for
     * those types.
     */
    private int mColumnCount;
    private int mSpacing;
    /**
     * When true, spacing is also left at both outer edges, which changes the width math in
     * calItemDimension.
     */
    private boolean mIncludeEdge = true;
    private MediaPublishGridAdapter mAdapter;
    private PublishMediaCallback mediaEmptyCallback;
    private ItemTouchHelper mItemTouchHelper;
    private MediaPublishGridContract.IMediaPublishGridPresenter mPresenter;
    private MediaBaseDecoration mMediaBaseDecoration;
    private CommonGridLayoutManager mGridLayoutManager;
    /**
     * Span count used for select type 3, so each such item fills a full row.
     */
    private static final int SPANCOUNT_VIDEO = 1;

    public MediaPublishGridView(Context context) {
        this(context, null);
    }

    public MediaPublishGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPublishGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index: 0 is the column count (default 3), 1 the edge flag
        // (default true), 2 the spacing (default 5).
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.MediaPublishGridView);
        mColumnCount = array.getInt(0, 3);
        mSpacing = array.getInt(2, 5);
        mIncludeEdge = array.getBoolean(1, true);
        array.recycle();
        // init needs the attribute values read above, since the layout manager and the decoration
        // are built from them.
        init();
    }

    private void init() {
        mGridLayoutManager = new CommonGridLayoutManager(getContext(), mColumnCount);
        // Scrolling is turned off, so the grid relies on its parent to show all rows.
        mGridLayoutManager.setScrollEnabled(false);
        setLayoutManager(mGridLayoutManager);

        // The decoration keeps its own span count, which setSpanCount updates alongside the layout
        // manager.
        mMediaBaseDecoration = new MediaBaseDecoration(mColumnCount, mSpacing, mIncludeEdge);
        addItemDecoration(mMediaBaseDecoration);

        // The presenter is created here, but the click and long-click handlers still check it for
        // null.
        mPresenter = new MediaPublishGridPresenter(this);

        mAdapter = createMediaPublishGridAdapter();
        mAdapter.setOnItemClickListener(this);
        setAdapter(mAdapter);

        // 拖动
        mItemTouchHelper = new ItemTouchHelper(new MediaPublishGridViewCallback(mAdapter) {
            @Override
            public boolean onMove(RecyclerView RecyclerView, ViewHolder source, ViewHolder target) {
                // Returning false rejects the move, so ItemTouchHelper leaves the items where they
                // are.
                if (null != mAdapter) {
                    // 不允许移动最后一项add按钮
                    if (mAdapter.isAddViewEnabled()) {
                        // When the add cell is shown it is the last adapter position; dropping
                        // onto it is refused so it stays last.
                        if (target.getAdapterPosition() == mAdapter.getItemCount() - 1) {
                            return false;
                        } else {
                            return super.onMove(RecyclerView, source, target);
                        }
                    } else {
                        return super.onMove(RecyclerView, source, target);
                    }
                } else {
                    return false;
                }
            }
        });
        mItemTouchHelper.attachToRecyclerView(this);
        // Because the callback turns off long-press drag, this long-click listener is the only
        // place a drag is started.
        addOnItemTouchListener(new MediaItemClickListener(this, new MediaItemClickListener.OnItemTouchListener() {
            @Override
            public void onItemLongClick(ViewHolder viewHolder) {
                boolean dragEnable = true;
                if (mAdapter.isAddViewEnabled()) {
                    if (viewHolder.getAdapterPosition() == mAdapter.getItemCount() - 1) {
                        dragEnable = false;
                    }
                }
                // The presenter's video type blocks dragging of every item, not just the add cell.
                if (null != mPresenter && mPresenter.isVideoType()) {
                    dragEnable = false;
                }
                if (dragEnable) {
                    mItemTouchHelper.startDrag(viewHolder);
                }
            }
        }));
        // Posted so the parent's bounds are read after layout; in the constructor they would still
        // be zero.
        post(new Runnable() {
            @Override
            public void run() {
                calItemDimension();
            }
        });
    }

    /**
     * 计算Grid每个Item的尺寸
     */
    private void calItemDimension() {
        // Does nothing when the parent is not a ViewGroup or the column count is zero, which also
        // avoids dividing by zero.
        if (getParent() instanceof ViewGroup && mColumnCount > 0) {
            ViewGroup parent = (ViewGroup) getParent();
            // Usable width is the parent's width minus its horizontal padding.
            int columnTotalWidth = parent.getRight() - parent.getLeft() - (parent.getPaddingLeft() + parent.getPaddingRight());
            int imgSpace;
            if (mIncludeEdge) {
                // Example with 360 px usable, spacing 5 and 3 columns: with edges, (360 - 5*4) / 3
                // = 113 px; without edges, (360 - 5*2) / 3 = 116 px, with integer division
                // dropping the remainder.
                imgSpace = (columnTotalWidth - mSpacing * (1 + mColumnCount)) / mColumnCount;
            } else {
                imgSpace = (columnTotalWidth - mSpacing * (mColumnCount - 1)) / mColumnCount;
            }
            //1：1,宽：高比例
            MediaCache.getInstance().saveAlbumImgConfig(imgSpace, (int) ((float) imgSpace / MediaPublishGridViewHolder.IMG_RATIO));

            //获取视频控件尺寸
            int videoSpan = 2 * mSpacing;
            if (!mIncludeEdge) {
                videoSpan = 0 * mSpacing;
            }
            // The video width is the full row minus spacing on both sides when edges are on: 360 -
            // 10 = 350 px, and its height 350 / (16/9) truncates to 196 px.
            imgSpace = (columnTotalWidth - videoSpan) / SPANCOUNT_VIDEO;
            MediaCache.getInstance().saveAlbumVideoConfig(imgSpace, (int) ((float) imgSpace / MediaPublishGridViewHolder.VIDEO_RATIO));
            //竖屏视频宽107dp,高143dp
            int width = DeviceUtil.dpToPxApp(107);
            // Portrait height is the width divided by 0.75, that is four thirds of it, truncated
            // to an int.
            int height = (int) (width / MediaPublishGridViewHolder.VIDEO_PORTRAIT_RATIO);
            // The view holder reads this width back from MediaCache when it lays out a portrait
            // video.
            MediaCache.getInstance().saveAlbumPorVideoConfig(width, height);
        }
    }

    /**
     * Told, after a selection finishes, whether the chosen media list is empty.
     */
    public interface PublishMediaCallback {
        void onMediaSelectDone(boolean isEmpty);
    }

    public PublishMediaCallback getMediaEmptyCallback() {
        return mediaEmptyCallback;
    }

    public void setMediaEmptyCallback(PublishMediaCallback mediaEmptyCallback) {
        this.mediaEmptyCallback = mediaEmptyCallback;
    }

    @Override
    public MediaPublishGridAdapter createMediaPublishGridAdapter() {
        // These ids must match views in the item layout, since the holder looks each one up by
        // them.
        return new MediaPublishGridAdapter(getContext(), R.layout.publish_media_item_layout, new GridViewResData()
                .imageRid(R.id.media_publish_item_img)
                .deleteRid(R.id.media_publish_item_delete)
                .startRid(R.id.media_publish_item_start)
                .videoDurRid(R.id.media_publish_video_duration_text)
                .gifTagRid(R.id.media_publish_gif_tag));
    }

    @Override
    public List<MediaInfoBean> getPublishMediaInfos() {
        return MediaCache.getInstance().getPublishMediaInfos();
    }

    @Override
    public void setPublishMediaInfos() {
        // The cached list is filtered before display, while getPublishMediaInfos returns it
        // unfiltered.
        final List<MediaInfoBean> infoBeans = adjustPublishMediaInfos(MediaCache.getInstance().getPublishMediaInfos());
        final int selectType = MediaCache.getInstance().getSelectType();
        setDataAndNotify(infoBeans, selectType);
    }

    /**
     * 调整数据源
     */
    private List<MediaInfoBean> adjustPublishMediaInfos(List<MediaInfoBean> infoBeans) {
        // Null or empty lists are returned as they are.
        if (infoBeans != null && !infoBeans.isEmpty()) {
            MediaInfoBean infoBean = infoBeans.get(0);
            // When the first item is a video, only that item is shown; a new list is built, so the
            // cached list itself keeps all its entries.
            if (infoBean != null && TextUtils.equals("video", infoBean.getMediaType())) {
                infoBeans = new ArrayList<>();
                infoBeans.add(infoBean);
            }
        }
        return infoBeans;
    }

    @Override
    public void setDataAndNotify(final List<MediaInfoBean> mediaInfos, final int selectType) {
        post(new Runnable() {
            @Override
            public void run() {
                // The span count is set before the data, so the rebound items are laid out with
                // the new column count.
                setSpanCount(selectType);
                if (null != mAdapter) {
                    mAdapter.setData(mediaInfos, selectType);
                }
            }
        });
    }

    @Override
    public void notifyItemRemoved(final int position, final int selectType) {
        post(new Runnable() {
            @Override
            public void run() {
                // The span count is reapplied for the given select type before the adapter removes
                // the item.
                setSpanCount(selectType);
                if (null != mAdapter) {
                    mAdapter.setDataRemoved(position, selectType);
                }
            }
        });
    }

    @Override
    public void onMediaSelectFinished(final boolean isEmpty) {
        post(new Runnable() {
            @Override
            public void run() {
                // With no callback set, the result is dropped.
                if (mediaEmptyCallback != null) {
                    mediaEmptyCallback.onMediaSelectDone(isEmpty);
                }
            }
        });
    }

    @Override
    public void onItemClick(MediaInfoBean mediaInfoBean, int position, View view) {
        if (null != mPresenter) {
            // Only the position reaches the presenter; the clicked bean and view are not passed
            // on.
            mPresenter.onItemClick(getContext(), position);
        }
    }

    @Override
    public void onDeleteClick(MediaInfoBean mediaInfoBean, int position, View view) {
        if (null != mPresenter) {
            mPresenter.onDeleteClick(mediaInfoBean);
        }
    }

    @Override
    public void onAddClick(int position, View view) {
        if (null != mPresenter) {
            mPresenter.onAddClick(getContext());
        }
    }

    @Override
    public void onEditClick(MediaInfoBean mediaInfoBean, int position) {
        if (null != mPresenter) {
            mPresenter.onEditClick(getContext(), mediaInfoBean, position);
        }
    }

    /**
     * Takes the same presenter path as tapping the add cell, for callers outside the grid.
     */
    public void gotoAlbumPage() {
        if (null != mPresenter) {
            mPresenter.onAddClick(getContext());
        }
    }

    /**
     * Type 3 uses one column; any other value, including unknown ones, uses the configured column
     * count.
     */
    private void setSpanCount(int selectType) {
        //选择视频显示一个一行
        if (selectType == 3) {
            mGridLayoutManager.setSpanCount(SPANCOUNT_VIDEO);
            mMediaBaseDecoration.setSpanCount(SPANCOUNT_VIDEO);
        } else {
            mGridLayoutManager.setSpanCount(mColumnCount);
            mMediaBaseDecoration.setSpanCount(mColumnCount);
        }
    }
}
