/*
 * Lets a RecyclerView size itself to its content by measuring adapter items during onMeasure. Each
 * item is fetched from the Recycler, bound, measured against the parent's spec in the cross
 * direction, and handed back to the Recycler. The shared childSize array carries each size,
 * margins included, back to the summing loop.
 */
package com.netease.vopen.view.recyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView 自定义LinearLayoutManager
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output for measureChild: index 0 is the width and index 1 the height, both with
     * margins; each call overwrites it.
     */
    private int[] childSize = new int[2];

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Sizes the list from its items. Every position below getItemCount() is bound and measured. When getOrientation() is
     * HORIZONTAL the widths add up and the height is the first item's; otherwise the heights add
     * up and the width is the first item's.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Each measure pass binds and measures items, not just visible ones, so the cost grows
        // with the item count. Vertical example: items 100, 120 and 80 px high, the first one 300
        // px wide, give height 300 and width 300.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                        View.MeasureSpec.UNSPECIFIED), heightSpec, childSize);
                width += childSize[0]; // 总宽
                height = i == 0 ? childSize[1] : height; // 高取一个
            } else {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i,
                        View.MeasureSpec.UNSPECIFIED), childSize);
                width = i == 0 ? childSize[0] : width; // 宽取一个
                height += childSize[1]; // 总高
            }
        }
        // Use the number of measured children in both directions to establish size
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        // With EXACTLY the spec size has replaced the sum; with AT_MOST or UNSPECIFIED the sum is
        // kept as is, even past the AT_MOST limit.
        setMeasuredDimension(width, height);
    }

    /**
     * The child spec comes from the given spec less this manager's padding, combined with the
     * child's LayoutParams size, so MATCH_PARENT, WRAP_CONTENT and fixed sizes resolve as in an
     * ordinary ViewGroup.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] size) {
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);
        if(view == null) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), p.height);
        view.measure(childWidthSpec, childHeightSpec);
        size[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        size[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        // Hands the measured view back to the Recycler so it does not stay outside the pool after
        // measurement.
        recycler.recycleView(view);
    }
}
