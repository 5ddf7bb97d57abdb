package com.netease.neliveplayer.sdk.model;

import java.util.Map;

/**
 * Extra settings for one data source: request headers, decryption keys, disk cache.
 */
public class NEDataSourceConfig {
    public Map<String, String> headers;
    public NEDecryptionConfig decryptionConfig;
    public NECacheConfig cacheConfig;
}
