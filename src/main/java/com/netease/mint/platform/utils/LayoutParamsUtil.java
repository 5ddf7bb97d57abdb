package com.netease.mint.platform.utils;

import android.content.res.Resources;
import android.view.ViewGroup;

/**
 * Moves a view of the live room's dialogs to its place for the host it runs in.
 */
public final class LayoutParamsUtil {

    private LayoutParamsUtil() {
    }

    /** Sets the view's bottom margin to bottomDp (in dp): the texts of a result stand that far above the dialog's bottom, the first text highest. Params without margins stay as they are. */
    public static void adjustMargin(ViewGroup.LayoutParams params, int bottomDp) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin =
                    Math.round(bottomDp * Resources.getSystem().getDisplayMetrics().density);
        }
    }
}
