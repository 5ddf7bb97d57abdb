/*
 * Slides a floating TextView down out of view while nested content scrolls one way, and back up
 * when it scrolls the other way, as a CoordinatorLayout behavior. Every nested scroll is accepted
 * and passed on to handleNestedScroll. That method reads the child's translationY: hiddenOffset
 * means hidden and zero means shown. Two flags, shared with the animation listeners, stop a second
 * slide in the same direction from starting while one is still running.
 */
package com.netease.vopen.classbreak.ui.qstn;

import android.animation.Animator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.util.AnimUtil;
import com.netease.vopen.util.screen.ScreenUtils;

public class CBQstnAskBtnBehavior extends CoordinatorLayout.Behavior {
    /**
     * Pixel distance (77dp scaled to the screen density) that the child moves down to hide; a
     * translationY of this value also counts as fully hidden.
     */
    private float hiddenOffset;
    private Context context;

    /**
     * Each flag blocks only a new slide in its own direction, so a slide-in can start while a
     * slide-out is still running.
     */
    boolean isShowing = false;
    boolean isHiding = false;

    public CBQstnAskBtnBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.hiddenOffset = ScreenUtils.dp2px(this.context, 77);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The cast throws ClassCastException if the behavior is attached to a view that is not a
        // TextView.
        handleNestedScroll(coordinatorLayout, (TextView) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        return canStartNestedScroll(coordinatorLayout, (TextView) child, directTargetChild, target, nestedScrollAxes);
    }

    public boolean canStartNestedScroll(CoordinatorLayout parent, TextView child, View directTargetChild,
                                        View target, int nestedScrollAxes) {
        // Returning true accepts nested scrolls on either axis; horizontal-only scrolls arrive
        // with dyConsumed 0 and change nothing.
        return true;
    }

    public void handleNestedScroll(CoordinatorLayout parent, TextView child, View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyConsumed > 0) {
            // down
            if (!isHiding && !(Math.abs(child.getTranslationY() - hiddenOffset) <= 0.1f)) {
                isHiding = true;
                AnimUtil.slideOut(child, hiddenOffset, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared on cancel as well as end, so an interrupted slide does not block
                        // later ones.
                        isHiding = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isHiding = false;
                    }
                });
            }
        } else if (dyConsumed < 0) {
            // up
            if (!isShowing && !(Math.abs(child.getTranslationY() - 0) <= 0.1f)) {
                isShowing = true;
                AnimUtil.slideIn(child, hiddenOffset, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isShowing = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isShowing = false;
                    }
                });
            }
        }
    }
}
