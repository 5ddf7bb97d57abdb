package com.netease.mint.platform.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard of the live room's pages: hides it, and tells a listener when it opens or closes (seen
 * as the visible part of the window shrinking by more than a quarter of the view's height, or growing back).
 */
public final class KeyboardUtils {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private KeyboardUtils() {
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void observe(final View root, final OnKeyboardChangeListener listener) {
        setKeyboardListener(root, new KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                listener.onKeyboardShown();
            }

            @Override
            public void onKeyboardHide() {
                listener.onKeyboardHidden();
            }
        });
    }

    public static void setKeyboardListener(final View root, final KeyboardListener listener) {
        if (root == null || listener == null) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                boolean nowShown = height > 0 && height - visible.bottom > height / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        listener.onKeyboardShow();
                    } else {
                        listener.onKeyboardHide();
                    }
                }
            }
        });
    }
}
