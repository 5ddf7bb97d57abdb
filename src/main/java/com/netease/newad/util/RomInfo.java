/*
 * Identifies the device ROM and its version from system properties read through the getprop
 * command, tested in a fixed order where the first non-empty value wins. getRomName and
 * getRomVersion run detection once through isRom and afterwards return the stored results. getProp
 * caches only non-empty values, so absent properties rerun getprop on each lookup.
 */
package com.netease.newad.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RomInfo {

    private static String romName;
    private static String romVersion;
    private static Map<String, String> propCache = new ConcurrentHashMap<String, String>();

    public static String getRomName() {
        if (romName == null) {
            isRom("");
        }
        return romName;
    }

    public static String getRomVersion() {
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    private static boolean isRom(String name) {
        // After the first detection the stored name is only compared; the argument never affects
        // detection.
        if (romName != null) {
            return romName.equals(name);
        }
        // Each test assigns romVersion before checking it, so the version comes from the same
        // property that chose the name.
        if (!TextUtils.isEmpty(romVersion = getProp("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (isHarmony()) {
            String emuiVersion = getProp("ro.build.version.emui");
            if (TextUtils.isEmpty(emuiVersion)) {
                romName = "HARMONY";
                romVersion = getHarmonyVersion();
            } else {
                romName = "HARMONY|EMUI";
                romVersion = getHarmonyVersion() + "|" + emuiVersion;
            }
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.rom.version"))) {
            romName = "ONEPLUS";
        } else if ((romVersion = Build.DISPLAY).toUpperCase().contains("FLYME")) {
            romName = "FLYME";
        } else {
            // Fallback: version "unknown" and the upper-cased manufacturer as the name.
            romVersion = "unknown";
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(name);
    }

    public static boolean isHarmony() {
        // Needs both a brand equal to HARMONY ignoring case and a non-empty platform version
        // property.
        return ("HARMONY".compareToIgnoreCase(getOsBrand()) == 0) && !TextUtils.isEmpty(getHarmonyVersion());
    }

    private static String getOsBrand() {
        try {
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            // Calls a static method by reflection; any failure, including a missing class, yields
            // an empty brand.
            return (String) cls.getMethod("getOsBrand").invoke(cls);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version");
    }

    private static String getProp(String property) {
        String property_value = propCache.get(property);
        if (!TextUtils.isEmpty(property_value)) {
            return property_value;
        }
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is taken as the value; if running the command fails the
            // method returns null and caches nothing.
            property_value = input.readLine();
            input.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(property_value)) {
            propCache.put(property, property_value);
        }
        return property_value;
    }
}
