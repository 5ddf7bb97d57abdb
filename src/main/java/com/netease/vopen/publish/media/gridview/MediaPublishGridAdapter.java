/*
 * Grid adapter for the media chosen for publishing. It shows one row per MediaInfoBean plus a
 * trailing add tile when allowed, or only the add tile when the list is empty. setData and
 * setDataRemoved recompute whether the tile shows from the select type and the list size. Every
 * row is inflated from one layout id with the same GridViewResData, and taps go to the
 * OnItemClickListener.
 */
package com.netease.vopen.publish.media.gridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.publish.media.MediaAdapter;
import com.netease.vopen.publish.media.bean.MediaInfoBean;

import java.util.List;

public class MediaPublishGridAdapter extends MediaAdapter<MediaPublishGridViewHolder, MediaInfoBean> {

    private static final int ITEMVIEW_TYPE_NORMAL = 1;
    private static final int ITEMVIEW_TYPE_ADD = 2;

    private Context mContext;
    private final int mResource;
    private final GridViewResData mGridViewResData;

    private OnItemClickListener mOnItemClickListener;

    private boolean mAddViewEnabled = true;
    private boolean mEmptyData = true;

    public MediaPublishGridAdapter(Context context, int resource, GridViewResData gridViewResData) {
        super(context);
        mContext = context;
        mResource = resource;
        mGridViewResData = gridViewResData;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the add tile only while the tile is enabled. For example, three
        // items with the tile give a count of 4: positions 0–2 are normal rows and position 3 is
        // the add tile.
        if (position == getItemCount() - 1) {
            if (mAddViewEnabled)
                return ITEMVIEW_TYPE_ADD;
        }

        // With no data, the single row reported by getItemCount is the add tile even when the tile
        // is disabled.
        if (mData == null || mData.isEmpty())
            return ITEMVIEW_TYPE_ADD;
        else
            return ITEMVIEW_TYPE_NORMAL;
    }

    @Override
    public MediaPublishGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the holder's bind method decides how the row
        // looks.
        View view = mInflater.inflate(mResource, parent, false);
        return new MediaPublishGridViewHolder(view, mGridViewResData);
    }

    @Override
    public void onBindViewHolder(MediaPublishGridViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEMVIEW_TYPE_NORMAL) {
            MediaInfoBean info = mData.get(position);
            if (info == null)
                return;
            holder.bindNormalView(mContext, info, mOnItemClickListener);
        } else {
            holder.bindAddView(position, mOnItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        int baseCount = (mData == null ? 0 : mData.size());
        // An empty or null list still reports one row so the add tile can appear.
        if (baseCount == 0)
            return 1;
        return mAddViewEnabled ? baseCount + 1 : baseCount;
    }

    /**
     * mData.size() is read only for select types 2 and 3, so those types need a non-null list. For
     * example, type 2 with 9 items hides the tile, and with 8 items it shows.
     */
    public void setData(List<MediaInfoBean> data, int selectType) {
        super.setData(data);
        // select type 1 has no limit, type 2 allows up to 9 items, type 3 allows a single item
        mAddViewEnabled = selectType == 1
                || (selectType == 2 && 9 > mData.size())
                || (selectType == 3 && 1 > mData.size());
        notifyDataSetChanged();
    }

    /**
     * The flag uses the current size of mData, so the item must already be gone from that list.
     * Under type 2, going from 9 items to 8 brings the tile back, yet only the single removal is
     * signalled.
     */
    public void setDataRemoved(int position, int selectType) {
        mAddViewEnabled = selectType == 1
                || (selectType == 2 && 9 > mData.size())
                || (selectType == 3 && 1 > mData.size());
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public boolean isAddViewEnabled() {
        return mAddViewEnabled;
    }

    public interface OnItemClickListener {
        void onItemClick(MediaInfoBean info, int position, View cover);

        void onDeleteClick(MediaInfoBean info, int position, View cover);

        void onAddClick(int position, View cover);

        void onEditClick(MediaInfoBean info, int position);
    }
}
