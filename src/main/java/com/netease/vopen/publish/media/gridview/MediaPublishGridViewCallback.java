/*
 * Handles drag reordering for the publish grid. It allows drags in four directions on a grid, or
 * in two directions in a list, and reorders the adapter's data list one swap at a time. The
 * dragged item is tinted grey until it is released. Long-press dragging is off, so a drag must be
 * started by calling startDrag on the ItemTouchHelper.
 */
package com.netease.vopen.publish.media.gridview;

import android.graphics.Color;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.publish.media.MediaAdapter;

import java.util.Collections;

/**
 * <p>发布框中文件拖动的事件处理
 *
 */
public class MediaPublishGridViewCallback extends ItemTouchHelper.Callback {
    //适配器
    private final MediaAdapter mAdapter;

    public MediaPublishGridViewCallback(MediaAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView RecyclerView, RecyclerView.ViewHolder source) {
        final RecyclerView.LayoutManager lm = RecyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            // Swipe flags are 0 in both cases, so no swipe is ever reported to onSwiped.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView RecyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (mAdapter != null) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Adjacent swaps shift every item in between by one, instead of swapping only the two
            // ends; moving 0 to 2 swaps (0,1) then (1,2), so the first item lands at 2 and the
            // others move up.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mAdapter.getData(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mAdapter.getData(), i, i - 1);
                }
            }
            // The data must be reordered before this notification, so rebinding shows the new
            // order.
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Grey marks the held item during a drag; clearView restores a transparent background
            // afterwards.
            viewHolder.itemView.setBackgroundColor(0xFFCCCCCC);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView RecyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(RecyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }
}
