/*
 * RecyclerView that, on every intercept check, finds its nearest ancestor whose class name
 * contains "RelativeRootView" and tells that ancestor whether it may take over the gesture. The
 * decision comes from shouldDisallowInterceptHorizontal, which compares the touch x with the total
 * width of the laid-out children.
 */
package com.netease.mint.platform.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class AudienceTouchRecyclerView extends RecyclerView{

    public AudienceTouchRecyclerView(Context context) {
        super(context);
    }

    public AudienceTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudienceTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        // Walks up the ancestor chain; only the first matching ancestor is updated, and if none
        // matches nothing changes.
        for (; parent != null; parent = parent.getParent()) {
            String name = parent.getClass().getName();
            if (!name.contains("RelativeRootView")) {
                continue;
            }
            // Has Parent 'RelativeRootView'
            boolean disallow = shouldDisallowInterceptHorizontal(ev);
            if (disallow) {
                parent.requestDisallowInterceptTouchEvent(true);
            } else {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            break;
        }

        // This view's own interception is still decided by RecyclerView, whatever was requested
        // above.
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Returns true (keep the gesture here) unless all of these hold: there are fewer than 7
     * children, their widths sum to at most this view's width, and the touch is at or to the right
     * of that sum.
     */
    public boolean shouldDisallowInterceptHorizontal(MotionEvent ev) {
        boolean disallow = true;
        int childCount = getChildCount();
        if (childCount < 7) {
            int totalWidth = 0;
            for (int i = 0; i < childCount; i++) {
                totalWidth += getChildAt(i).getWidth();
            }
            // Touch lies right of the content, which fits the view
            if (totalWidth <= getWidth() && !(ev.getX() < totalWidth)) {
                // Example: a view 1000 px wide with three 200 px children gives a sum of 600, so a
                // touch at x 700 lets the ancestor intercept and one at x 500 does not.
                disallow = false;
            }
        }
        return disallow;
    }

}
