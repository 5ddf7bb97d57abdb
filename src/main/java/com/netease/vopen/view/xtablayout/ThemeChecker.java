package com.netease.vopen.view.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;

import com.netease.vopen.R;

/**
 * The tab layout reads AppCompat theme attributes; it refuses a context whose theme lacks them.
 */
public class ThemeChecker {
    private static final int[] APPCOMPAT_CHECK_ATTRS = {R.attr.colorPrimary};

    public static void ensureTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
        final boolean failed = !a.hasValue(0);
        a.recycle();
        if (failed) {
            throw new IllegalArgumentException("You need to use a Theme.AppCompat theme "
                    + "(or descendant) with the tab layout.");
        }
    }
}
