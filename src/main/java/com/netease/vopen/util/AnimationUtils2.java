/*
 * Runs short property animations on a view: an alpha fade and translations along X or Y. Each
 * method first cancels and clears any legacy view Animation attached to the view. It then plays
 * one ObjectAnimator inside an AnimatorSet with a DecelerateInterpolator and starts it at once.
 * The translate and slide methods return the started set and attach the caller's listener when one
 * is given.
 */
package com.netease.vopen.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationUtils2 {
    /**
     * Durations in milliseconds: the fade uses DURATION_LONG and every translation uses
     * DURATION_SHORT.
     */
    public final static Long DURATION_LONG = 300L;
    public final static Long DURATION_SHORT = 250L;

    public static void fadeAlpha(final View v, float alphaFrom, final float alphaTo) {
        if (v == null) {
            return;
        }

        android.view.animation.Animation anim = v.getAnimation();
        // When a legacy Animation is attached, this call only cancels and clears it and returns
        // without fading. clearAnimation leaves getAnimation null, so a second call does perform
        // the fade.
        if (anim != null) {
            anim.cancel();
            v.clearAnimation();
            return;
        }

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", alphaFrom, alphaTo);

        mAnimatorSet.play(alpha);
        mAnimatorSet.setDuration(DURATION_LONG);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());

        mAnimatorSet.start();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade still leaves the view at alphaTo instead of an in-between
                // alpha.
                v.setAlpha(alphaTo);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Animates translationX from xFrom to xTo. Unlike fadeAlpha, it goes on to animate after
     * clearing a legacy Animation. v must not be null. The listener is added before start, so it
     * also receives onAnimationStart.
     */
    public static AnimatorSet translateX(final View v, float xFrom, float xTo, Animator.AnimatorListener listener) {

        android.view.animation.Animation anim = v.getAnimation();
        if (anim != null) {
            anim.cancel();
            v.clearAnimation();
        }

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator translateX = ObjectAnimator.ofFloat(v, "translationX", xFrom, xTo);

        // The duration is set on the child animator rather than on the set. The set has no
        // duration of its own, so the child's value applies.
        translateX.setDuration(DURATION_SHORT);
        translateX.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(translateX);

        if (listener != null) {
            mAnimatorSet.addListener(listener);
        }

        mAnimatorSet.start();

        return mAnimatorSet;
    }

    /**
     * Same steps as translateX, on translationY.
     */
    public static AnimatorSet translateY(final View v, float yFrom, float yTo, Animator.AnimatorListener listener) {

        android.view.animation.Animation anim = v.getAnimation();
        if (anim != null) {
            anim.cancel();
            v.clearAnimation();
        }

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", yFrom, yTo);

        translateY.setDuration(DURATION_SHORT);
        translateY.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(translateY);

        if (listener != null) {
            mAnimatorSet.addListener(listener);
        }

        mAnimatorSet.start();

        return mAnimatorSet;
    }

    /**
     * Always starts from translationY 0, whatever the view's current offset, and ends at yTo. For
     * example, yTo -120 moves the view 120 pixels up.
     */
    public static AnimatorSet slideIn(View v, float yTo, Animator.AnimatorListener listener) {
        if (v.getAnimation() != null) {
            v.getAnimation().cancel();
            v.clearAnimation();
        }

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", 0f, yTo);

        translateY.setDuration(DURATION_SHORT);
        translateY.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(translateY);

        if (listener != null) {
            mAnimatorSet.addListener(listener);
        }

        mAnimatorSet.start();

        return mAnimatorSet;
    }

    /**
     * Mirror of slideIn: it moves from yFrom back to translationY 0. slideIn(v, d) followed by
     * slideOut(v, d) returns the view to its rest position.
     */
    public static AnimatorSet slideOut(View v, float yFrom, Animator.AnimatorListener listener) {
        if (v.getAnimation() != null) {
            v.getAnimation().cancel();
            v.clearAnimation();
        }

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(v, "translationY", yFrom, 0f);

        translateY.setDuration(DURATION_SHORT);
        translateY.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(translateY);

        if (listener != null) {
            mAnimatorSet.addListener(listener);
        }

        mAnimatorSet.start();

        return mAnimatorSet;
    }
}
