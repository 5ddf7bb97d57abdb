/*
 * Slides a TextView child of a CoordinatorLayout by a fixed 77dp offset as nested content scrolls.
 * When dyConsumed is positive it calls AnimationUtils2.slideIn with the offset, and when negative
 * it calls slideOut. Each call is skipped if translationY already sits within 0.1 of that target,
 * or if an animation in the same direction is still running. Two flags track the running
 * animations, and each animation's end or cancel callback clears its flag.
 */
package com.netease.vopen.feature.classbreak.ui.qstn;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.netease.vopen.util.AnimationUtils2;
import com.netease.vopen.util.device.DeviceUtil;

@Deprecated
public class CBQstnAskBtnBehavior extends CoordinatorLayout.Behavior {

    private Context context;
    private float hideOffset;

    public CBQstnAskBtnBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The offset is converted to pixels once, so the distance is the same physical size at
        // every density.
        hideOffset = DeviceUtil.dpToPx(context, 77);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // The cast needs the child this behavior is attached to to be a TextView; any other view
        // throws ClassCastException.
        return acceptNestedScroll(coordinatorLayout, (TextView) child,
                directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, (TextView) child, target,
                dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed);
    }

    public boolean acceptNestedScroll(CoordinatorLayout coordinatorLayout, TextView child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true accepts nested scrolls on either axis, so every scroll reaches
        // handleNestedScroll.
        return true;
    }

    /**
     * The flags are independent, so a show animation can start while a hide animation is still
     * running, and the reverse.
     */
    boolean showAnimating = false, hideAnimating = false;

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, final TextView child,
                                   View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyConsumed > 0) { // 下滑
            if (hideAnimating)
                return;
            // The comparison uses a 0.1 tolerance because translationY is a float. For example, at
            // 3x density the offset is 231px, and a translation of 230.95 counts as already
            // hidden.
            if (Math.abs(child.getTranslationY() - hideOffset) <= 0.1f)
                return; //全部效果已完成
            // The flag is set before the animation starts, so further scroll events during the
            // animation return early.
            hideAnimating = true;
            AnimationUtils2.slideIn(child, hideOffset, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    hideAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    hideAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else if (dyConsumed < 0) { //上滑
            if (showAnimating)
                return;
            // When translationY is within 0.1 of 0 the child counts as fully shown, and no show
            // animation is started.
            if (Math.abs(child.getTranslationY() - 0) <= 0.1f)
                return; //全部效果已完成
            showAnimating = true;
            AnimationUtils2.slideOut(child, hideOffset, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    showAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    showAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }
    }

}
