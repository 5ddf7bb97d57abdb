/*
 * Encodes a two-level map (domain, then id, then DNSEntity) as a JSON string, and joins a set of
 * strings into one comma-separated string.
 */
package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.model.DNSEntity;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsCodecUtil {

    private static final String TAG = HTHttpDNS.class.getSimpleName();

    /**
     * Each inner map becomes a JSON object whose values are each entity's toJsonString text. That
     * object is stored as a string under its domain, so the result nests JSON text inside JSON
     * strings rather than nesting objects. Returns null for a null or empty map, or when a
     * JSONException is raised.
     */
    public static String mapToJsonString(Map<String, Map<String, DNSEntity>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            for (String domain : map.keySet()) {
                Map<String, DNSEntity> value = map.get(domain);

                JSONObject instance = new JSONObject();
                for (String id : value.keySet()) {
                    instance.put(id, value.get(id).toJsonString());
                }

                json.put(domain, instance.toString());
            }
            return json.toString();

        } catch (JSONException e) {
        }
        return null;
    }

    public static String joinWithComma(Set<String> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            builder.append(item);
            builder.append(',');
        }

        // Removes the comma added after the last item: {"a","b"} builds "a,b," and returns "a,b".
        // The set's iteration order decides the item order.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
