/*
 * Wraps one ValueAnimator, forwarding start, cancel, timing and value calls to it, and re-wraps
 * its callbacks so tab layout code only ever sees this class. Each add call registers another
 * listener on the inner animator, and none are removed.
 */
package com.netease.vopen.view.xtablayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * A ValueAnimator behind the small interface the tab layout uses; listeners get this wrapper.
 */
public class ValueAnimatorCompat {

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimatorCompat animator);
    }

    public interface AnimatorEndListener {
        void onAnimationEnd(ValueAnimatorCompat animator);
    }

    private final ValueAnimator animator = new ValueAnimator();

    public void start() {
        animator.start();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void cancel() {
        animator.cancel();
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public long getDuration() {
        return animator.getDuration();
    }

    public void setIntValues(int from, int to) {
        animator.setIntValues(from, to);
    }

    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    public int getAnimatedIntValue() {
        // Only valid after setIntValues: with float values the animated value is a Float and this
        // cast throws ClassCastException.
        return (Integer) animator.getAnimatedValue();
    }

    public float getAnimatedFraction() {
        // Returns the interpolated fraction of the run, which can be passed to
        // AnimationUtils2.lerp: at 0.5, going from 10 to 30 gives 20.
        return animator.getAnimatedFraction();
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(ValueAnimatorCompat.this);
            }
        });
    }

    public void addListener(final AnimatorEndListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(ValueAnimatorCompat.this);
            }
        });
    }
}
