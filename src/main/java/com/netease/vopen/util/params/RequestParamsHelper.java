package com.netease.vopen.util.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.DeviceInfoHelper;

import java.util.Map;

/**
 * The parameters every list request carries besides its own: system, device id and app version.
 * Empty values are left out rather than sent as empty keys.
 */
public class RequestParamsHelper {

    public static void addCommonParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        put(params, "sys", "android");
        put(params, "did", DeviceInfoHelper.getDeviceId());
        put(params, "ver", getVersionName());
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static String getVersionName() {
        try {
            Context context = VopenApplicationLike.context();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
