/*
 * Receives values by key; a String-typed value resolves to the String overload, anything else to
 * Object.
 */
package com.netease.vopen.ad;

public interface KeyValueListener {
    void onValue(String key, Object value);

    void onValue(String key, String value);
}
