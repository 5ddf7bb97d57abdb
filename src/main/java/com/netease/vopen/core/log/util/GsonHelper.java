/*
 * Holds one lazily built, process-wide Gson that also writes null fields, and uses it or a given
 * Gson to convert objects to JSON. toJson returns null when either the Gson or the object is null.
 */
package com.netease.vopen.core.log.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {

    // volatile 为了让各个线程都能及时获取到修改后的变量
    private static volatile Gson gson;

    public static Gson getGson() {
        // 使用双重检验锁，保证多线程情况下能使用同一个Gson实例
        synchronized (GsonHelper.class) {
            if (gson == null) {
                synchronized (GsonHelper.class) {
                    if (gson == null) {
                        gson = new GsonBuilder()
                                .serializeNulls() //支持null序列化
                                .create();
                    }
                }
            }
            return gson;
        }
    }

    public static String toJson(Object obj) {
        return toJson(getGson(), obj);
    }

    public static String toJson(Gson gson, Object obj) {
        return gson != null && obj != null ? gson.toJson(obj) : null;
    }
}
