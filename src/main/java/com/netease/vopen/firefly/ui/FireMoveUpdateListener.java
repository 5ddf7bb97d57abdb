/*
 * Moves the big fire view along an animated path: on each frame it reads the animator's current
 * value as a Point and places the view at its x and y.
 */
package com.netease.vopen.firefly.ui;

import android.animation.ValueAnimator;
import android.graphics.Point;

import com.netease.vopen.firefly.view.BigFireView;

class FireMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final FireHomeActivity activity;
    private final BigFireView view;

    FireMoveUpdateListener(FireHomeActivity startActivity, BigFireView bigFireView) {
        activity = startActivity;
        view = bigFireView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an animator of Point values; any other value type throws
        // ClassCastException.
        Point point = (Point) animation.getAnimatedValue();
        view.setX(point.x);
        view.setY(point.y);
    }
}
