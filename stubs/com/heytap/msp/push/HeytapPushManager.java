// Stand-in for the OPPO (HeyTap) push manager (vendor push service not available here).
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    /** No HeyTap service runs here: registration reports error -1 through the callback. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(-1, "push service not supported");
        }
    }
}
