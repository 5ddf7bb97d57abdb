/*
 * Holds SDK settings and device and session values in static fields shared by the whole process,
 * with a subset persisted in the private SharedPreferences file "ntesepaddata". init restores the
 * persisted keys, keeping the current value whenever a stored one is absent or empty. Setters for
 * those keys update the field and also write the preference, while the other setters change memory
 * only and reset when the process restarts. readConfig and writeConfig fall back to AdManager's
 * application context when passed null, so calls that pass null need AdManager to supply a
 * context. Reads report an absent key or a failure as "", which getConfigOrDefault then replaces
 * with its default.
 */
package com.netease.newad.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.newad.AdManager;
import com.netease.newad.cache.AdCacheUtils;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.DeviceInfo;
import com.netease.newad.tool.StringUtils;

import java.io.File;

public class AdConfig {

    /**
     * Set only by init; it is false until init runs.
     */
    private static boolean initialized;
    private static final String logTag = AdConfig.class.getName();

    public static String platform = "android";
    private static String appId = "";
    private static String appName = "";
    private static String cachePath = "";
    private static String logPath = "";
    private static String loginUrs = "";
    private static String deviceId = "";
    private static String osVersion = "";
    private static String deviceModel = "";
    private static String appChannel = "";
    private static String serverUrl = "";
    private static String serverName = "";
    private static long initTime = 0;
    private static int networkType = 0;
    private static String carrier = "";
    private static String requestId = "";
    private static String store = "";
    private static String userToken = "";
    private static String sdkVersion = "";
    private static String sdkUserAgent;
    private static String longitude = "";
    private static String latitude = "";
    private static String cityCode = "";
    private static String virtualId = "";
    //screen
    private static int screenWidth = 0;
    private static int screenHeight = -1;
    private static int density = -1;
    private static int displayMode = -1;
    private static int orientation = -1;
    private static boolean enabled = true;
    //缓存策略
    private static String cacheStrategy = "1";

    public static int logLevel = 0;

    /**
     * The context is used only for the preference reads, and a null one falls back to AdManager's
     * context. loginUrs is restored in its stored encoded form and decoded later by getLoginUrs.
     */
    public static void init(boolean isInitialized, Context content) {
        initialized = isInitialized;
        loginUrs = getConfigOrDefault(content, "ad_loginURS", loginUrs);
        cachePath = getConfigOrDefault(content, "ad_cache_path", AdCacheUtils.getCacheDir2());
        logPath = getConfigOrDefault(content, "ad_log_path", AdCacheUtils.getLogDir());
        appChannel = getConfigOrDefault(content, "ad_appChannel", appChannel);
        store = getConfigOrDefault(content, "store", store);
        cacheStrategy = getConfigOrDefault(content, "cache_strategy", cacheStrategy);
    }

    public static String getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * The field holds the encoded token, so it is decoded on every read; a blank field returns ""
     * without decoding.
     */
    public static String getLoginUrs() {
        if (StringUtils.isBlank(loginUrs)) {
            return "";
        }
        return CommonUtils.decode(loginUrs);
    }

