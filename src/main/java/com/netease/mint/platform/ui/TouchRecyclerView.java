/*
 * RecyclerView that decides, on every intercept check, whether the ancestor six levels up may
 * intercept the gesture, and does so only when that ancestor's class name contains
 * "CustomVerticalViewPager". The decision compares the touch y with the empty height left below
 * the children. dispatchTouchEvent separately records whether a finger is down, and each scroll
 * change is logged.
 */
package com.netease.mint.platform.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.orhanobut.logger.Logger;

public class TouchRecyclerView extends RecyclerView {

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves and other actions leave it
     * unchanged.
     */
    boolean touching = false;

    public TouchRecyclerView(Context context) {
        super(context);
    }

    public TouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Logs the new and old offsets on every scroll change before passing the call on.
        Logger.d("TouchRecyclerView","onScrollChanged() called with: l = [" + l + "], t = [" + t + "], oldl = [" + oldl + "], oldt = [" + oldt + "]");
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The depth is fixed at six parents, so the view must sit exactly that deep under the
            // pager; if any level is missing, the NullPointerException is caught below and nothing
            // changes.
            ViewParent parent = getParent().getParent().getParent().getParent().getParent().getParent();
            String name = parent.getClass().getName();
            if (name.contains("CustomVerticalViewPager")) {
                // Has Parent 'CustomVerticalViewPager'
                boolean disallow = shouldDisallowInterceptVertical(ev);
                if (disallow) {
                    parent.requestDisallowInterceptTouchEvent(true);
                } else {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        } catch (NullPointerException e) {
            //ignore
        }

        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Returns true unless there are fewer than 7 children and the touch falls within the rule
     * described below.
     */
    public boolean shouldDisallowInterceptVertical(MotionEvent ev) {
        boolean disallow = true;
        int childCount = getChildCount();
        if (childCount < 7) {
            int totalHeight = 0;
            for (int i = 0; i < childCount; i++) {
                totalHeight += getChildAt(i).getHeight();
            }
            int overHeight = getHeight() - totalHeight;
            // Touch lies above the free space left below the content
            if (overHeight > 0 && !(ev.getY() >= overHeight)) {
                // Example: a view 1000 px tall with children totalling 600 px gives overHeight
                // 400, so a touch at y 300 lets the pager intercept and one at y 450 does not;
                // full or overfull content (overHeight 0 or less) never lets it intercept.
                disallow = false;
            }
        }
        return disallow;
    }

}
