/*
 * Returns false until a first legal-popup time is stored; after that it returns true once at least
 * the stored number of days has passed since that date, using 3 days when the stored interval is
 * negative.
 */
package com.netease.vopen.feature.homepop.legal;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.time.TimeFormatUtil;

public class PopupIntervalChecker {

    public static boolean shouldShowPopup() {
        long firstShowTime = AppCache.getFirstShowLegalTime();
        if (firstShowTime <= 0) {
            return false;
        }
        int intervalDays = AppCache.getPhoneStateInterval();
        if (intervalDays < 0) {
            intervalDays = 3;
        }
        String startDate = TimeFormatUtil.formatDate(firstShowTime, "yyyy-MM-dd");
        long daysSince = TimeFormatUtil.daysSince(startDate);
        return daysSince >= intervalDays;
    }
}
