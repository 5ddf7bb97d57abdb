package com.netease.mint.platform.net;

import com.netease.mint.platform.core.AppChannel;

/**
 * Where the live platform's pages are. Its server can't be had here (see the API stand-in in
 * com.netease.mint.platform.network): the host is a name of the app's example domain, which nothing serves.
 */
public final class AppConstants {
    private static final String HOST = "https://live.courses.example";
    /** The platform's pages. */
    public static final String H5_HOST = HOST;
    /** The answer game's pages (rules, withdrawal) are the platform's pages too. */
    public static final String BASE_URL = H5_HOST;
    /** Top-up: its deposit page, and the record of top-ups its title bar opens. */
    public static final String RECHARGE_URL = H5_HOST + "/pay/deposit";
    public static final String RECHARGE_RECORD_URL = H5_HOST + "/pay/record";
    /** Where the SDK keeps its files when the external cache is not there: the app's own cache folder. */
    public static final String CACHE_DIR = AppChannel.getContext().getCacheDir().getPath();

    private AppConstants() {
    }

    public static String getHost() {
        return HOST;
    }
}
