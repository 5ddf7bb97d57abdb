// Stand-in for the Meizu push SDK manager (vendor push service not available here).
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
    }

    public static String getPushId(Context context) {
        return pushId;
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int type, boolean on) {
    }
}
