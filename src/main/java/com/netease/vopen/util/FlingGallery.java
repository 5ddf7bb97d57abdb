package com.netease.vopen.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * The front page's picture gallery: shows one of its adapter's views at a time; a fling to the left
 * shows the next, to the right the previous (going round at the ends).
 */
public class FlingGallery extends FrameLayout {

    private Adapter adapter;
    private int current;
    private final GestureDetector detector;

    public FlingGallery(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (adapter == null || adapter.getCount() == 0) {
                    return false;
                }
                int n = adapter.getCount();
                show(velocityX < 0 ? (current + 1) % n : (current - 1 + n) % n);
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        show(0);
    }

    /** Takes the screen's touches while the gallery shows; true when a touch was used. */
    public boolean onGalleryTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void show(int position) {
        current = position;
        removeAllViews();
        if (adapter != null && position < adapter.getCount()) {
            addView(adapter.getView(position, null, this));
        }
    }
}
