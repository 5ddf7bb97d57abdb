package com.netease.pushservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The push settings of this app, in the SharedPreferences file "NetEasePushService" the push
 * services and receivers read: the server host and port, plus values stored by setValue. A key not
 * stored there is looked up in the manifest meta-data (NETEASE_DOMAIN ...).
 */
public class PushPreferences {
    public static final String NOT_EXIST = "value not exist.";
    private static final String TAG = Logger.getTag(PushPreferences.class);

    private final Context context;
    private final SharedPreferences preferences;

    public PushPreferences(String domain, int port, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = this.context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
        preferences.edit().putString("NETEASE_POMELO_HOST", domain).putInt("NETEASE_POMELO_PORT", port).commit();
    }

    /** The stored value, else the manifest meta-data, else "value not exist.". */
    public String getValue(String key) {
        Object value = preferences.getAll().get(key);
        if (value != null) {
            return String.valueOf(value);
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.infoWithThrowable(TAG, "read meta-data failed", e);
        }
        return NOT_EXIST;
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
