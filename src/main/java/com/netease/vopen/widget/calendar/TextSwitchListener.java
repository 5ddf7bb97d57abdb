/*
 * Finishes a text switch on a TextChanger: when the outgoing animation ends it sets the new text,
 * moves the view to the given offset and animates it back to rest at full opacity, while a cancel
 * just restores the view to rest.
 */
package com.netease.vopen.widget.calendar;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;

class TextSwitchListener extends SimpleAnimatorListener {
    final TextChanger switcher;
    final CharSequence text;
    final int position;

    TextSwitchListener(TextChanger switcher, CharSequence text, int position) {
        this.switcher = switcher;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switcher.translate(switcher.textView, 0);
        switcher.textView.setAlpha(1);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switcher.textView.setText(text);
        switcher.translate(switcher.textView, position);

        ViewPropertyAnimator animator = switcher.textView.animate();

        if (switcher.orientation == 1) {
            animator.translationX(0);
        } else {
            animator.translationY(0);
        }

        // Orientation 1 slides back along X and anything else along Y; the plain listener replaces
        // this one, since a ViewPropertyAnimator keeps its listener and the return animation would
        // otherwise rerun the swap.
        animator.alpha(1)
                .setDuration(switcher.duration)
                .setInterpolator(switcher.interpolator)
                .setListener(new SimpleAnimatorListener())
                .start();
    }
}
