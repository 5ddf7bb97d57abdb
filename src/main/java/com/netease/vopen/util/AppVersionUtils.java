/*
 * Reads the installed app's version name and version code from PackageManager and builds a display
 * string from them. It also offers two small helpers for URLs and tokens. getBuildVersion combines
 * the name with the code, or with a fixed number when debug logging is on and the channel is 163.
 * It keeps the result in a static field, so later calls skip PackageManager.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.channel.ChannelUtil;
import com.netease.vopen.util.crypto.TokenEncryptor;

public class AppVersionUtils {

    private static String clientVersion;
    private static String channel;
    /**
     * Public and mutable: assigning null or an empty string here makes the next getBuildVersion
     * call rebuild the string.
     */
    public static String cachedBuildVersion;

    /**
     * 生成形如 "V{版本名}-build{版本号}" 的版本串，结果会被缓存
     */
    public static String getBuildVersion(Context ctx) {
        if (cachedBuildVersion == null || cachedBuildVersion.length() == 0) {
            StringBuilder sb = new StringBuilder();
            // For example, version name 7.2.0 and code 123 give V7.2.0-build123.
            sb.append("V").append(getClientVersion(ctx)).append("-").append("build");
            if (ApiEndpoints.debugLogEnabled && getChannel(ctx).equals("163")) {
                sb.append("20160720");
            } else {
                sb.append(getClientCode(ctx));
            }
            cachedBuildVersion = sb.toString();
        }
        return cachedBuildVersion;
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }

    /**
     * 获得用户手机当前版本号
     */
    public static String getClientVersion(Context ctx) {
        if (ctx == null) {
            UiLog.logVerbose("Util", "invalid input when calling getClientVersion()");
            return "";
        }
        String clientVer = "";
        try {
            // A package that is not found gives 0.0.0. A null versionName is returned as null,
            // because trim runs only on a non-null value.
            clientVer = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            UiLog.logVerbose("Util", "failed to get version");
            clientVer = "0.0.0";
        }
        if (clientVer != null)
            clientVer = clientVer.trim();
        UiLog.logVerbose("Util", "clientVer = " + clientVer);
        return clientVer;
    }

    /**
     * 获得用户手机当前版本号
     */
    public static int getClientCode(Context ctx) {
        if (ctx == null) {
            UiLog.logVerbose("Util", "invalid input when calling getClientCode()");
            return 0;
        }
        try {
            // A null ctx gives 0. When the package is not found or any other exception occurs, the
            // method falls through to a fixed fallback code.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            UiLog.logVerbose("Util", "failed to get version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 20151230;
    }

    public static String appendCursor(String url, String cursor) {
        // Appends cursor as given, with no encoding, so url must already hold a query string. For
        // example, ("list?a=1", "5") gives "list?a=1&cursor=5".
        return url + "&cursor=" + cursor;
    }

    /**
     * encrypted token to reduce security risk
     */
    public static String encryptToken(String token) {
        // Wraps the token in a form-style string with an empty userip and encryptResult=0, then
        // passes it to TokenEncryptor with the application context.
        return TokenEncryptor.encrypt(VopenApplicationLike.context(), "token=" + token + "&userip=&encryptResult=0");
    }
}
