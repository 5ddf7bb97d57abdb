package com.netease.vopen.view.xtablayout;

/**
 * Creates the animators of the tab layout.
 */
public class ValueAnimatorCompatFactory {

    public static ValueAnimatorCompat createAnimator() {
        return new ValueAnimatorCompat();
    }
}
