/*
 * Keeps four device identifiers as strings in the prefs file named device_cache through one shared
 * SharedPrefs. Each identifier has a save method that overwrites it and a getter that returns
 * empty text when nothing was saved.
 */
package com.netease.vopen.cache.device;

import com.netease.vopen.util.prefs.SharedPrefs;

/**
 * 设备标识缓存：udid、imei、mac地址、androidId 首次取得后保存，之后直接读取
 */
public class DeviceCache {

    private static final String FILE = "device_cache";
    private static SharedPrefs prefs = new SharedPrefs();

    public static String getCachedUdid() {
        // An empty result cannot tell an unsaved value from one saved as empty.
        return prefs.getStringOr(FILE, "udid", "");
    }

    public static void saveUdid(String udid) {
        prefs.putString(FILE, "udid", udid);
    }

    public static String getCachedImei() {
        return prefs.getStringOr(FILE, "imei", "");
    }

    public static void saveImei(String imei) {
        prefs.putString(FILE, "imei", imei);
    }

    public static String getCachedMacAddress() {
        return prefs.getStringOr(FILE, "mac_address", "");
    }

    public static void saveMacAddress(String macAddress) {
        prefs.putString(FILE, "mac_address", macAddress);
    }

    public static String getCachedAndroidId() {
        return prefs.getStringOr(FILE, "android_id", "");
    }

    public static void saveAndroidId(String androidId) {
        prefs.putString(FILE, "android_id", androidId);
    }
}
