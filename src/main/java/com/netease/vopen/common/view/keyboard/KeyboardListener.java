/*
 * Turns each global layout pass of the activity's decor view into a keyboard show or hide report,
 * found by comparing the root height with the visible window frame. Build it with an activity to
 * register, then set a callback; layouts before that are skipped. The fields shown and lastHeight
 * carry state between passes so that a pass which changes nothing reports nothing. Call release to
 * unregister and drop both references.
 */
package com.netease.vopen.common.view.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's content for the soft keyboard opening and closing (visible height
 * shrinking by more than a quarter of the root height) and reports the keyboard height.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Callback {
        void onSoftKeyBoardShow(int keyboardHeight);

        void onSoftKeyBoardHint();
    }

    private View rootView;
    private Callback callback;
    private boolean shown;
    private int lastHeight;

    public KeyboardListener(Activity activity) {
        if (activity != null) {
            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null || callback == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        // The keyboard height is the root height minus the visible bottom. For example, root 2000
        // and bottom 1200 give 800, which is above 500, so the keyboard counts as shown; bottom
        // 1900 gives 100, which counts as hidden.
        int keyboardHeight = rootHeight - visible.bottom;
        if (keyboardHeight > rootHeight / 4) {
            // Repeated layouts at the same height are dropped. A new height while shown, such as a
            // resized keyboard, is reported again.
            if (shown && keyboardHeight == lastHeight) {
                return;
            }
            shown = true;
            lastHeight = keyboardHeight;
            callback.onSoftKeyBoardShow(keyboardHeight);
        } else if (shown) {
            shown = false;
            callback.onSoftKeyBoardHint();
        }
    }

    public void release() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
        callback = null;
    }
}
