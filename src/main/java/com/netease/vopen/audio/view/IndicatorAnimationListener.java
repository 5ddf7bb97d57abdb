/*
 * Moves the four bars of AudioIndicatorView on each animation frame, then invalidates to redraw.
 * The outer-left and inner-right bars follow the animated value, and the other two mirror it.
 */
package com.netease.vopen.audio.view;

import android.animation.ValueAnimator;

class IndicatorAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final AudioIndicatorView host;

    IndicatorAnimationListener(AudioIndicatorView host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast unboxes a Float, so the animator must produce float values or this throws
        // ClassCastException.
        float val = (float) animation.getAnimatedValue();
        // Example: with topMargin 4 and centerY / 2 equal to 10, val 0.25 gives tops of 6 for
        // these bars and 11 for the mirrored ones, since 11.5 is truncated.
        host.barLeft.top = (int) (AudioIndicatorView.topMargin + host.centerY / 2 * val);
        host.barInnerLeft.top = (int) (AudioIndicatorView.topMargin + host.centerY / 2 - host.centerY / 2 * val);
        host.barInnerRight.top = (int) (AudioIndicatorView.topMargin + host.centerY / 2 * val);
        host.barRight.top = (int) (AudioIndicatorView.topMargin + host.centerY / 2 - host.centerY / 2 * val);
        host.invalidate();
    }
}
