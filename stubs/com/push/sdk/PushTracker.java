// Stand-in for the push SDK's screen tracker (vendor push SDK not available); remembers the screen in front.
package com.push.sdk;

import android.app.Activity;

public class PushTracker {

    private static String resumed;

    public static synchronized void onResume(Activity activity) {
        resumed = activity.getClass().getName();
    }

    public static synchronized void onPause(Activity activity) {
        if (activity.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }
}
