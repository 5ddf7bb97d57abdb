package com.netease.vopen.firefly.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.vopen.R;

/**
 * The big fire of uncollected fireflies on the firefly home; a copy of it flies to the progress
 * bar and shrinks away there when collected.
 */
public class BigFireView extends ImageView {

    public BigFireView(Context context) {
        this(context, null);
    }

    public BigFireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.fire_ligth_1);
    }

    /** Shrinks and fades the fire out, then tells the listener. */
    public void playCollect(Animator.AnimatorListener listener) {
        animate().scaleX(0.2f).scaleY(0.2f).alpha(0f).setDuration(300).setListener(listener).start();
    }
}
