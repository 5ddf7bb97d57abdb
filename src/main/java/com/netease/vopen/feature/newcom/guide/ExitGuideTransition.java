/*
 * Scales, shifts and fades the guide entry root view out when the guide page is left. The two
 * capture methods store fixed marker values so that both start and end values exist.
 * createAnimator then returns one ValueAnimator running from 1 to 0 that drives scale, alpha and
 * translation together, and returns no animator for any other view.
 */
package com.netease.vopen.feature.newcom.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;

/**
 * 退出引导Transition，退出引导页时缩放淡出的动画
 */

public class ExitGuideTransition extends Transition {

    /**
     * The stored numbers are never read back; createAnimator only checks that start and end values
     * are present.
     */
    private final String scaleKey = "vopen:exitguide:scale";

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put(scaleKey, 1);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put(scaleKey, 0);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }
        final View targetView = endValues.view;
        if (targetView.getId() == R.id.guide_entry_root_view) {
            // Size is read once when the animator is built and reused on every frame.
            final int width = targetView.getWidth();
            final int height = targetView.getHeight();

            ValueAnimator exitAnim = ValueAnimator.ofFloat(1f, 0f);
            exitAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Scaling happens about the view's default center pivot, and this shift moves
                    // it right and up by half the lost size, so it shrinks toward the top-right
                    // corner; at value 0.5 with width 400 it shifts 100 px right.
                    targetView.setTranslationX(width * (1 - value) / 2);
                    targetView.setTranslationY(-height * (1 - value) / 2);
                    targetView.setScaleX(value);
                    targetView.setScaleY(value);
                    targetView.setAlpha(value);
                }
            });
            return exitAnim;
        }
        return null;
    }
}
