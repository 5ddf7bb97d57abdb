package com.netease.mint.platform.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.mint.platform.common.ResultCallback;

/**
 * Tells the live room when the soft keyboard opens or closes (the root view's visible height shrinks by more
 * than a quarter), so the send bar can take the bottom bar's place.
 */
public class DanmuSwitchHelper {
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private Boolean keyboardShown;

    public void attach(final View root, View inputLayout, final ResultCallback<Boolean> callback) {
        if (root == null) {
            return;
        }
        detach(root);
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                boolean shown = height > 0 && height - visible.bottom > height / 4;
                if (keyboardShown == null || keyboardShown != shown) {
                    keyboardShown = shown;
                    callback.callBack(shown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void detach(View root) {
        if (root != null && listener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        listener = null;
        keyboardShown = null;
    }
}
