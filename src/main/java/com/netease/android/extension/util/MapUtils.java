/*
 * Returns the map's value for a key, computing and storing one when the key is absent. On API 24
 * and above it uses Map.computeIfAbsent; on older versions it calls get and then put. On both
 * paths, a null result from the transformer stores nothing and null is returned.
 */
package com.netease.android.extension.util;

import android.os.Build;

import com.netease.android.extension.function.Transformer;

import java.util.Map;
import java.util.function.Function;

public final class MapUtils {
    public static <K, V> V getOrCompute(Map<K, V> map, final K key, final Transformer<? super K, ? extends V> mappingFunction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return map.computeIfAbsent(key, new Function<K, V>() {
                @Override
                public V apply(K k) {
                    return mappingFunction.call(k);
                }
            });
        } else {
            ObjectUtils.requireNonNull(mappingFunction);
            V v;
            // A key mapped to null counts as absent here, just as it does for computeIfAbsent.
            if ((v = map.get(key)) == null) {
                V newValue;
                if ((newValue = mappingFunction.call(key)) != null) {
                    map.put(key, newValue);
                    return newValue;
                }
            }

            return v;
        }
    }
}
