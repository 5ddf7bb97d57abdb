/*
 * Helpers that show, hide or toggle the system soft keyboard through InputMethodManager. Showing
 * needs a concrete view, which is made focusable and focused first. Hiding needs only that view's
 * window token. hideKeyBoard works without a known view: it asks the activity's decor view for
 * whatever currently has focus, then hides through that view. Each entry point returns quietly on
 * null input or when the input method service is unavailable.
 */
package com.netease.vopen.publish.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

/**
 * P&L - 系统键盘相关工具类
 */
public class KeyBoardUtils {

    /**
     * 打开键盘
     * @param view
     */
    public static void showSoftInput(final View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        // The input method shows the keyboard for the focused view, so the view is made focusable,
        // including in touch mode, and takes focus before the request.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        //打开键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up even when it was not opened by an explicit user
            // action.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 关闭键盘
     * @param view
     */
    public static void hideSoftInput(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the window token, so any view attached to the same window works; a
            // detached view has a null token and nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(Context context) {

        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggling shows the keyboard when hidden and hides it when shown, so two calls in a
            // row restore the first state.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

    }

    /**
     * 允许调用端不清楚具体View情况下 隐藏键盘
     * @param activity
     */
    public static void hideKeyBoard(FragmentActivity activity) {
        // If nothing in the window has focus, the view is null and the keyboard is left alone.
        View view = getFocusView(activity);
        if (view != null) {
            try {

                hideSoftInput(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static View getFocusView(FragmentActivity activity) {
        View view;

        try {
            // A null activity or window throws here; the exception is caught and null is returned
            // instead.
            view = activity.getWindow().getDecorView().findFocus();
        } catch (Exception e) {
            e.printStackTrace();

            view = null;
        }

        return view;
    }

    /**
     * 获取底部虚拟按键栏的高度，
     * 在有些全面屏手机上，键盘弹起时底部会有空白，根本原因是键盘区域没有去除虚拟动态栏区域，
     * 而底部虚拟按键可能已经又一次出现出来导致的
     * @param activity
     * @return
     */
    private static int getSoftButtonsBarHeight(Activity activity) {
        // getMetrics reports the usable area, which leaves out the on-screen navigation bar, while
        // getRealMetrics reports the whole display.
        DisplayMetrics metrics = new DisplayMetrics();//这个方法获取可能不是真实屏幕的高度

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);//获取当前屏幕的真实高度
        int realHeight = metrics.heightPixels;
        // Example: a real height of 2340 px and a usable height of 2210 px give 130 px for the
        // bar; equal heights give 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
}
