package com.netease.mint.platform.net;

/**
 * The base the live platform's relative addresses are resolved against.
 */
public final class BaseUrlProvider {

    private BaseUrlProvider() {
    }

    public static String getBaseUrl() {
        return AppConstants.getHost();
    }
}
