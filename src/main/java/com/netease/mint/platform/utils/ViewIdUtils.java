package com.netease.mint.platform.utils;

import android.view.View;

/**
 * Ids for views made in code, unused by any layout's view.
 */
public final class ViewIdUtils {

    private ViewIdUtils() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
