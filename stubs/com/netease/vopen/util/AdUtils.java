// Stand-in for the advert SDK's loading helper (util.AdUtils, in no version; the ad server can't be had): every slot answers no ads.
package com.netease.vopen.util;

import com.netease.advert.bean.AdBean;
import com.netease.advert.callback.AdListCallback;

import java.util.ArrayList;

public class AdUtils {

    /** No ad server here: the slot answers an empty, finished list. */
    public static void loadAds(String category, String location, int start, AdListCallback callback) {
        if (callback != null) {
            callback.onResult(-1, new ArrayList<AdBean>(), 0, true);
        }
    }

    public static String getClickUrl(AdBean ad) {
        return ad == null ? null : ad.clickUrl;
    }
}
