package com.netease.vopen.view.toast;

import android.app.Activity;
import android.widget.Toast;

/**
 * A short tip over the current activity. make/create/makeToast build it, show puts it on screen;
 * the static dismiss takes down the one shown last.
 */
public class LoadingDialog {
    private static Toast current;

    private final Activity activity;
    private final CharSequence text;
    private final ToastStyle style;

    private LoadingDialog(Activity activity, CharSequence text, ToastStyle style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public static LoadingDialog make(Activity activity, int resId, ToastStyle style) {
        return new LoadingDialog(activity, activity.getString(resId), style);
    }

    public static LoadingDialog make(Activity activity, CharSequence text, ToastStyle style) {
        return new LoadingDialog(activity, text, style);
    }

    public static LoadingDialog create(Activity activity, int resId, ToastStyle style) {
        return make(activity, resId, style);
    }

    public static LoadingDialog makeToast(Activity activity, int resId, ToastStyle style) {
        return make(activity, resId, style);
    }

    public ToastStyle getStyle() {
        return style;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        current = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        current.show();
    }

    public static void dismiss() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
