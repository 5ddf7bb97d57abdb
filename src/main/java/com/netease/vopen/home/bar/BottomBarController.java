/*
 * Slides a bar by its own height with a 200 ms translation animation. The hidden flag makes
 * repeated hide() or show() calls no-ops, and it changes before the animation starts.
 */
package com.netease.vopen.home.bar;

import android.view.View;

/**
 * Slides the home screen's tab bar out of sight (scrolling up) and back (scrolling down).
 */
public class BottomBarController {
    /**
     * In milliseconds, as ViewPropertyAnimator takes it.
     */
    private static final long DURATION = 200;

    private final View bar;
    private boolean hidden;

    public BottomBarController(View bar) {
        this.bar = bar;
    }

    public void hide() {
        if (hidden || bar == null) {
            return;
        }
        hidden = true;
        // Cancels any running slide, so the new one starts from the bar's current translation
        // instead of running alongside it.
        bar.animate().cancel();
        // Moving by the bar's height puts it just below where it was laid out.
        bar.animate().translationY(bar.getHeight()).setDuration(DURATION).start();
    }

    public void show() {
        if (!hidden || bar == null) {
            return;
        }
        hidden = false;
        bar.animate().cancel();
        // A translation of 0 returns the bar to its laid-out position.
        bar.animate().translationY(0).setDuration(DURATION).start();
    }

    public boolean isHidden() {
        return hidden;
    }
}
