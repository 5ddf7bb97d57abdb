/*
 * Reads two marks from the native adutil library, loaded when the class initialises, and keeps
 * each in a static field. Both getters return an empty string when DeviceInfo.enabled is false or
 * the native call throws.
 */
package com.netease.newad.tool;

import android.text.TextUtils;

public class NativeUtil
{
    static {
        System.loadLibrary("adutil");
    }

    private static native String nGetSystemBootMark();
    private static native String nGetSystemUpdateMark();

    private static String bootMark;
    private static String updateMark;

    /**
     * 获取系统启动标识
     * @return      系统启动标识
     */
    public static String getSystemBootMark() {
        if (!DeviceInfo.enabled) {
            return "";
        }

        if (!TextUtils.isEmpty(bootMark)) {
            return bootMark;
        }

        try {
            String _bootMark = nGetSystemBootMark();
            // Keeps the first 36 characters; a non-empty result shorter than that makes substring
            // throw, which the catch turns into an empty string.
            _bootMark = TextUtils.isEmpty(_bootMark) ? _bootMark : _bootMark.substring(0, 36);
            bootMark = _bootMark;
            return bootMark;
        }
        catch (Exception ex) {
            AdLog.logError("getSystemBootMark failed ", ex);
            return "";
        }
    }

    /**
     * 获取系统升级标识
     * @return      系统升级标识
     */
    public static String getSystemUpdateMark() {
        if (!DeviceInfo.enabled) {
            return "";
        }

        if (!TextUtils.isEmpty(updateMark)) {
            return updateMark;
        }

        try {
            // An empty result is not reused by the check above, so the next call asks native code
            // again.
            updateMark = nGetSystemUpdateMark();
            return updateMark;
        }
        catch (Exception ex) {
            AdLog.logError("getSystemUpdateMark ", ex);
            return "";
        }
    }
}
