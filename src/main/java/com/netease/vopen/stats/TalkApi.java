package com.netease.vopen.stats;

import com.netease.vopen.config.ApiEndpoints;

/**
 * Addresses of the class-break (talk) pages of the older version.
 */
public class TalkApi {

    /** The class-break types, one tab of BreakMoreActivity each. */
    public static String getBreakTypeUrl() {
        return ApiEndpoints.classBreakTypesUrl;
    }

    /** The class-break cards of the older home tab. */
    public static String getBreakListUrl() {
        return ApiEndpoints.classBreakCardsUrl;
    }
}
