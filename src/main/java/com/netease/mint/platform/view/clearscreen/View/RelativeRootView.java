package com.netease.mint.platform.view.clearscreen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The live room's root layout: a horizontal swipe over it goes to the clear-screen helper that is bound to it.
 */
public class RelativeRootView extends RelativeLayout {
    /** Hears a finished horizontal swipe: dx in pixels, positive to the right. */
    public interface SwipeListener {
        void onSwipe(float dx);
    }

    private SwipeListener swipeListener;
    private float downX;
    private float downY;

    public RelativeRootView(Context context) {
        super(context);
    }

    public RelativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeListener != null) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swipeListener.onSwipe(dx);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
