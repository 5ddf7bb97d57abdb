package com.netease.newad.listener;

import com.netease.newad.adinfo.AdInfo;

import java.util.List;

/**
 * Receives the ads of one load: status 1 with the ads, or 0 with null; from is the AdSourceType
 * code the ads came from, extra the extra data the load was built with.
 */
public interface AdUpdateListener {
    void onAdUpdate(int status, List<AdInfo> adList, int from, String extra);
}
