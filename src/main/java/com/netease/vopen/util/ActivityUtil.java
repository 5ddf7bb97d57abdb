package com.netease.vopen.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * App facts and text helpers of the feedback upload: client description, version name and the
 * title made from a feedback text.
 */
public class ActivityUtil {

    private static final int TITLE_MAX_LENGTH = 20;

    /** Client description for the feedback footer, e.g. "V5.2.0-build520 (163)". */
    public static String getAppInfo(Context context) {
        return AppInfoUtils.getAppVersion(context) + " (" + AppInfoUtils.getChannel(context) + ")";
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getClientVersionName(context);
    }

    /** First line of the text, cut to 20 characters with "..." when longer. */
    public static String toTitle(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String title = content.trim();
        int lineEnd = title.indexOf('\n');
        if (lineEnd >= 0) {
            title = title.substring(0, lineEnd);
        }
        if (title.length() > TITLE_MAX_LENGTH) {
            title = title.substring(0, TITLE_MAX_LENGTH) + "...";
        }
        return title;
    }
}
