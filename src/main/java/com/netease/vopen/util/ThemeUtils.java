package com.netease.vopen.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

/**
 * Colours of the media notification: whether the system shows it on a dark background.
 */
public class ThemeUtils {
    public static final int lightIconColor = Color.WHITE;
    public static final int darkIconColor = Color.DKGRAY;

    /** 1 when the system is in night mode (light text and icons), else 0 (the layout's own colours). */
    public static int getThemeMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
    }
}
