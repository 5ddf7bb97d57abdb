/*
 * Static helpers that run property animations (ObjectAnimator inside an AnimatorSet) on a View
 * with a decelerating interpolator and fixed durations. Several methods first check
 * View.getAnimation(), which returns only a view Animation started with startAnimation, not a
 * running property animator. playCombinedAnimation and animateAlpha treat an attached Animation as
 * a toggle: they cancel and clear it and start nothing, so a second call is needed to animate. The
 * slide methods clear it and then always start, returning the set so callers can cancel it;
 * translateX skips the check entirely.
 */
package com.netease.vopen.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * @Description: Helper methods for using animators.
 */
public class AnimUtils {

    /**
     * Durations in milliseconds, boxed as Long and unboxed when passed to setDuration: 300 for
     * scale, move and fade, 250 for slides and translateX.
     */
    public static final Long DURATION_NORMAL = 300L;
    public static final Long DURATION_FAST = 250L;

    /**
     * 同时播放多种动画
     * 
     * @param target 要执行动画的View
     * @param fromScale 初始大小
     * @param toScale 结束大小
     * @param fromX 初始X坐标
     * @param toX 结束X坐标
     * @param fromY 初始Y坐标
     * @param toY 结束Y坐标
     * @param listener 动画监听
     */
    public static void playCombinedAnimation(View target, float fromScale,
            float toScale, float fromX, float toX, float fromY, float toY,
            Animator.AnimatorListener listener) {

        if (target == null) {
            return;
        }

        // Only a cancel happens on this path; the listener is never attached, so code waiting on
        // onAnimationEnd gets no call.
        if (target.getAnimation() != null) {
            target.getAnimation().cancel();
            target.clearAnimation();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();

            // Scale X and Y share fromScale and toScale, so the view scales evenly; each of the
            // four animators gets its own duration and interpolator.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target,
                    "scaleX",
                    new float[] {
                            fromScale, toScale
                    });
            scaleXAnim.setDuration(DURATION_NORMAL);
            scaleXAnim.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target,
                    "scaleY",
                    new float[] {
                            fromScale, toScale
                    });
            scaleYAnim.setDuration(DURATION_NORMAL);
            scaleYAnim.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(target, "translationX",
                    new float[] {
                            fromX, toX
                    });
            xAnim.setDuration(DURATION_NORMAL);
            xAnim.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator yAnim = ObjectAnimator.ofFloat(target, "translationY",
                    new float[] {
                            fromY, toY
                    });
            yAnim.setDuration(DURATION_NORMAL);
            yAnim.setInterpolator(new DecelerateInterpolator());

            // All four start at once and end together, since they share the 300 ms duration.
            animatorSet.playTogether(scaleXAnim, scaleYAnim, xAnim, yAnim);
            if (listener != null) {
                animatorSet.addListener(listener);
            }
            animatorSet.start();
        }
    }

    /**
     * 播放alpha动画
     */
    public static void animateAlpha(View target, float fromAlpha, float toAlpha) {

        if (target == null) {
            return;
        }
        // As in playCombinedAnimation, an attached view Animation is only cleared and no fade runs
        // on this call.
        if (target.getAnimation() != null) {
            target.getAnimation().cancel();
            target.clearAnimation();
        } else {
            final AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnim = ObjectAnimator.ofFloat(target, "alpha", new float[] {
                    fromAlpha, toAlpha
            });
            animatorSet.play(objectAnim);
            // Duration and interpolator set on the set apply to its child animator.
            animatorSet.setDuration(DURATION_NORMAL);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }
    }

    /**
     * 以动画的形式将View沿Y轴从0移动到y
     */
    public static AnimatorSet slideOutBy(View view, float y, Animator.AnimatorListener listener) {
        // view must be non-null here, unlike in the first two helpers.
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
            view.clearAnimation();
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // Starts at 0 regardless of the view's current translationY, so a view already offset
        // jumps back first.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", 0, y);
        slide.setDuration(DURATION_FAST);
        slide.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(slide);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
        return animatorSet;
    }

    /**
     * 以动画的形式将View沿Y轴从fromY移动回0
     */
    public static AnimatorSet slideInFrom(View view, float fromY, Animator.AnimatorListener listener) {
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
            view.clearAnimation();
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // Ends at translationY 0, the view's laid-out position.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", fromY, 0);
        slide.setDuration(DURATION_FAST);
        slide.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(slide);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
        return animatorSet;
    }

    /**
     * 以动画的形式将View沿X轴从fromX移动到toX
     */
    public static AnimatorSet translateX(View view, float fromX, float toX, Animator.AnimatorListener listener) {
        // No null check and no clearing of an attached view Animation.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        slide.setDuration(DURATION_FAST);
        slide.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(slide);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
        return animatorSet;
    }
}