    /**
     * A blank token clears both the field and the preference, and any other token is encoded
     * before it is stored. If encoding throws, the exception is logged and the old value stays,
     * with nothing written.
     */
    public static void setLoginUrs(String ursToken) {
        try {
            if (StringUtils.isBlank(ursToken)) {
                loginUrs = "";
            } else {
                loginUrs = CommonUtils.encode(ursToken);
            }
            writeConfig(null, "ad_loginURS", loginUrs);
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + logTag + "-setURS方法-Exception-", e);
        }
    }

    public static String getSdkUserAgent() {
        return sdkUserAgent;
    }

    public static void setSdkVersion(String sdkVer) {
        sdkVersion = sdkVer;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setSdkUserAgent(String sdkUA) {
        sdkUserAgent = sdkUA;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId1) {
        appId = appId1;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName1) {
        appName = appName1;
    }

    /**
     * A blank path falls back to the default cache dir, which is not created here. A non-blank
     * path has its directory created when missing, though the mkdirs result is not checked. Either
     * way the path is persisted, so the next init restores it.
     */
    public static void setCachePath(String path) {
        if (StringUtils.isBlank(path)) {
            cachePath = AdCacheUtils.getCacheDir2();
        } else {
            cachePath = path;
            File directory = new File(cachePath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }
        AdConfig.writeConfig(null, "ad_cache_path", cachePath);
    }

    /**
     * Falls back to the default dir when the field is blank, for example if nothing was ever set
     * or persisted.
     */
    public static String getCachePath() {
        return StringUtils.isBlank(cachePath) ? AdCacheUtils.getCacheDir2() : cachePath;
    }

    public static void setLogPath(String path) {
        if (StringUtils.isBlank(path)) {
            logPath = AdCacheUtils.getLogDir();
        } else {
            logPath = path;
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }
        AdConfig.writeConfig(null, "ad_log_path", logPath);
    }

    public static String getLogPath() {
        return StringUtils.isBlank(logPath) ? AdCacheUtils.getLogDir() : logPath;
    }

    /**
     * Applied to the logger immediately and persisted as a decimal string, which getLogMaxSize
     * parses back.
     */
    public static void setLogMaxSize(long logMaxSize) {
        AdLog.setMaxFileSize(logMaxSize);
        AdConfig.writeConfig(null, "LOG_MAXSIZE", "" + logMaxSize);
    }

    /**
     * The default is 1024 * 1024 = 1048576 bytes; a stored value that fails to parse, such as
     * "abc", is logged and the default is returned.
     */
    public static long getLogMaxSize() {
        long maxSize = 1024 * 1024;
        try {
            String value = getConfigOrDefault(null, "LOG_MAXSIZE", "");
            if (!StringUtils.isBlank(value)) {
                maxSize = Long.parseLong(value);
            }
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + logTag + "-getLogMaxsize方法-Exception-", e);
        }
        return maxSize;
    }

    public static void setDeviceId(String deviceId1) {
        deviceId = deviceId1;
    }

    /**
     * A blank field makes every call query DeviceInfo again, because the result is not stored back
     * into the field.
     */
    public static String getDeviceId() {
        return StringUtils.isBlank(deviceId) ? DeviceInfo.getDeviceId() : deviceId;
    }

    public static void setScreenWidth(int screenWidth1) {
        screenWidth = screenWidth1;
    }

    public static void setScreenHeight(int screenHeight1) {
        screenHeight = screenHeight1;
    }

    public static void setDensity(int density1) {
        density = density1;
    }

    public static void setDisplayMode(int displayMode1) {
        displayMode = displayMode1;
    }

    public static void setOrientation(int orientation1) {
        orientation = orientation1;
    }

    public static void setOsVersion(String osVersion1) {
        osVersion = osVersion1;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static void setDeviceModel(String deviceModel1) {
        deviceModel = deviceModel1;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Kept in memory only, unlike the channel and store values, which are persisted.
     */
    public static void setUserToken(String token) {
        userToken = token;
    }

    public static String getUserToken() {
        return userToken;
    }

    /**
     * In memory only, so it returns to true in a new process.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A null channel is kept in memory, but writeConfig refuses null and the previously persisted
     * value remains.
     */
    public static void setAppChannel(String appChannel1) {
        appChannel = appChannel1;
        writeConfig(null, "ad_appChannel", appChannel1);
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static String getStore() {
        return store;
    }

    public static void setStore(String store1) {
        store = store1;
        writeConfig(null, "store", store);
    }

    /**
     * initTime records the moment of this call, not the moment of init.
     */
    public static void setServerInfo(String serverUrl1, String serverName1, int network, String carrier1) {
        serverUrl = serverUrl1;
        serverName = serverName1;
        initTime = CommonUtils.getCurrentTime();
        networkType = network;
        carrier = carrier1;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getServerName() {
        return serverName;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static String getCarrier() {
        return carrier;
    }

    public static String getRequestId() {
        return requestId;
    }

    public static void setRequestId(String requestId1) {
        requestId = requestId1;
    }

    /**
     * Both null and "" map to the default; because readConfig reports an absent key or a failure
     * as "", the default is used in those cases too.
     */
    public static String getConfigOrDefault(Context context, String key, String defaultValue) {
        String value = readConfig(context, key);
        return value != null && value.length() > 0 ? value : defaultValue;
    }

    /**
     * An empty or null key returns "" without touching preferences. Any exception while resolving
     * the fallback context or reading is logged and also yields "".
     */
    public static String readConfig(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            if (context == null) {
                context = AdManager.getInstance().getContext().getApplicationContext();
            }

            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("ntesepaddata", Context.MODE_PRIVATE);
                return prefs.getString(key, "");
            }
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + logTag + "-readConfig方法-Exception-", e);
        }
        return "";
    }

    /**
     * A null key or value returns false without writing. true only means the edit was queued:
     * apply commits to disk asynchronously, so a crash right after could lose it.
     */
    public static boolean writeConfig(Context context, String key, String value) {
        if (key != null && value != null) {
            try {
                if (context == null) {
                    context = AdManager.getInstance().getContext().getApplicationContext();
                }
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences("ntesepaddata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, value);
                    editor.apply();
                    return true;
                }
            } catch (Exception e) {
                AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + logTag + "-setConfig方法-Exception-", e);
            }
        }
        return false;
    }

    /**
     * The first call stores the current time and later calls return that same value, giving a
     * first-use timestamp that survives restarts. readConfig never returns null, so the length
     * check cannot throw; an unparsable stored value is logged and 0 is returned.
     */
    public static long getPersistedTime() {
        long persistedTime = 0;
        try {
            String str = readConfig(null, "da_persistedTime");
            if (str.length() <= 0) {
                persistedTime = CommonUtils.getCurrentTime();
                AdConfig.writeConfig(null, "da_persistedTime", Long.toString(persistedTime));
            } else {
                persistedTime = Long.parseLong(str);
            }
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_" + logTag + "-getPersistedTime方法-Exception-", e);
        }
        return persistedTime;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude1) {
        longitude = longitude1;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude1) {
        latitude = latitude1;
    }

    public static String getCityCode() {
        return cityCode;
    }

    public static void setCityCode(String cityCode1) {
        cityCode = cityCode1;
    }

    public static String getVirtualId() {
        return virtualId;
    }

    public static void setVirtualId(String virtualId1) {
        virtualId = virtualId1;
    }

    /**
     * The blacklist kept under "ad_blacklist" in the preferences, "" when none.
     */
    public static String getBlacklist() {
        return getConfigOrDefault(null, "ad_blacklist", "");
    }
}
