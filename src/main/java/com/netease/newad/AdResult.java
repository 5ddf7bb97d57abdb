/*
 * Holder that the loaders return: it keeps the filtered AdInfo list exactly as handed over,
 * without copying it.
 */
package com.netease.newad;

import com.netease.newad.adinfo.AdInfo;

import java.util.List;

/**
 * The ads a load ended with.
 */
public class AdResult {

    private final List<AdInfo> adInfos;

    AdResult(List<AdInfo> adInfos) {
        this.adInfos = adInfos;
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }
}
