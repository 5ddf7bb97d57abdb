/*
 * Public static array of device model name strings; it has one entry.
 */
package com.netease.vopen.audio;

public class DeviceList {

    public static String[] blockedDevices = {
            "OPPO R7"
    };
}
