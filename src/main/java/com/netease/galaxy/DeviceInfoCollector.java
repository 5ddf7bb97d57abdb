/*
 * Gathers device, network, hardware and app facts on Android and assembles them into one JSON
 * profile in buildDeviceJson. Most identifier getters look in default preferences first, then
 * query the platform or DeviceInfoHelper, and store any non-empty result so later calls reuse it;
 * while isRestricted() is true they return empty without querying. Wi-Fi SSID, BSSID and IP are
 * kept instead in an in-memory map that clearWifiCache empties. The virtual id is read or created
 * under a synchronized method plus a file lock, so threads and processes sharing the cache
 * directory see one value. Lookups mostly swallow exceptions and fall back to "", null, 0 or
 * "unknown".
 */
package com.netease.galaxy;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES10;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.netease.oaid.OaidHelper;
import com.netease.vopen.util.DeviceInfoHelper;

public class DeviceInfoCollector {

    /**
     * Argument vector for runCommand in getCpuUsage: run top for a single iteration so the process
     * ends after one report.
     */
    static final String[] topCommand = new String[]{"/system/bin/top", "-n", "1"};
    /**
     * OAID values made of zeros only; createVirtualId treats an OAID equal to either entry like an
     * empty one and builds a random seed instead.
     */
    static final String[] zeroIds = {
            "00000000-0000-0000-0000-000000000000", "00000000000000000000000000000000"};

    /**
     * Stored virtual ids equal to either entry are discarded by getVirtualId, which then clears
     * the preference and goes on as if none were stored.
     */
    static final String[] encodedZeroIds = {
            "MDAwMDAwMDAtMDAwMC0wMDAwLTAwMDAtMDAwMDAwMDAwMDAw", "MDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDA%3D"};

    /**
     * Lock state shared by lockVirtualIdFile and unlockVirtualIdFile; it lives in static fields so
     * the unlock call can release and close what the lock call opened.
     */
    private static FileLock fileLock = null;
    private static File lockFile = null;
    private static FileChannel lockChannel = null;
    private static RandomAccessFile lockAccessFile = null;

    /**
     * Type-checks a value taken from the Object-typed cache, so a cached non-String or empty
     * String counts as a miss.
     */
    private static boolean isNonEmptyString(Object obj){
        if(obj != null && obj instanceof String && !TextUtils.isEmpty((String) obj)){
            return true;
        }
        return false;
    }

    /**
     * An empty or null key gives null without touching the map, since ConcurrentHashMap does not
     * accept null keys.
     */
    private static Object getCached(String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return cache.containsKey(key) ? cache.get(key) : null;
    }

    /**
     * Skips null keys and values because ConcurrentHashMap throws on either; returns whether
     * anything was stored.
     */
    private static boolean putCached(String key, Object obj){
        if(key != null && obj != null){
            cache.put(key, obj);
            return true;
        }
        return false;
    }

    /**
     * In-memory store for the three Wi-Fi values, filled only with non-empty strings, so an empty
     * lookup is retried on the next call.
     */
    private static Map<String, Object> cache = new ConcurrentHashMap<>(3);

