/*
 * Draws a copy of the header row of the section that holds the first visible row, pinned over the
 * top of a RecyclerView. On each frame onDrawOver walks back from the first visible position to
 * the nearest row the SectionCallback marks as a header. It binds that position into a holder of
 * its own and draws the holder's view. The first visible later header that overlaps the copy
 * pushes it upward. Nothing is drawn until a callback is set.
 */
package com.netease.vopen.feature.filter.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header row of the section being scrolled pinned at the top of the list. The callback
 * tells which rows are section headers; the next header pushes the pinned one up.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(RecyclerView parent, int position, int viewType);
    }

    private SectionCallback sectionCallback;
    /**
     * Holder kept outside the list and reused across frames; it is replaced only when the header's
     * view type changes, and it is rebound on every draw.
     */
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedViewType = -1;

    public void setSectionCallback(SectionCallback sectionCallback) {
        this.sectionCallback = sectionCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (sectionCallback == null || adapter == null || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Nearest header at or above the first visible row; it stays -1 when no row from there
        // down to position 0 is a header, and then nothing is pinned.
        int sectionPosition = -1;
        for (int i = firstPosition; i >= 0; i--) {
            if (isSection(parent, adapter, i)) {
                sectionPosition = i;
                break;
            }
        }
        if (sectionPosition < 0) {
            return;
        }
        int viewType = adapter.getItemViewType(sectionPosition);
        if (pinnedHolder == null || pinnedViewType != viewType) {
            pinnedHolder = adapter.createViewHolder(parent, viewType);
            pinnedViewType = viewType;
        }
        adapter.bindViewHolder(pinnedHolder, sectionPosition);
        View header = pinnedHolder.itemView;
        // Exact width of the list minus its side padding and a free height, so the copy is as wide
        // as the content area and as tall as it needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The next section's header, once it reaches the pinned one, pushes it up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > sectionPosition && position != RecyclerView.NO_POSITION && isSection(parent, adapter, position)) {
                // Example: a 40 px copy and a next header whose top is at 25 give offset -15, so
                // the copy is drawn 15 px higher; at a top of 40 or more the offset stays 0.
                if (child.getTop() < header.getMeasuredHeight()) {
                    offset = child.getTop() - header.getMeasuredHeight();
                }
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }

    /**
     * Checks the bounds first, so the callback only ever sees positions inside the adapter.
     */
    private boolean isSection(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        return position >= 0 && position < adapter.getItemCount()
                && sectionCallback.isSection(parent, position, adapter.getItemViewType(position));
    }
}
