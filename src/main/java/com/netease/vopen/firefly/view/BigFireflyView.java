package com.netease.vopen.firefly.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.vopen.R;

/**
 * The big firefly of the firefly screens: floats up and down, shines (a short brightness pulse)
 * when tapped or when data arrives, and fades in after a sign-in.
 */
public class BigFireflyView extends ImageView {

    private ObjectAnimator floating;
    private ObjectAnimator shine;

    public BigFireflyView(Context context) {
        this(context, null);
    }

    public BigFireflyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.firefly_ligth);
    }

    /** Bobs up and down by 10 dp, endlessly, until released. */
    public void startFloating() {
        if (floating == null) {
            float dy = 10 * getResources().getDisplayMetrics().density;
            floating = ObjectAnimator.ofFloat(this, "translationY", 0, -dy, 0);
            floating.setDuration(2000);
            floating.setRepeatCount(ValueAnimator.INFINITE);
        }
        floating.start();
    }

    /** One pulse: dims to 40 % and back. */
    public void playShine() {
        if (shine == null) {
            shine = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f, 1f);
            shine.setDuration(600);
        }
        shine.start();
    }

    /** Fades in over the given time, then floats. */
    public void startAnimation(int duration) {
        setAlpha(0f);
        animate().alpha(1f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                startFloating();
            }
        }).start();
    }

    public void release() {
        animate().cancel();
        if (floating != null) {
            floating.cancel();
        }
        if (shine != null) {
            shine.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
