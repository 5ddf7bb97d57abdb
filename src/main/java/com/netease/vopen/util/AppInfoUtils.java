/*
 * Reads the app's version, manifest metadata and channel through the package manager, and builds
 * URL and token parameter strings. getAppVersion joins "V", the version name, "-build" and a build
 * suffix, then keeps the result in versionString so later calls skip the lookups. getDomain and
 * getDaKey each cache one manifest metadata value in a static field. The token string is encrypted
 * with AesUtils before it is returned.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.recordsync.channel.ChannelUtil;
import com.netease.vopen.util.crypto.AesUtils;
import com.netease.vopen.crash.Logger;

public class AppInfoUtils {


    /**
     * Public and static, so any caller can overwrite it; getAppVersion rebuilds it only while it
     * is null or empty.
     */
    public static String versionString = null;
    private static String cachedDomain = null;
    private static String cachedDaKey = null;

    /**
     * 获取应用版本。
     *
     * @param context 上下文。
     * @return 返回应用版本。
     */
    public static String getAppVersion(Context context) {

        //格式为Vxx.xx-build
        if (versionString == null || versionString.length() == 0) {
            StringBuilder version = new StringBuilder();
            version.append("V");
            version.append(getClientVersionName(context));
            version.append("-build");

            // With debug logging on and channel "163", the suffix is a fixed literal instead of
            // the version code. Otherwise, for example, name "5.2.0" and code 120 give
            // "V5.2.0-build120".
            if (Logger.debugEnabled && getChannel(context).equals("163")) {
                version.append("20160720");
            } else {
                version.append(getClientVersionCode(context));
            }
            versionString = version.toString();
        }
        return versionString;
    }

    /**
     * 获取应用Manifest中所配置的MetaData。
     *
     * @param context 上下文。
     * @param key     MetaData的key值。
     * @return 返回Manifest中MetaData的值。
     */
    public static String getMetaData(Context context, String key) {
        // Stays null when the package lookup fails, the application has no metadata bundle, or the
        // key is absent.
        String result = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                result = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * 获取配置的域名
     */
    public static String getDomain(Context context) {
        // A null lookup result is stored as null, so the manifest is read again on every call
        // until the key exists.
        if (cachedDomain == null) {
            cachedDomain = getMetaData(context, "NETEASE_DOMAIN");
        }
        return cachedDomain;
    }

    /**
     * 渠道号
     */
    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }

    /***
     * 获取数据分析的key
     */
    public static String getDaKey(Context context) {
        // Unlike getDomain, an empty cached value also triggers a new lookup.
        if (TextUtils.isEmpty(cachedDaKey)) {
            cachedDaKey = getMetaData(context, "DAKEY");
        }
        return cachedDaKey;
    }


    /**
     * 获取软件版本号
     *
     * @param context: 用于获取版本号的activity
     * @return 当前应用的版本号
     */
    public static String getClientVersionName(Context context) {
        // A null context returns "" rather than this default. A failed lookup returns "0.0.0". A
        // found name is trimmed, and a null name is returned as null.
        String defaultVersion = "0.0.0";
        if (context == null) {
            Logger.logError("Util", "invalid input when calling getClientVersion()");
            return "";
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            defaultVersion = info.versionName;
        } catch (NameNotFoundException e) {
            Logger.logError("Util", "failed to get version");
        }
        if (defaultVersion != null) {
            defaultVersion = defaultVersion.trim();
        }
        return defaultVersion;
    }

    /**
     * 获取软件版本号
     *
     * @param context 用于获取版本号的activity
     * @return 当前应用的版本号
     */
    public static int getClientVersionCode(Context context) {
        // A null context returns 0. A failed lookup returns this default instead of the real code.
        int defaultVersion = 20151230;
        if (context == null) {
            Logger.logError("Util", "invalid input when calling getClientCode()");
            return 0;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            defaultVersion = info.versionCode;
        } catch (NameNotFoundException e) {
            Logger.logError("Util", "failed to get version");
        }
        return defaultVersion;
    }

    /**
     * Keeps the first 10 characters, so "abcdefghijkl" gives "abcdefghij"; shorter strings come
     * back unchanged. A null string throws.
     */
    public static String truncateTo10(String str) {
        return str.length() >= 10 ? str.substring(0, 10) : str;
    }


    /**
     * 添加游标参数
     */
    public static String appendCursor(String url, String cursor) {
        // Adds the cursor with "&" and no encoding, so the url should already carry a query part.
        return url + "&cursor=" + cursor;
    }

    /**
     * 登录token参数
     */
    public static String buildTokenParams(String token) {
        // The plain text is "token=<token>&userip=&encryptResult=0"; only its encrypted form
        // leaves this method.
        StringBuilder builder = new StringBuilder();
        builder.append("token=").append(token);
        builder.append("&userip=").append("");
        builder.append("&encryptResult=").append("0");
        String tokenParams = AesUtils.encrypt(VopenApplicationLike.context(),
                builder.toString());
        return tokenParams;
    }
}
