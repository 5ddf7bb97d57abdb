// Stand-in for the guide-mask library's NotchUtils (the maker's library, not served by Maven Central).
package com.netease.guidemasker.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class NotchUtils {

    /** Height of the display cutout at the top of the screen, 0 without one. */
    public static int getNotchHeight(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = rootInsets((Activity) context);
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** Height the bottom of the window loses to the navigation bar or a cutout, 0 when nothing covers it. */
    public static int getBottomInsetHeight(Activity activity) {
        WindowInsets insets = rootInsets(activity);
        if (insets == null) {
            return 0;
        }
        int bottom = insets.getSystemWindowInsetBottom();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null) {
            bottom = Math.max(bottom, insets.getDisplayCutout().getSafeInsetBottom());
        }
        return bottom;
    }

    private static WindowInsets rootInsets(Activity activity) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        return decor.getRootWindowInsets();
    }
}
