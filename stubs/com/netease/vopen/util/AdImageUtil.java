// Stand-in for the app's loader of the stream-ad SDK (util.AdImageUtil, in no version; the ad server can't be had): every load answers with no ads.
package com.netease.vopen.util;

import com.netease.streamad.callback.StreamAdCallback;
import com.netease.streamad.model.AdInfo;

import java.util.Collections;

public class AdImageUtil {

    /** No ad server here: the callback is told at once that no ad came for the category's locations. */
    public static void loadStreamAd(String category, String locations, int type, StreamAdCallback callback) {
        if (callback != null) {
            callback.onAdLoaded(-1, Collections.<AdInfo>emptyList(), type, false);
        }
    }
}
