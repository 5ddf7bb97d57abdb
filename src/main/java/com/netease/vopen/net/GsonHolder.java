package com.netease.vopen.net;

import com.google.gson.Gson;

/**
 * The one Gson the network layer reads answers with.
 */
public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson gson() {
        return GSON;
    }
}
