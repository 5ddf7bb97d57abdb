// Stand-in for the Xiaomi MiPush client (vendor push service not available here).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String regId;
    private static boolean enabled;

    public static void registerPush(Context context, String appId, String appKey) {
        enabled = true;
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void enablePush(Context context) {
        enabled = true;
    }

    public static void disablePush(Context context) {
        enabled = false;
    }
}
