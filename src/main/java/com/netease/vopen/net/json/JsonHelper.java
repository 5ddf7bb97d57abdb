/*
 * A singleton wrapper over the shared Gson from GsonHolder. toJson serializes any object, and
 * fromJson parses into the given Type but returns it as Object, so callers cast the result.
 */
package com.netease.vopen.net.json;

import com.netease.vopen.net.GsonHolder;

import java.lang.reflect.Type;

/** Objects to JSON and back, with the app's Gson. */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return GsonHolder.getGson().toJson(object);
    }

    public Object fromJson(String json, Type type) {
        return GsonHolder.getGson().fromJson(json, type);
    }
}
