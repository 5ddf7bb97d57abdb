package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells its listener when the soft keyboard shows or hides, seen as its own height
 * shrinking or growing by more than a quarter of the old height (the window is resized for input).
 */
public class HeightChangedLayout extends RelativeLayout {

    public interface SoftKeyboardListener {
        void onSoftKetbordHide();

        void onSoftkeybordShow();
    }

    private SoftKeyboardListener listener;

    public HeightChangedLayout(Context context) {
        super(context);
    }

    public HeightChangedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightChangedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeybordChangeLisener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 4) {
            listener.onSoftkeybordShow();
        } else if (h - oldh > h / 4) {
            listener.onSoftKetbordHide();
        }
    }
}
