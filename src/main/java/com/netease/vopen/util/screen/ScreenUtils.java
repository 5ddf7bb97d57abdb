package com.netease.vopen.util.screen;

import com.netease.vopen.util.display.DensityUtil;

/**
 * The older screens' other name for the display sizes (util.display.DensityUtil / DisplayUtil).
 */
public class ScreenUtils extends DensityUtil {

    /** Whether the audio notification stays ongoing (not swiped away) while paused. */
    public static boolean keepNotificationOngoing() {
        return false;
    }
}
