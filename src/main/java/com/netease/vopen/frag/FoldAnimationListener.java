/*
 * Waits for the fold animation to finish before setting the expanded filter panel to GONE, so the
 * panel stays laid out while the animation plays.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the filter panel once its fold animation has played.
 */
class FoldAnimationListener implements Animation.AnimationListener {

    final HmAllCourseFragment fragment;

    FoldAnimationListener(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.expandedPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
