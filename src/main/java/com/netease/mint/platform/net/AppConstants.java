package com.netease.mint.platform.net;

/**
 * Where the live platform's pages are. Its server can't be had here (see the API stand-in in
 * com.netease.mint.platform.network): the host is a name of the app's example domain, which nothing serves.
 */
public final class AppConstants {
    private static final String HOST = "https://live.courses.example";

    private AppConstants() {
    }

    public static String getHost() {
        return HOST;
    }
}
