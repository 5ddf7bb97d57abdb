/*
 * Null-tolerant equality, hashing and null checks for plain objects.
 */
package com.netease.android.extension.util;

import java.util.Arrays;

public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        // Identity is checked first, so two nulls are equal; otherwise a.equals decides, and a
        // null a with a non-null b is unequal.
        return a == b || (a != null && a.equals(b));
    }

    public static boolean equalsSafe(Object a, Object b) {
        return equal(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static boolean allNonNull(Object... objects) {
        // An empty argument list returns false, and a single null argument also returns false.
        if (objects.length <= 0) {
            return false;
        } else if (objects.length == 1) {
            return objects[0] != null;
        } else {
            for (Object obj : objects) {
                if (obj == null) {
                    return false;
                }
            }

            return true;
        }
    }
}
