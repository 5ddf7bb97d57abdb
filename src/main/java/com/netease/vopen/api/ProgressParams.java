package com.netease.vopen.api;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.device.DeviceInfo;

import java.util.HashMap;

/**
 * Common params of the learning feedback posts (a comment published or replied to on a course):
 * user, device and system, with the course's pid and mid added per call. Values are read at each
 * call, so a later sign-in is seen; empty values are left out.
 */
public class ProgressParams {
    private static ProgressParams sInstance;

    private final Context context;

    private ProgressParams(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ProgressParams getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProgressParams(context);
        }
        return sInstance;
    }

    public HashMap<String, String> buildParams(String pid, String mid) {
        HashMap<String, String> params = new HashMap<>();
        put(params, "ursid", LoginUserInfo.getUserId());
        put(params, "uuid", DeviceInfo.getUuid());
        put(params, "sys", "Android");
        put(params, "did", DeviceInfo.getUdid(context));
        put(params, "mac", DeviceInfo.getMacAddress(context));
        put(params, "ver", DeviceInfo.getOsVersion());
        params.put("pid", pid);
        params.put("mid", mid);
        return params;
    }

    private static void put(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
