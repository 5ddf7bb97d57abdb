package com.netease.mint.platform.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON helpers of the live-room SDK.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JsonObject parseJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
