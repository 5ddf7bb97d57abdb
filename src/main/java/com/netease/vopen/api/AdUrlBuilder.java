package com.netease.vopen.api;

import com.netease.vopen.config.ApiUrls;

/**
 * Address of the banner ads of one ad position (the screens pass their slot number, e.g. 3 for the audio tab).
 */
public class AdUrlBuilder {

    public static String buildAdUrl(int position) {
        return ApiUrls.AD_BANNER_URL + "?position=" + position;
    }

    /** Address of the study-plan reminder shown at the given home position. */
    public static String getPlanRemindUrl(int position) {
        return com.netease.vopen.config.ApiEndpoints.planHomeRemindUrl + "?position=" + position;
    }
}
