/*
 * A vertical linear layout manager that starts laid out from the bottom, as a chat list does. It
 * replaces the default smooth scroll with one whose speed comes from a fixed per-pixel factor
 * scaled by screen density.
 */
package com.netease.mint.platform.mvp.chatarea;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 可以控制移动速度的LinearLayoutManager
 */

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Context上下文
     */
    private Context context;

    /**
     * Milliseconds per pixel before density scaling; a larger value makes the scroll slower.
     */
    private float speedFactor = 0.03f;

    /**
     * 带参数的构造
     *
     * @param context 上下文
     */
    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;

        setOrientation(VERTICAL);

        setStackFromEnd(true);
        setSmoothScrollbarEnabled(true);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates the direction lookup to the enclosing manager so the scroller
                        // knows which way the target lies.
                        return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel. With a density of 2.0 this is 0.015 ms,
                        // so a 1000-pixel scroll takes about 15 ms.
                        return speedFactor / displayMetrics.density;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
