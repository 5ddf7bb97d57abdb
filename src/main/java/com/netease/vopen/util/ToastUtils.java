/*
 * Shows toasts in two ways. The three Activity-based show methods build a NORMAL-style
 * LoadingDialog inside a given parent and display it with duration 2000. The other static methods
 * pass their message or text id straight to ToastUtil's short or long toast.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastConfig;
import com.netease.vopen.view.toast.ToastStyle;

public class ToastUtils {
    /**
     * 显示通用Toast
     */
    public static void show(Activity activity, String toastString, final ViewGroup parent) {
        // A null activity makes the call do nothing; parent is passed on as given.
        if (activity == null) {
            return;
        }

        // Each call makes a new LoadingDialog. The config is set before show, so the duration
        // applies to this display.
        LoadingDialog loadingDialog = LoadingDialog.make(activity, toastString, ToastStyle.NORMAL, parent);
        ToastConfig info = new ToastConfig.ToastConfigBuilder()
                .setDuration(2000)
                .build();
        loadingDialog.setConfig(info).show();
    }

    /**
     * Takes the id of the parent view instead of the ViewGroup itself and passes it on to
     * LoadingDialog.make.
     */
    public static void show(Activity activity, int string, int parentId) {
        if (activity == null) {
            return;
        }

        LoadingDialog loadingDialog = LoadingDialog.make(activity, string, ToastStyle.NORMAL, parentId);
        ToastConfig info = new ToastConfig.ToastConfigBuilder()
                .setDuration(2000)
                .build();
        loadingDialog.setConfig(info).show();
    }

    public static void show(Activity activity, int string, final ViewGroup parent) {
        if (activity == null) {
            return;
        }

        LoadingDialog loadingDialog = LoadingDialog.make(activity, string, ToastStyle.NORMAL, parent);
        ToastConfig info = new ToastConfig.ToastConfigBuilder()
                .setDuration(2000)
                .build();
        loadingDialog.setConfig(info).show();
    }

    /** Fills the view of a custom-layout toast once it is inflated. */
    public interface ToastViewInitializer {
        void initView(View view);
    }

    // The app-wide toasts under the names the older screens call them by (see ToastUtil).
    public static void show(String msg) { ToastUtil.showShortToast(msg); }
    public static void show(int resId) { ToastUtil.showShortToast(resId); }
    public static void showToast(String msg) { ToastUtil.showShortToast(msg); }
    public static void showToast(int resId) { ToastUtil.showShortToast(resId); }
    /**
     * The Res-suffixed and unsuffixed int forms call the same ToastUtil method, so they differ
     * only in name.
     */
    public static void showToastRes(int resId) { ToastUtil.showShortToast(resId); }
    public static void showShortToast(String msg) { ToastUtil.showShortToast(msg); }
    public static void showShortToastRes(int resId) { ToastUtil.showShortToast(resId); }
    public static void showLongToast(String msg) { ToastUtil.showLongToast(msg); }
    public static void showLongToast(int resId) { ToastUtil.showLongToast(resId); }
    public static void showLongToastRes(int resId) { ToastUtil.showLongToast(resId); }

    /**
     * Unlike the other shortcuts, this one needs a Context, which it passes on with the text id to
     * ToastUtil.showRefreshToast.
     */
    public static void showRefreshSuccessToast(Context context, int textResId) {
        ToastUtil.showRefreshToast(context, textResId);
    }
}
