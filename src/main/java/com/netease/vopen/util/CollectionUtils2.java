/*
 * Emptiness checks for collections and arrays that treat null as empty.
 */
package com.netease.vopen.util;

import java.util.Collection;

public class CollectionUtils2 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Gives the same answer as isEmpty, so a null collection gives true.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }
}
