package com.netease.vopen.view.toast;

import android.app.Activity;
import android.view.ViewGroup;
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
    private ToastConfig config;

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

    // The tip is a toast over the whole activity, so the parent the caller names needs no use.
    public static LoadingDialog make(Activity activity, CharSequence text, ToastStyle style, ViewGroup parent) {
        return make(activity, text, style);
    }

    public static LoadingDialog make(Activity activity, int resId, ToastStyle style, ViewGroup parent) {
        return make(activity, resId, style);
    }

    public static LoadingDialog make(Activity activity, int resId, ToastStyle style, int parentId) {
        return make(activity, resId, style);
    }

    public LoadingDialog setConfig(ToastConfig config) {
        this.config = config;
        return this;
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
        // Toasts have two lengths: a configured duration above 2 s gets the long one.
        int length = config != null && config.getDuration() > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        current = Toast.makeText(activity.getApplicationContext(), text, length);
        current.show();
    }

    public static void dismiss() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
