package com.netease.httpdns.util;

import java.util.Collection;

/**
 * Collection helpers of the HTTP-DNS SDK.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
