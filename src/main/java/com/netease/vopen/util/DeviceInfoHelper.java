/*
 * Reads device identifiers, system settings and Wi-Fi connection facts, turning a null value or a
 * thrown exception into "" (or null for hardware-address bytes), and keeps one time-stamped copy
 * of the running-process list. Callers use the process cache in a fixed order: they ask
 * shouldUseCachedProcessList, take getCachedRunningAppProcesses when it is true, and otherwise
 * read a fresh list and hand it to cacheRunningAppProcesses. The list and its stamp are shared
 * static state, reached only through the class lock. Telephony and Wi-Fi reads go through the
 * application-wide context holder, and several public methods are other names for the same read.
 */
package com.netease.vopen.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.netease.vopen.app.VopenApplicationLike;

import java.net.NetworkInterface;
import java.util.List;

/**
 * Device facts read once and kept, so repeated lookups don't query the system each time.
 */
public class DeviceInfoHelper {
    /** The running-process list is read at most once in this many milliseconds. */
    private static final long PROCESS_LIST_TTL = 10 * 1000L;

    /**
     * Last list given to cacheRunningAppProcesses; null until the first call, and it is the
     * caller's own list object, not a copy.
     */
    private static List<ActivityManager.RunningAppProcessInfo> sProcesses;
    /**
     * Time from SystemClock.elapsedRealtime, which counts from boot, so changing the wall clock
     * neither shortens nor stretches the 10-second window.
     */
    private static long sProcessesAt;

    /** True while a process list read less than PROCESS_LIST_TTL ago is kept. */
    public static synchronized boolean shouldUseCachedProcessList() {
        // Example: a list stored at 5,000 ms and asked about at 14,999 gives 9,999 < 10,000, so
        // true; at 15,000 the difference equals the TTL and the answer is false.
        return sProcesses != null && SystemClock.elapsedRealtime() - sProcessesAt < PROCESS_LIST_TTL;
    }

    /**
     * Returns the kept list even when it is stale or still null; freshness is only known through
     * shouldUseCachedProcessList.
     */
    public static synchronized List<ActivityManager.RunningAppProcessInfo> getCachedRunningAppProcesses() {
        return sProcesses;
    }

    public static synchronized void cacheRunningAppProcesses(List<ActivityManager.RunningAppProcessInfo> processes) {
        // The list and its time are stored under one lock, so a reader never sees a new list
        // paired with the old time.
        sProcesses = processes;
        sProcessesAt = SystemClock.elapsedRealtime();
    }

    // Device ids and settings, read in one place; each read gives "" (or null for bytes) when the
    // system refuses it.

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return "";
            }
            // From API 26 getImei is used, below it getDeviceId; without the phone permission
            // either call throws a SecurityException, which the catch turns into "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId() {
        try {
            TelephonyManager tm = telephony();
            // Same pattern as getDeviceId: no telephony service, a null id or a thrown exception
            // all give "".
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            // On API 26 and up Build.getSerial is a permission-checked call that can throw; older
            // versions read the static Build.SERIAL field.
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        return getSerial();
    }

    /**
     * Another name for getSecureSettingString, so it reads Settings.Secure, not Settings.System.
     */
    public static String getSettingString(ContentResolver resolver, String name) {
        return getSecureSettingString(resolver, name);
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        return getSecureSettingString(resolver, name);
    }

    public static String getSecureSettingString(ContentResolver resolver, String name) {
        try {
            String value = Settings.Secure.getString(resolver, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the device-wide Settings.Global table, where the secure reads above use
     * Settings.Secure.
     */
    public static String getGlobalSettingString(ContentResolver resolver, String name) {
        try {
            String value = Settings.Global.getString(resolver, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        return getWifiMacAddress();
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress() {
        WifiInfo info = wifiInfo();
        // No catch here, as wifiInfo already returns null when the lookup fails.
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getWifiSsidRaw() {
        WifiInfo info = wifiInfo();
        // The SSID is returned exactly as WifiInfo gives it, with no trimming or quote removal.
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : ssid;
    }

    public static String getWifiBssidRaw() {
        WifiInfo info = wifiInfo();
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    public static String getBssid() {
        return getWifiBssidRaw();
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) {
        try {
            // Null for a null interface, for an interface without a hardware address, or when the
            // lookup throws (for example a SocketException).
            return networkInterface == null ? null : networkInterface.getHardwareAddress();
        } catch (Exception e) {
            return null;
        }
    }

    private static TelephonyManager telephony() {
        // Until the application holder has a context, every telephony read yields "".
        Context context = VopenApplicationLike.context();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo() {
        try {
            Context context = VopenApplicationLike.context();
            // The Wi-Fi service is always asked of the application context, whatever kind of
            // context the holder returns.
            WifiManager wifi = context == null ? null
                    : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi == null ? null : wifi.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
