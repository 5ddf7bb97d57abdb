package com.netease.vopen.view.xtablayout;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Interpolator and linear interpolation of the tab layout's scroll and indicator animations.
 */
public class AnimationUtils2 {
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * The value fraction of the way from start to end: lerp(10, 30, 0.5f) is 20.
     */
    public static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
