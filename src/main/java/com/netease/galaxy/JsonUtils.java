package com.netease.galaxy;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonUtils {

    /**
     * Equal sizes plus every key of jsonA being present in jsonB means both have the same key set.
     * Nested objects compare recursively; all other values must satisfy equals(). Any
     * JSONException yields false.
     */
    static boolean isJsonEqual(JSONObject jsonA, JSONObject jsonB) {
        if (jsonA == null && jsonB == null) {
            return true;
        }
        if (jsonA == null || jsonB == null) {
            return false;
        }
        if (jsonA.length() != jsonB.length()) {
            return false;
        }
        try {
            Iterator<String> jsonKeys = jsonA.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                if (!jsonB.has(key)) {
                    return false;
                }
                Object a = jsonA.get(key);
                Object b = jsonB.get(key);
                if (a == null && b == null) {
                    continue;
                }
                if (a == null || b == null) {
                    return false;
                }
                if (a.equals(b)) {
                    continue;
                }
                if (a instanceof JSONObject && b instanceof JSONObject) {
                    JSONObject aObj = (JSONObject) a, bObj = (JSONObject) b;
                    if (isJsonEqual(aObj, bObj)) {
                        continue;
                    }
                }
                return false;
            }
            return true;
        } catch (JSONException e) {
            Logger.logError(e.getMessage());
            return false;
        }
    }

    /**
     * get long
     *
     * @param json  The JSON Object
     * @param paths The paths in JSON
     * @return The value
     */
    static long getLong(JSONObject json, String... paths) {
        // A missing path or a non-number value, such as the string "5", gives 0.
        Object o = findValue(json, 0, paths);
        return o != null && o instanceof Number ? ((Number) o).longValue() : 0;
    }

    /**
     * get string
     *
     * @param json  The JSON Object
     * @param paths The paths in JSON
     * @return The value
     */
    static String getString(JSONObject json, String... paths) {
        // A missing key or an invalid path gives "", never null.
        Object o = findValue(json, 0, paths);
        return o == null ? "" : o.toString();
    }

    /**
     * get JSON object
     *
     * @param json  The JSON Object
     * @param paths The paths in JSON
     * @return The value
     */
    static JSONObject getJsonObject(JSONObject json, String... paths) {
        Object o = findValue(json, 0, paths);
        return o != null && o instanceof JSONObject ? (JSONObject) o : null;
    }

    /**
     * get a JSON array
     *
     * @param json  The JSON Object
     * @param paths The paths in JSON
     * @return The value
     */
    static JSONArray getJsonArray(JSONObject json, String... paths) {
        Object o = findValue(json, 0, paths);
        return o != null && o instanceof JSONArray ? (JSONArray) o : null;
    }

    /**
     * put value to json in paths
     *
     * @param json   The JSON Object
     * @param values The values to put
     * @param paths  The paths to position
     */
    static void putValue(JSONObject json, Object values, String... paths) {
        putValueAt(json, values, 0, paths);
    }

    static void mergeJson(JSONObject dest, JSONObject src) {
        // Keys in src overwrite the same keys in dest; putOpt skips null values.
        if (dest == null || src == null) return;
        Iterator<String> iterator = src.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                dest.putOpt(key, src.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*************************Private Methods*****************************/
    private static Object findValue(JSONObject json, int pos, String... paths) {
        // Invalid input returns "" rather than null; getLong and the object and array getters
        // treat that as absent. Example: paths ("a", "b") on {"a":{"b":3}} yields 3, while a
        // missing "a" passes null down and yields "".
        if (json == null || paths == null || pos < 0 || pos >= paths.length) {
            return "";
        }
        if (pos == paths.length - 1) {  // last, find value
            if (TextUtils.isEmpty(paths[pos])) {
                return "";
            }
            Object o = json.opt(paths[pos]);
            return o;
        } else {
            // descend into the nested object for this path part
            return findValue(json.optJSONObject(paths[pos]), pos + 1, paths);
        }
    }

    /**
     * A missing or non-object intermediate is replaced with a new empty object, so an existing
     * non-object value on the path is overwritten. An empty last key writes nothing, though
     * intermediates may already have been created.
     */
    private static void putValueAt(JSONObject json, Object values, int pos, String... paths) {
        if (json == null || paths == null || pos < 0 || pos >= paths.length) {
            return;
        }
        if (pos == paths.length - 1) {  // last, put value
            if (TextUtils.isEmpty(paths[pos])) {
                return;
            }
            try {
                json.put(paths[pos], values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jo = json.optJSONObject(paths[pos]);
                if (jo == null) {
                    jo = new JSONObject();
                    json.put(paths[pos], jo);
                }
                putValueAt(jo, values, pos + 1, paths);
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }
    }

}
