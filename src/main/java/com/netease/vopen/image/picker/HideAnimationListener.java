/*
 * Animation listener that hides the image select activity's folder layout once the animation it is
 * attached to ends.
 */
package com.netease.vopen.image.picker;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final ImageSelectActivity activity;

    HideAnimationListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding only at the end keeps the layout on screen while it animates. INVISIBLE keeps its
        // space in the layout, unlike GONE.
        activity.folderLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
