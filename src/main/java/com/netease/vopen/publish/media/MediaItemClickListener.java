/*
 * Touch listener for a RecyclerView that passes every intercepted touch event to a gesture
 * detector and acts only on long presses. It finds the row under the press, gets that row's view
 * holder and hands it to the OnItemTouchListener callback.
 */
package com.netease.vopen.publish.media;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MediaItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    private OnItemTouchListener mOnItemTouchListener;

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            // The event coordinates are relative to the RecyclerView, so this finds the row under
            // the finger. A press on empty space yields null, and nothing is reported.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                if (mOnItemTouchListener != null)
                    mOnItemTouchListener.onItemLongClick(vh);
            }
        }
    }

    public MediaItemClickListener(RecyclerView recyclerView, OnItemTouchListener listener) {
        this.recyclerView = recyclerView;
        this.mOnItemTouchListener = listener;

        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView, so scrolling and ordinary
        // clicks still work while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemTouchListener {
        void onItemLongClick(RecyclerView.ViewHolder vh);
    }
}
