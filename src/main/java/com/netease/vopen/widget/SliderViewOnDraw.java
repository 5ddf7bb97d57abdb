/*
 * Draws a filled bar, as tall as this view, between a left and a right x taken from a target
 * view's window position relative to this one. slideTo computes the two edges and either sets them
 * at once or starts a Scroller that carries left in its x and right in its y. onDraw reads the
 * current pair each frame and asks for the next frame until the Scroller finishes. drawSlider
 * turns a wanted bar width into the two insets.
 */
package com.netease.vopen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 选中tab下的指示条, drawn by this view under the tab view it is moved to.
 * mode 0 slides the bar there, any other mode puts it there at once. The two insets are added to
 * the tab's left and right edges.
 */
public class SliderViewOnDraw extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only as a two-value tween, not to scroll the view.
     */
    private final Scroller scroller;

    private int left = 0;
    private int right = 0;
    /**
     * False until the first slideTo, so the first placement always jumps and nothing is drawn
     * before it.
     */
    private boolean hasTarget = false;

    public SliderViewOnDraw(Context context) {
        this(context, null);
    }

    public SliderViewOnDraw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderViewOnDraw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void moveTo(View target, int mode, int colorRes) {
        slideTo(target, mode, colorRes, 0, 0);
    }

    public void moveTo(View target, int mode, int colorRes, int leftInset, int rightInset) {
        slideTo(target, mode, colorRes, leftInset, rightInset);
    }

    public void slideTo(View target, int mode, int colorRes) {
        slideTo(target, mode, colorRes, 0, 0);
    }

    public void slideTo(final View target, final int mode, final int colorRes, final int leftInset, final int rightInset) {
        if (target == null) {
            return;
        }
        // A tab that is laid out but really 0 wide is handled at once and, with no insets, yields
        // no bar.
        if (target.getWidth() == 0 && !target.isLaidOut()) {
            // not measured yet: place the bar once the tab has its size
            target.post(new Runnable() {
                @Override
                public void run() {
                    slideTo(target, mode, colorRes, leftInset, rightInset);
                }
            });
            return;
        }
        paint.setColor(getResources().getColor(colorRes));
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(its);
        // Example: this view at window x 0 and a 100-wide tab at x 200, with insets 0, give a bar
        // from 200 to 300.
        int toLeft = its[0] - mine[0] + leftInset;
        int toRight = its[0] - mine[0] + target.getWidth() + rightInset;
        // Stops a slide in progress; the new slide starts from the edges last drawn, not from the
        // old target.
        scroller.forceFinished(true);
        if (mode == 0 && hasTarget) {
            scroller.startScroll(left, right, toLeft - left, toRight - right, 300);
        } else {
            left = toLeft;
            right = toRight;
        }
        hasTarget = true;
        invalidate();
    }

    /** A bar of the given width centred under the target. */
    public void drawSlider(final View target, final int mode, final int colorRes, final int width) {
        if (target == null) {
            return;
        }
        if (target.getWidth() == 0 && !target.isLaidOut()) {
            target.post(new Runnable() {
                @Override
                public void run() {
                    drawSlider(target, mode, colorRes, width);
                }
            });
            return;
        }
        // Example: a 100-wide tab and width 40 give inset 30, so the bar spans 30 to 70 within the
        // tab; an odd difference loses half a pixel to integer division.
        int inset = (target.getWidth() - width) / 2;
        slideTo(target, mode, colorRes, inset, -inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scroller.computeScrollOffset()) {
            left = scroller.getCurrX();
            right = scroller.getCurrY();
            // Keeps frames coming until computeScrollOffset returns false.
            postInvalidateOnAnimation();
        }
        // A bar with no positive width is skipped.
        if (hasTarget && right > left) {
            canvas.drawRect(left, 0, right, getHeight(), paint);
        }
    }
}
