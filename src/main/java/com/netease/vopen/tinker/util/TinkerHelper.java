package com.netease.vopen.tinker.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.netease.vopen.app.VopenApplicationLike;

/**
 * Bookkeeping around a Tinker patch result: the installed patch version, when the last result was
 * handled, whether the app is in the background and waiting for the screen to go off.
 */
public class TinkerHelper {

    private static SharedPreferences prefs() {
        return VopenApplicationLike.context().getSharedPreferences("tinker_patch", Context.MODE_PRIVATE);
    }

    public static void onPatchHandled() {
        prefs().edit().putLong("patch_handled_time", System.currentTimeMillis()).apply();
    }

    public static void savePatchInfo(String patchVersion) {
        prefs().edit().putString("patch_version", patchVersion).apply();
    }

    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Calls back once, when the screen goes off.
     */
    public static class ScreenWaiter {

        public interface Callback {
            void onReady();
        }

        public ScreenWaiter(final Context context, final Callback callback) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    context.unregisterReceiver(this);
                    if (callback != null) {
                        callback.onReady();
                    }
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
