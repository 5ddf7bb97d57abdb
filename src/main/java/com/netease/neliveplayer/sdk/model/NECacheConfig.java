package com.netease.neliveplayer.sdk.model;

/**
 * Disk cache for a source: on/off and the folder it is written to.
 */
public class NECacheConfig {
    public boolean isCache;
    public String cachePath;

    public NECacheConfig(boolean isCache, String cachePath) {
        this.isCache = isCache;
        this.cachePath = cachePath;
    }
}
