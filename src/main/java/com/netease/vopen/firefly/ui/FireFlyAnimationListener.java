/*
 * Brackets the fire's flight animation. Collecting is disabled when it starts, and at its end the
 * big fire fades out with FireAnimationEndListener.
 */
package com.netease.vopen.firefly.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;

import com.netease.vopen.firefly.view.BigFireView;

class FireFlyAnimationListener extends AnimatorListenerAdapter {
    /**
     * These fields are package-visible because FireAnimationEndListener reads the activity, view
     * and end point from here.
     */
    final FireHomeActivity activity;
    final BigFireView view;
    final Point point;

    FireFlyAnimationListener(FireHomeActivity startActivity, BigFireView bigFireView,
            Point endPoint) {
        activity = startActivity;
        view = bigFireView;
        point = endPoint;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.setCollectEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.fadeOut(new FireAnimationEndListener(this));
    }
}
