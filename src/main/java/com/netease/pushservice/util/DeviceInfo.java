package com.netease.pushservice.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts the push SDK sends with its messages.
 */
public class DeviceInfo {

    /** The Android id of the device, "" when it can't be read. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.infoWithThrowable("DeviceInfo", "read android id failed", e);
        }
        return id == null ? "" : id;
    }

    /** The phone number of the SIM, "" when it can't be read. */
    public static String getMobile(Context context) {
        String number = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = manager.getLine1Number();
        } catch (Exception e) {
            Logger.infoWithThrowable("DeviceInfo", "read phone number failed", e);
        }
        return number == null ? "" : number;
    }

    /** The device's first IPv4 address that is not the loopback one, "" when it has none. */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.infoWithThrowable("DeviceInfo", "read ip address failed", e);
        }
        return "";
    }
}
