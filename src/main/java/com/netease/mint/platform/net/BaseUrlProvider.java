package com.netease.mint.platform.net;

/**
 * The base the live platform's relative addresses are resolved against.
 */
public final class BaseUrlProvider {

    private BaseUrlProvider() {
    }

    /** A room was left: requests start from the platform's host again (here always that one host). */
    public static void reset() {
    }

    public static String getBaseUrl() {
        return AppConstants.getHost();
    }
}
