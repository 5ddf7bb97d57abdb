package com.netease.vopen.freeflow.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.net.GsonHolder;

/**
 * Address of the page where a free-flow (data) card is applied for.
 */
public class FreeFlowUrlHelper {

    /**
     * The freeCdnH5Url of the given config map JSON, or of the saved config when the JSON has none;
     * from (1 = the audio player's mobile-network dialog) is added as the "from" parameter.
     * Empty when no page is configured.
     */
    public static String buildUrl(Context context, String config, int from) {
        String url = null;
        if (!TextUtils.isEmpty(config)) {
            try {
                ConfigMap map = GsonHolder.getGson().fromJson(config, ConfigMap.class);
                if (map != null) {
                    url = map.freeCdnH5Url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = AppCache.getFreeCdnH5Url();
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("from", String.valueOf(from)).build().toString();
    }
}
