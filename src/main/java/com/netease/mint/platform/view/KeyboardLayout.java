/*
 * Reports soft-keyboard changes by listening to every global layout of its window while attached.
 * Each pass treats the gap between the root view's bottom and the bottom of the visible display
 * frame as the keyboard height. Only a change from the last reported height reaches the listener,
 * so layouts with a steady keyboard stay silent. The listener's second argument receives that
 * height, not a coordinate.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches its window for the soft keyboard and tells its listener when the keyboard opens, changes height
 * or closes (height 0).
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShowing, int keyboardBottomY);
    }

    private KeyboardListener keyboardListener;
    /**
     * Starts at -1, which no measured height can equal (heights end up 0 or at least a fifth of
     * the screen), so the first layout pass always reports, even a closed keyboard as (false, 0).
     */
    private int lastHeight = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            // Example: a root 2000 px tall whose visible frame ends at 1200 gives 800, above the
            // 400 px threshold, so an 800 px keyboard is reported; a 100 px bar gap falls under
            // 400 and becomes 0.
            int height = screenHeight - visible.bottom;
            // Less than a fifth of the screen is a navigation or status bar, not a keyboard.
            if (height < screenHeight / 5) {
                height = 0;
            }
            if (height != lastHeight) {
                lastHeight = height;
                if (keyboardListener != null) {
                    // isShowing is derived from the same value, so a height of 0 always comes with
                    // false.
                    keyboardListener.onKeyboardChanged(height > 0, height);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so no reports arrive before attach
        // or after detach.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
