package com.netease.mint.platform.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.mint.platform.core.AppChannel;

/**
 * The live room's short notices.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** A short toast in the host app's context. */
    public static void show(String msg) {
        show(AppChannel.getContext(), msg);
    }

    /** A short toast of a string resource. */
    public static void show(int resId) {
        show(AppChannel.getContext().getString(resId));
    }

    /** A short toast; an empty message shows none. */
    public static void show(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The same toasts, under the name the end page calls them by (duration: Toast's LENGTH_SHORT or LENGTH_LONG). */
    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg, int duration) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
