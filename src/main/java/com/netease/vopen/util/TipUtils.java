/*
 * Shows a short tip through LoadingDialog in its DEFAULT style, with a ToastConfig that sets a
 * 2000 ms duration. The three methods differ only in how the message is given, as text or a string
 * resource, and in the host, a ViewGroup or a view id. A null activity shows nothing.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastConfig;
import com.netease.vopen.view.toast.ToastStyle;

/**
 * @Description 展示提示工具
 */
public class TipUtils {

    /**
     * 展示提示信息，默认显示2秒
     */
    public static void showTip(Activity activity, String message, ViewGroup parent) {
        if (activity != null) {
            LoadingDialog.make(activity, message, ToastStyle.DEFAULT, parent).setConfig(new ToastConfig.ToastConfigBuilder().setDuration(2000).build()).show();
        }
    }

    /**
     * The view id is passed to LoadingDialog.make as the host, in place of a ViewGroup.
     */
    public static void showTipWithResId(Activity activity, int msgResId, int viewId) {

        if (activity != null) {
            LoadingDialog.make(activity, msgResId, ToastStyle.DEFAULT, viewId).setConfig(new ToastConfig.ToastConfigBuilder().setDuration(2000).build()).show();
        }
    }

    /**
     * 展示提示信息，默认显示2秒
     */
    public static void showTipResInGroup(Activity activity, int msgResId, ViewGroup parent) {

        if (activity != null) {
            LoadingDialog.make(activity, msgResId, ToastStyle.DEFAULT, parent).setConfig(new ToastConfig.ToastConfigBuilder().setDuration(2000).build()).show();
        }
    }
}
