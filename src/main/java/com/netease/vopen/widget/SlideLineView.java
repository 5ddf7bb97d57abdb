/*
 * Moves a single child, the indicator line, sideways so that it spans the content area of a chosen
 * view, either at once or animated by a Scroller. Current bounds live in left/top/right/bottom and
 * the destination in targetLeft/targetRight. A one-time global layout listener set up in init
 * takes the first child and uses this view's height as bottom. setFirstPosition and animateToView
 * each wait for the target's next global layout and read its window position; the first jumps
 * there, the second starts the Scroller, whose frames ScrollRunnable applies through child.layout.
 */
package com.netease.vopen.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

/**
 * 指示线移动View
 */

public class SlideLineView extends ViewGroup {

    private View child;

    // scroller for the sliding animation and the animation time
    private Scroller scroller;
    /**
     * Animation length in milliseconds, passed to Scroller.startScroll.
     */
    private int duration = 400;

    /**
     * Current child bounds: top stays 0, and bottom is set once to this view's height.
     */
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;

    /**
     * The edges the line ends at; ScrollRunnable snaps to them when the scroll finishes.
     */
    private int targetLeft = 0;
    private int targetRight = 0;

    public SlideLineView(Context context) {
        super(context);
        init();
    }

    public SlideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SlideLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Steps the animation once per frame. The Scroller's x carries the left edge and its y the
     * right edge, so one Scroller moves both ends at once and the line can stretch or shrink, e.g.
     * from 216–304 to 400–520.
     */
    private class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                left = targetLeft;
                right = targetRight;
                if (child != null) {
                    child.layout(left, top, right, bottom);
                }
                // Once the Scroller has finished, the last layout uses the exact targets and no
                // further frame is posted.
                removeCallbacks(this);
            } else {
                left = scroller.getCurrX();
                right = scroller.getCurrY();
                if (child != null) {
                    child.layout(left, top, right, bottom);
                }
                ViewCompat.postOnAnimation(SlideLineView.this, this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is placed here only when left is non-zero; during animation its bounds are set
        // directly with child.layout instead.
        if (child != null && left != 0) {
            child.layout(left, top, right, bottom);
        }
    }

    private void init() {
        scroller = new Scroller(getContext());
        // Runs at the first global layout, when the height and children are known, then removes
        // itself; removeGlobalOnLayoutListener is the older name for the same removal before Jelly
        // Bean.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        bottom = getHeight();
                        if (getChildCount() > 0) {
                            child = getChildAt(0);
                        }
                        if (child != null && left != 0) {
                            child.layout(left, top, right, bottom);
                        }
                    }
                });
    }

    public void setFirstPosition(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int[] p = new int[2];
                        view.getLocationInWindow(p);
                        // The window x is used unchanged as the child's x inside this view, so the
                        // line matches only when this view's left edge is at window x 0. Example:
                        // a view at window x 200, 120 px wide, with 16 px padding on each side,
                        // gives left 216 and right 304.
                        left = targetLeft = p[0] + view.getPaddingLeft();
                        right = targetRight = p[0] + view.getWidth() - view.getPaddingRight();

                        // If the first child has not been taken yet, the bounds are still stored
                        // and later applied by the init listener or onLayout.
                        if (child != null) {
                            child.layout(left, top, right, bottom);
                        }
                    }
                });
    }

    public void animateToView(final View view) {

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // The scroll starts from wherever left and right are now, so a new call
                        // continues from the point the line has already reached.
                        int[] p = new int[2];
                        view.getLocationInWindow(p);
                        targetLeft = p[0] + view.getPaddingLeft();
                        targetRight = p[0] + view.getWidth() - view.getPaddingRight();

                        // code to run starting the animation
                        scroller.startScroll(left, right, targetLeft - left, targetRight - right,
                                duration);
                        // run the animation
                        ViewCompat.postOnAnimation(SlideLineView.this, new ScrollRunnable());
                    }
                });
    }

}
