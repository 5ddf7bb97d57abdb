/*
 * When the fragment's sort animation ends, its list parent view is made invisible; start and
 * repeat events do nothing.
 */
package com.netease.vopen.audio.collect;

import android.view.View;
import android.view.animation.Animation;

class SortAnimationListener implements Animation.AnimationListener {

    final AudioCollectFragment fragment;

    SortAnimationListener(AudioCollectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        fragment.listParentView.setVisibility(View.INVISIBLE);
    }
}