    /**
     * Drops the cached SSID, BSSID and IP so the next getter call reads them from the system
     * again, for example after the network has changed.
     */
    protected static void clearWifiCache(){
        if(cache.containsKey("key_wifi_ssid")){
            cache.remove("key_wifi_ssid");
        }
        if(cache.containsKey("key_wifi_bssid")){
            cache.remove("key_wifi_bssid");
        }
        if(cache.containsKey("key_wifi_ip_address")){
            cache.remove("key_wifi_ip_address");
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Prefers the key set on SessionManager, then the manifest meta-data entry APPKEY; never
     * returns null because an absent value becomes "".
     */
    static String getAppKey(Context context) {
        String appKey = SessionManager.getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = readMetaData(context, "APPKEY");
            if (TextUtils.isEmpty(appKey)) {
                appKey = "";
            }
        }
        return appKey;
    }

    /**
     * Same lookup order as getAppKey, using SessionManager.getChannel and the meta-data entry
     * Channel.
     */
    static String getChannel2(Context context) {
        String channel = SessionManager.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = readMetaData(context, "Channel");
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }

    /**
     * Falls back two steps: meta-data Channel_preinstalled, then the ordinary channel from
     * getChannel2, so it is empty only when both are.
     */
    static String getPreinstalledChannel(Context context) {
        String preinstalledChannel = SessionManager.getPreinstalledChannel();
        if (TextUtils.isEmpty(preinstalledChannel)) {
            preinstalledChannel = readMetaData(context, "Channel_preinstalled");
            if (TextUtils.isEmpty(preinstalledChannel)) {
                preinstalledChannel = getChannel2(context);
            }
        }
        return preinstalledChannel;
    }

    /**
     * Reads a string from this package's manifest meta-data; any exception during the lookup is
     * printed and yields "", and getString can still return null for a missing key, which callers
     * test with TextUtils.isEmpty.
     */
    private static String readMetaData(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                return ai.metaData.getString(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Takes an exclusive lock on a file in the cache directory so separate processes of the app
     * serialize virtual-id creation. If a valid lock is already held it returns at once. The lock
     * file and its parent are created on demand, and lock() blocks until another holder releases
     * it. Failures close the opened file and channel and are swallowed, so getVirtualId continues
     * even when no lock was obtained.
     */
    private static void lockVirtualIdFile(Context context) {
        try{
            if(fileLock != null && fileLock.isValid()){
                Logger.logInfo("VirtualIdfile lock is valid. processName=" + IoUtil.getProcessName(context));
                return;
            }
            if (lockFile == null) {
                lockFile = new File(context.getCacheDir(), "netease_default_sp.lock");
            }
            if (lockFile.getParentFile() != null && !lockFile.getParentFile().exists()) {
                lockFile.getParentFile().mkdirs();
            }
            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }
            lockAccessFile = new RandomAccessFile(lockFile, "rw");
            lockChannel = lockAccessFile.getChannel();
            try {
                Logger.logInfo("VirtualId Blocking on lock " + lockFile.getPath() + " processName=" + IoUtil.getProcessName(context));
                fileLock = lockChannel.lock();
            } catch (RuntimeException | Error | IOException e) {
                IoUtil.closeQuietly(lockAccessFile);
                IoUtil.closeQuietly(lockChannel);
                if (fileLock != null) {
                    fileLock.release();
                }
            }
            Logger.logInfo(lockFile.getPath() + " locked processName=" + IoUtil.getProcessName(context));
        } catch (Throwable e) {
            IoUtil.closeQuietly(lockAccessFile);
            IoUtil.closeQuietly(lockChannel);
        }
    }

    /**
     * Releases the lock only when it is still valid, and always closes the file and channel in
     * finally. The static fields keep their objects, but the released lock reports invalid, so the
     * next lockVirtualIdFile opens a new one.
     */
    private static void unlockVirtualIdFile(Context context) {
        try {
            if (fileLock != null && fileLock.isValid()) {
                fileLock.release();
                Logger.logInfo("VirtualId file lock release successfully. processName=" + IoUtil.getProcessName(context));
            } else {
                Logger.logInfo("VirtualId file lock is invalid or null. processName=" + IoUtil.getProcessName(context));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError("VirtualId file lock release exception. processName=" + IoUtil.getProcessName(context));
        } finally {
            IoUtil.closeQuietly(lockAccessFile);
            IoUtil.closeQuietly(lockChannel);
        }
    }

    /**
     * The synchronized keyword serializes threads in this process while the file lock serializes
     * processes; the lock is released in finally on every path, including the early return.
     */
    static synchronized String getVirtualId(Context context) {
        try {
            //创建进程间文件锁
            lockVirtualIdFile(context);
            // Copy of the id in a properties file next to the lock file, read when the preference
            // comes back empty and written alongside it when a new id is created.
            File cache = new File(context.getCacheDir(), "netease_vid.prop");
            String virtualId = PreferenceUtils.getDefaultString(context, "galaxy_pre_key_virtual_id", "");
            if (TextUtils.isEmpty(virtualId)) {
                //当SharedPreferences读取返回空的时候，尝试读取文件中的vid
                virtualId = IoUtil.readPropFile(cache.getAbsolutePath(), "galaxy_pre_key_virtual_id");
            }
            if(!TextUtils.isEmpty(virtualId) && Arrays.asList(encodedZeroIds).contains(virtualId)){
                // 全零的vid视为无效，清除后重新处理
                virtualId = "";
                PreferenceUtils.removePref(context, "galaxy_pre_key_virtual_id");
            }
            String deviceId = PreferenceUtils.getDefaultString(context, "galaxy_pre_key_device_id", "");
            // When no virtual id is stored but a device id has already been saved, "" is returned
            // and nothing is created; buildDeviceJson calls getDeviceId first, so on such devices
            // this branch yields an empty ruid.
            if(TextUtils.isEmpty(virtualId) && !TextUtils.isEmpty(deviceId)){
                // vid为空且已有deviceId时，不创建新的vid
                return "";
            }
            if (TextUtils.isEmpty(virtualId)) {
                // New ids are stored in both the preference and the properties file before
                // returning, so either copy can restore the value later.
                virtualId = createVirtualId(context, 400);
                PreferenceUtils.putDefaultString(context, "galaxy_pre_key_virtual_id", virtualId);
                IoUtil.writePropFile(cache.getAbsolutePath(), "galaxy_pre_key_virtual_id", virtualId);
            }
            return virtualId;
        } finally {
            //释放进程间文件锁
            unlockVirtualIdFile(context);
        }
    }

    /**
     * Seeds the id with the OAID when OaidHelper returns a usable one; otherwise the seed is time
     * millis, the context hash code and eight random letters or digits, for example
     * 123456_789_aB3dE9fQ. The seed is Base64-encoded without line breaks and then URL-encoded so
     * characters such as + / = become percent escapes. An empty encoding throws instead of
     * returning an unusable id.
     */
    private static String createVirtualId(Context context, long timeout) {
        String oaid = "";
        try {
            oaid = OaidHelper.getInstance().getOaid(context, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(oaid) || Arrays.asList(zeroIds).contains(oaid)) {
            oaid = System.currentTimeMillis() + "" + "_" + context.hashCode() + "_" + randomAlphanumeric(8);
            Logger.logInfo("create vId base random = " + oaid + " processName= " + IoUtil.getProcessName(context));
        } else {
            Logger.logInfo("create vId base oaid = " + oaid + " processName= " + IoUtil.getProcessName(context));
        }
        String base64String = Base64.encodeToString(oaid.getBytes(), Base64.NO_WRAP);
        String encodeResult =  URLEncoder.encode(base64String);
        if(TextUtils.isEmpty(encodeResult)){
            throw new RuntimeException("create virtualId exception");
        }
        return  encodeResult;
    }

    /**
     * Draws count characters uniformly from the 62 letters and digits; a count of zero or less
     * gives "".
     */
    private static String randomAlphanumeric(int count) {
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        char[] ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        int sizeOfRandomString = ALPHANUMERIC.length;
        while (count-- > 0) {
            int character = random.nextInt(sizeOfRandomString);
            buffer.append(ALPHANUMERIC[character]);
        }
        return buffer.toString();
    }

    /**
     * Returns the saved device id when present; otherwise, unless restricted, derives one with the
     * legacy chain below Android M or the Android-id-plus-serial scheme from M on, and persists it
     * only when non-empty so a failed lookup is retried later.
     */
    static String getDeviceId(Context context) {
        String deviceId = PreferenceUtils.getDefaultString(context, "galaxy_pre_key_device_id", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else if (isRestricted()) {
            return "";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deviceId = getLegacyDeviceId(context);
        } else {
            deviceId = getModernDeviceId(context);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            PreferenceUtils.putDefaultString(context, "galaxy_pre_key_device_id", deviceId);
        }

        return deviceId;
    }

    /**
     * Tries IMEI, then MAC, then Android id, but the Android id is skipped when isEmulator reports
     * an emulator. If all are empty it falls back to the fifteen-zero constant, the same one
     * isEmulator compares the IMEI with, so this path never returns an empty id.
     */
    synchronized private static String getLegacyDeviceId(Context context) {
        String deviceId;
        deviceId = getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getMacAddress(context);
            if (TextUtils.isEmpty(deviceId)) {
                if (!isEmulator(context)) {
                    deviceId = getAndroidId(context);
                }

                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "000000000000000";
                }
            }
        }

        return deviceId;
    }


    /**
     * Builds a tab-separated string of two empty fields, the Android id and the serial number,
     * then Base64-encodes and URL-encodes it. The serial is trimmed and cut to at most 20
     * characters, and a null serial becomes "".
     */
    synchronized private static String getModernDeviceId(Context context) {
        if (isRestricted()) {
            return "";
        }else {
            String android_id = "";
            String serialNumber = "";
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                serialNumber = DeviceInfoHelper.getSerialNumber();
            }
            serialNumber = serialNumber == null ? "" : serialNumber.trim();
            if(serialNumber.length() > 20){
                serialNumber = serialNumber.substring(0, 20);
            }
            android_id = DeviceInfoHelper.getSettingString(context.getContentResolver(), "android_id");
            String content = "\t" + "\t" + android_id + "\t" + serialNumber;
            String device_id = URLEncoder.encode(Base64.encodeToString(content.getBytes(), Base64.NO_WRAP));
            return device_id;
        }
    }

    /**
     * Reports an emulator when the IMEI equals the fifteen-zero constant, or the model is sdk or
     * google_sdk, or the brand is generic, all compared ignoring case.
     */
    static boolean isEmulator(Context context) {
        return "000000000000000".equals(getImei(context)) || Build.MODEL.equalsIgnoreCase("sdk") ||
                Build.MODEL.equalsIgnoreCase("google_sdk") || Build.BRAND.equalsIgnoreCase("generic");
    }

    /**
     * Preference-cached like the other identifiers; an exception makes this method return null
     * rather than "", which callers absorb through TextUtils.isEmpty.
     */
    static String getImei(Context context) {

        if (isRestricted()) {
            return "";
        }

        try {
            String imei = PreferenceUtils.getDefaultString(context, "galaxy_pre_key_imei", "");
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }

            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = DeviceInfoHelper.getImei();

            if (!TextUtils.isEmpty(imei)) {
                PreferenceUtils.putDefaultString(context, "galaxy_pre_key_imei", imei);
            }

            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cached under galaxy_pre_key_mac_2; below Android M the value comes through WifiManager, from
     * M on it is read from the wlan0 network interface.
     */
    static String getMacAddress(Context context) {
        if(isRestricted()){
            return "";
        }
        String mac = PreferenceUtils.getDefaultString(context, "galaxy_pre_key_mac_2", "");
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mac = getWifiMacLegacy(context);
            } else {
                mac = getWlan0Mac();
            }

            if (!TextUtils.isEmpty(mac)) {
                PreferenceUtils.putDefaultString(context, "galaxy_pre_key_mac_2", mac);
            }

            return mac;
        }
    }

    /**
     * The helper is asked for the MAC only when the Wi-Fi connection info is non-null; otherwise,
     * or on any exception, "" is returned.
     */
    private static String getWifiMacLegacy(Context context) {
        if (isRestricted()) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return DeviceInfoHelper.getWifiMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Uses the first interface whose name equals wlan0 ignoring case and formats each byte as two
     * upper-case hex digits joined by colons. %02X on a negative byte prints its unsigned value,
     * so bytes 2, 0, -85 give "02:00:AB" once the trailing colon is removed. No wlan0 interface or
     * a null address gives "".
     */
    private static String getWlan0Mac() {
        if (isRestricted()) {
            return "";
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = DeviceInfoHelper.getHardwareAddress(intf);
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through DeviceInfoHelper and caches it in preferences;
     * exceptions yield "".
     */
    static String getAndroidId(Context context) {
        if (isRestricted()) {
            return "";
        }
        try {
            String androidId = PreferenceUtils.getDefaultString(context, "galaxy_pre_key_androidid", "");
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            androidId = DeviceInfoHelper.getSettingString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (!TextUtils.isEmpty(androidId)) {
                PreferenceUtils.putDefaultString(context, "galaxy_pre_key_androidid", androidId);
            }
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    static String getVersionName(Context context) {
        String packageName = getPackageName(context);
        return getVersionNameOf(context, packageName);
    }

    /**
     * Gives null when the package cannot be resolved, while getVersionCodeOf gives 0 in that case.
     */
    static String getVersionNameOf(Context context, String packageName) {
        PackageInfo pi = getPackageInfo2(context, packageName);
        return (null != pi) ? pi.versionName : null;
    }

    static int getVersionCode(Context context) {
        String packageName = getPackageName(context);
        return getVersionCodeOf(context, packageName);
    }

    static int getVersionCodeOf(Context context, String packageName) {
        PackageInfo pi = getPackageInfo2(context, packageName);
        return (null != pi) ? pi.versionCode : 0;
    }


    /**
     * An empty package name returns null without asking PackageManager; only NameNotFoundException
     * is caught here.
     */
    static PackageInfo getPackageInfo2(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Formats the default display as width*height in pixels, for example 1080*2340; failures give
     * "".
     */
    static String getScreenResolution(Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wndMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wndMgr.getDefaultDisplay().getMetrics(metrics);
            return "" + metrics.widthPixels + "*" + metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Gives unknown without the ACCESS_NETWORK_STATE permission or a ConnectivityManager. Wi-Fi is
     * checked before mobile, so WIFI wins when both are connected; a connected mobile network
     * returns its subtype name such as LTE, and anything else, including exceptions, gives
     * unknown.
     */
    static String getNetworkType(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            int checkResult = pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName());
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                return "unknown";
            }

            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr == null) {
                return "unknown";
            }

            NetworkInfo wifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi.getState() == NetworkInfo.State.CONNECTED) {
                return "WIFI";
            }

            NetworkInfo mobileInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                return mobileInfo.getSubtypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "unknown";
    }

    /**
     * Carrier name of the SIM via TelephonyManager; restricted mode, a missing service or an
     * exception give "".
     */
    static String getSimOperator(Context context) {
        if (isRestricted()) {
            return "";
        }
        try {
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (teleMgr != null) {
                return teleMgr.getSimOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    static String getLanguage2() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    static String getCountry2() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Long display name of the default time zone in the default locale.
     */
    static String getTimeZoneName() {
        try {
            return TimeZone.getDefault().getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Served from the in-memory cache when a non-empty SSID is there. Otherwise the raw SSID from
     * the helper is used, falling back to the Wi-Fi NetworkInfo extra info when it is empty or
     * contains unknown ssid. One leading and one trailing quote are then stripped, so a quoted
     * "HomeNet" becomes HomeNet, and only a non-empty result is cached.
     */
    public static String getWifiSsid(Context context) {
        if (isRestricted()) {
            return "";
        }
        Object cacheSsid = getCached("key_wifi_ssid");
        if(isNonEmptyString(cacheSsid)){
            return (String) cacheSsid;
        }else{
            String wifiSsid = "";
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    wifiSsid = DeviceInfoHelper.getWifiSsidRaw();
                }

                //Best effort
                if (TextUtils.isEmpty(wifiSsid) || (!TextUtils.isEmpty(wifiSsid) && wifiSsid.contains("unknown ssid"))) {
                    ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (info != null) {
                        wifiSsid = info.getExtraInfo();
                    }
                }

                //Remove quotation
                if (!TextUtils.isEmpty(wifiSsid)) {
                    if (wifiSsid.startsWith("\"")) {
                        wifiSsid = wifiSsid.substring(1, wifiSsid.length());
                    }
                    if (wifiSsid.endsWith("\"")) {
                        wifiSsid = wifiSsid.substring(0, wifiSsid.length() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(wifiSsid)){
                putCached("key_wifi_ssid", wifiSsid);
            }
            return wifiSsid;
        }

    }

    /**
     * 需要ACCESS_WIFI_STATE权限
     */
    public static String getWifiBssid(Context context) {
        // Same cache-first pattern as getWifiSsid under key_wifi_bssid; the helper is asked only
        // when a WifiManager and connection info exist.
        if (isRestricted()) {
            return "";
        }
        Object cacheBssid = getCached("key_wifi_bssid");
        if(isNonEmptyString(cacheBssid)){
            return (String) cacheBssid;
        }else{
            String wifiBssid = "";
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                    // 需要权限：ACCESS_WIFI_STATE
                    wifiBssid = DeviceInfoHelper.getWifiBssidRaw();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(wifiBssid)){
                putCached("key_wifi_bssid", wifiBssid);
            }
            return wifiBssid;
        }
    }

    /**
     * The platform gives the IPv4 address as an int with the first octet in the low byte, so bytes
     * are taken from low to high: 0x0101A8C0 becomes 192.168.1.1. Nothing is read while Wi-Fi is
     * disabled, exceptions are dropped silently, and only a non-empty string is cached.
     */
    static String getWifiIpAddress(Context context) {
        if(isRestricted()){
            return "";
        }
        Object cacheIpAddress = getCached("key_wifi_ip_address");
        if(isNonEmptyString(cacheIpAddress)){
            return (String) cacheIpAddress;
        }else{
            String ipString = "";
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    int ip = wifiManager.getConnectionInfo().getIpAddress();
                    ipString = ((ip & 0xff) + "." + ((ip >> 8) & 0xff) + "."
                            + ((ip >> 16) & 0xff) + "." + (ip >> 24 & 0xff));
                }
            } catch (Exception e) {

            }
            if(!TextUtils.isEmpty(ipString)){
                putCached("key_wifi_ip_address", ipString);
            }
            return ipString;
        }
    }

    /**
     * From Lollipop on, BatteryManager gives the capacity percentage directly. Earlier versions
     * read the sticky battery broadcast, which registerReceiver with a null receiver returns, and
     * scale level to a percentage with integer division, so level 150 on scale 200 gives 75.
     */
    static int getBatteryLevel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            return batteryLevel;
        }

        Intent intent = new ContextWrapper(context.getApplicationContext()).
                registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level * 100 / scale;
    }

    /**
     * availableProcessors is used from Jelly Bean MR1 on; earlier versions count CPU directories
     * in sysfs.
     */
    static int getCpuCount() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        }

        return countCpuCoresFromSys();
    }

    /**
     * Counts entries in /sys/devices/system/cpu whose whole name is cpu followed by digits, so
     * cpu0 to cpu7 give 8 while cpufreq and cpuidle are skipped. A missing or unreadable directory
     * gives 1.
     */
    private static int countCpuCoresFromSys() {
        class CpuFilter implements FileFilter {

            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            if (dir.isDirectory()) {
                File[] files = dir.listFiles(new CpuFilter());
                if (files != null) {
                    return files.length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Scans /proc/cpuinfo for the first line that splits on ':' into exactly two parts with
     * Hardware as the trimmed key. The value is returned untrimmed, so "Hardware\t: XYZ" gives "
     * XYZ", and lines with further colons are passed over. No match or a read error gives "".
     */
    static String getCpuHardware() {
        FileReader fr = null;
        BufferedReader br = null;
        String line;
        try {
            File cpuInfoFile = new File("/proc/cpuinfo");
            if (cpuInfoFile != null & cpuInfoFile.exists()) {
                try {
                    fr = new FileReader(cpuInfoFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fr != null) {
                    br = new BufferedReader(fr);
                    try {
                        line = br.readLine();
                        while (line != null) {
                            String[] pair = line.split(":");
                            if (pair != null && pair.length == 2 && TextUtils.equals("Hardware",
                                    pair[0].trim())) {
                                return pair[1];
                            }
                            line = br.readLine();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Returns the first line of cpu0's scaling_cur_freq, which the kernel reports in kHz, trimmed;
     * a missing file or read error gives "".
     */
    static String getCpuFrequency() {
        FileReader fr = null;
        BufferedReader br = null;
        String cpuMaxFreq;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            cpuMaxFreq = br.readLine().trim();
            return cpuMaxFreq;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Joins hardware, core count and frequency with a '|' after each, for example "
     * XYZ|8|1804800|"; empty parts leave adjacent separators.
     */
    static String getCpuInfoSummary() {
        return getCpuHardware() + "|" + getCpuCount() + "|" + getCpuFrequency() + "|";
    }


    /**
     * Every ABI is followed by a comma, so the result always ends with one, such as
     * "arm64-v8a,armeabi-v7a,". Before Lollipop only the two legacy fields are listed.
     */
    static String getCpuAbis() {
        try {
            String[] abis = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
            }
            StringBuilder sb = new StringBuilder();
            for (String abi : abis) {
                sb.append(abi).append(',');
            }
            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * True when a back or front camera feature is declared, or the SDK is below Gingerbread, or
     * Camera reports at least one camera; exceptions give false.
     */
    static boolean hasCamera(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Camera.getNumberOfCameras() > 0);
        } catch (Exception e) {
        }
        return false;
    }

    static String getRadioVersion() {
        return Build.getRadioVersion();
    }

    static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    /**
     * From Jelly Bean MR2 the version comes from the activity manager's configuration info;
     * earlier versions query GLES10, and failures give "".
     */
    static String getGlEsVersion2(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                        .getDeviceConfigurationInfo().getGlEsVersion();
            } else {
                return GLES10.glGetString(GLES10.GL_VERSION);
            }
        } catch (Exception e) {

        }
        return "";
    }

    // 设备开机时刻（毫秒时间戳）
    static long getUptime() {
        // Subtracting time since boot from wall-clock time gives the boot moment: a wall clock of
        // 1,000,000 ms and 60,000 ms since boot yield 940,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    static String getTotalMemory(Context context) {
        return readMemInfo(context, "MemTotal");
    }

    static String getFreeMemory(Context context) {
        return readMemInfo(context, "MemFree");
    }

    /**
     * Reads /proc/meminfo until the first line containing key, takes its second whitespace token
     * as a kB count and divides by 1024 twice. For example, "MemTotal: 3891200 kB" gives 3891200 /
     * 1024 / 1024 = 3.71, formatted as 3.71GB. File and IO errors give "".
     */
    static String readMemInfo(Context context, String key) {
        try {

            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 4096);

            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(key)) {
                    break;
                }
            }
            bufferedReader.close();

            String[] strArray = line.split("\\s+");
            Double gbValue = Double.valueOf(strArray[1]).doubleValue() / 1024 / 1024;
            line = String.format("%.2fGB", gbValue);

            return line;

        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return "";
    }

    /**
     * Handles two top layouts. A comma line such as "User 5%, System 3%" yields the second token
     * of the first part, 5%. Otherwise the first whitespace token ending in user with text before
     * it is cut there, so "12%user" yields 12%. Any other output or exception gives "".
     */
    static String getCpuUsage() {
        try {
            String ret = runCommand(topCommand);
            if (!TextUtils.isEmpty(ret)) {
                if (ret.contains(",")) {
                    String[] ary = ret.split(",");
                    if (ary != null && ary.length > 0 && ary[0].startsWith("User")) {
                        String[] ary1 = ary[0].split("\\s+");
                        if (ary1 != null && ary1.length == 2) {
                            return ary1[1];
                        }
                    }
                } else {
                    String[] ary = ret.split("\\s+");
                    if (ary != null && ary.length > 0) {
                        for (String s : ary) {
                            if (!TextUtils.isEmpty(s) && s.endsWith("user") && s.indexOf("user") > 0) {
                                return s.substring(0, s.indexOf("user"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Runs the command and returns the first stdout line that starts with User or contains user,
     * or null once output ends without one. The streams are closed and the process destroyed in
     * finally on every path.
     */
    private static String runCommand(String[] command) {
        String cpuInfo = "";
        Process cpuInfoPro = null;
        InputStream inputStream = null;
        BufferedReader in = null;
        try {
            cpuInfoPro = Runtime.getRuntime().exec(command);
            inputStream = cpuInfoPro.getInputStream();
            in = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                cpuInfo = in.readLine();
                if (!TextUtils.isEmpty(cpuInfo) && (cpuInfo.startsWith("User") || cpuInfo.contains("user"))) {
                    break;
                }
                if (cpuInfo == null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (cpuInfoPro != null) {
                IoUtil.closeQuietly(cpuInfoPro.getOutputStream());
                IoUtil.closeQuietly(cpuInfoPro.getErrorStream());
                cpuInfoPro.destroy();
            }
        }
        return cpuInfo;
    }

    /**
     * Prefers the global device_name setting, then the secure device_name setting on Jelly Bean
     * MR1 and later or bluetooth_name before it, and finally Build.MODEL. An exception returns
     * whatever had been read so far.
     */
    static String getDeviceName(Context context) {
        String nickName = "";
        try {
            nickName = DeviceInfoHelper.getGlobalSettingString(context.getContentResolver(),
                    "device_name");
            if (TextUtils.isEmpty(nickName)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    nickName = DeviceInfoHelper.getSecureSettingString(context
                            .getContentResolver(), "device_name");
                } else {
                    nickName = DeviceInfoHelper.getSettingString(context.getContentResolver(),
                            "bluetooth_name");
                }
            }

            if (TextUtils.isEmpty(nickName)) {
                nickName = android.os.Build.MODEL;
            }
        } catch (Exception e) {
        }
        return nickName;
    }



    /**
     * Collects every value first and then writes them under short keys, with dec, act and sk
     * passed through encodeString. getDeviceId runs before getVirtualId, so a newly stored device
     * id already suppresses virtual-id creation on the same call. ux carries the serial from
     * Android M and the MAC before it, and usa records which with 2 or 1. Extras from the
     * SessionManager callback are merged in last through JsonUtils.mergeJson.
     */
    static JSONObject buildDeviceJson(Context context, String sessionKey) {
        // Build users's profile.
        String u = getDeviceId(context);
        String imei = getImei(context);
        String mac = getMacAddress(context);
        String androidId = getAndroidId(context);
        String dec = DeviceInfoCollector.encodeString(imei + mac + androidId);
        String o = Build.VERSION.RELEASE;
        int osvi = Build.VERSION.SDK_INT;
        String serial = isRestricted() ? "" : DeviceInfoHelper.getSerialNumber();
        String m = Build.MODEL;
        String br = Build.BRAND;
        String manu = Build.MANUFACTURER;
        String dis = Build.DISPLAY;
        String c = Build.CPU_ABI;
        String r = getScreenResolution(context);
        String nt = getNetworkType(context);
        String op = getSimOperator(context);
        String cn = getCountry2();
        String l = getLanguage2();
        String tz = getTimeZoneName();
        String mos = IoUtil.getOsBrand();
        String mosv = IoUtil.getOsVersion();
        String cpuAbis = getCpuAbis();
        boolean isCa = hasCamera(context);
        String rv = getRadioVersion();
        String kerV = getKernelVersion();
        String gpu = getGlEsVersion2(context);
        String appKey = getAppKey(context);
        String pk = getPackageName(context);
        String v = getVersionName(context);
        int bd = getVersionCode(context);
        String chl = getChannel2(context);
        String mid = getPreinstalledChannel(context);
        String act = DeviceInfoCollector.encodeString(u);
        sessionKey = DeviceInfoCollector.encodeString(sessionKey);
        String virtualId = DeviceInfoCollector.getVirtualId(context);


        final JSONObject profile = new JSONObject();
        JsonUtils.putValue(profile, u, "u");
        JsonUtils.putValue(profile, imei, "imei");
        JsonUtils.putValue(profile, mac, "mac");
        JsonUtils.putValue(profile, androidId, "aid");
        JsonUtils.putValue(profile, dec, "dec");
        JsonUtils.putValue(profile, "a", "os");
        JsonUtils.putValue(profile, o, "o");
        JsonUtils.putValue(profile, osvi, "osvi");
        JsonUtils.putValue(profile, serial, "serial");
        JsonUtils.putValue(profile, m, "m");
        JsonUtils.putValue(profile, getDeviceName(context), "mn");
        JsonUtils.putValue(profile, br, "br");
        JsonUtils.putValue(profile, manu, "manu");
        JsonUtils.putValue(profile, dis, "dis");
        JsonUtils.putValue(profile, c, "c");
        JsonUtils.putValue(profile, cpuAbis, "cpu_i");
        JsonUtils.putValue(profile, DeviceInfoCollector.getCpuInfoSummary(), "cpu_m");
        JsonUtils.putValue(profile, r, "r");
        JsonUtils.putValue(profile, nt, "nt");
        JsonUtils.putValue(profile, op, "op");
        JsonUtils.putValue(profile, cn, "cn");
        JsonUtils.putValue(profile, l, "l");
        JsonUtils.putValue(profile, tz, "tz");
        JsonUtils.putValue(profile, mos, "mos");
        JsonUtils.putValue(profile, mosv, "mosv");
        JsonUtils.putValue(profile, "" + DeviceInfoCollector.getBatteryLevel(context) + "%", "bat");
        JsonUtils.putValue(profile, DeviceInfoCollector.getWifiSsid(context), "wf_n");
        JsonUtils.putValue(profile, DeviceInfoCollector.getWifiBssid(context), "wf_adr");
        JsonUtils.putValue(profile, isCa ? "1" : "0", "is_ca");
        JsonUtils.putValue(profile, rv, "rv");
        JsonUtils.putValue(profile, kerV, "ker_v");
        JsonUtils.putValue(profile, DeviceInfoCollector.getCpuUsage(), "cpu_l");
        JsonUtils.putValue(profile, gpu, "gpu_v");
        JsonUtils.putValue(profile, DeviceInfoCollector.getTotalMemory(context), "mem");
        JsonUtils.putValue(profile, DeviceInfoCollector.getFreeMemory(context), "spac");
        JsonUtils.putValue(profile, String.valueOf(DeviceInfoCollector.getUptime()), "lot");
        JsonUtils.putValue(profile, appKey, "id");

        // Build app's info.
        JsonUtils.putValue(profile, pk, "pk");
        JsonUtils.putValue(profile, v, "v");
        JsonUtils.putValue(profile, bd, "bd");
        JsonUtils.putValue(profile, chl, "chl");
        JsonUtils.putValue(profile, mid, "mid");
        JsonUtils.putValue(profile, "1.10.3", "sv");

        // Build activity's info.
        JsonUtils.putValue(profile, act, "act");
        JsonUtils.putValue(profile, sessionKey, "sk");
        JsonUtils.putValue(profile, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? serial : mac, "ux");
        JsonUtils.putValue(profile, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "2" : "1", "usa");
        JsonUtils.putValue(profile, virtualId, "ruid");

        // Build user's extra properties.
        ExtraParams extraParams = SessionManager.getCallback();
        if (extraParams != null) {
            Map<String, String> extras = extraParams.getExtras();
            if (extras != null && !extras.isEmpty()) {
                JSONObject extraJson = new JSONObject(extras);
                JsonUtils.mergeJson(profile, extraJson);
            }
        }
        return profile;
    }

    /**
     * Returns null instead of an empty object when SessionManager.fillUserInfo adds no entries.
     */
    static JSONObject getExtraJson(){
        Map<String, Object> extra = new HashMap<>();
        SessionManager.fillUserInfo(extra);

        JSONObject extraJson = null;
        if(!extra.isEmpty()){
            extraJson = new JSONObject(extra);
        }
        return extraJson;
    }

    /**
     * Null or empty input is returned unchanged; an Encryptor failure is printed and yields "".
     */
    static String encodeString(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        try {
            return Encryptor.encrypt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns SessionManager.isEnabled() as is; while it is true, the identifier getters in this
     * class return "" without querying the system.
     */
    static boolean isRestricted() {
        return SessionManager.isEnabled();
    }

    /**
     * Passes through SessionManager.getSessionFlag() unchanged.
     */
    public static boolean isSdkDisabled() {
        return SessionManager.getSessionFlag();
    }
}
