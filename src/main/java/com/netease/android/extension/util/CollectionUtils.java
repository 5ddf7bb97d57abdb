/*
 * Null-tolerant emptiness checks for collections and maps; a null argument counts as empty, so
 * callers skip a separate null test.
 */
package com.netease.android.extension.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}
