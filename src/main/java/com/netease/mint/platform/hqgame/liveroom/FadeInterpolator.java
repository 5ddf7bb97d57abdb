package com.netease.mint.platform.hqgame.liveroom;

import android.view.animation.Interpolator;

/**
 * Eases a fade: slow at the start and the end, fastest in the middle.
 */
public class FadeInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
