// Stand-in for the mobile analysis SDK (not available here): logs sessions and events; nothing is sent.
package com.netease.mobileanalysis;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
    private static final String TAG = "MobileAgent";

    public static void getErrorOnCreate(Context context) {
        Log.d(TAG, "crash capture on for " + context.getClass().getSimpleName());
    }

    public static void sessionStart(Context context) {
        Log.d(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void sessionEnd(Context context) {
        Log.d(TAG, "session end " + context.getClass().getSimpleName());
    }

    public static void setEvent(Context context, String event, String label) {
        Log.d(TAG, "event " + event + ": " + label);
    }
}
