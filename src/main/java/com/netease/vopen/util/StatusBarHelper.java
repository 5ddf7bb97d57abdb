/*
 * Sets up an activity's status bar. setTransparentStatusBar, from Lollipop on, lets content draw
 * behind a transparent status bar. setStatusBarDarkMode switches the status bar icons dark or
 * light. It tries a MIUI reflection hook, then a Flyme reflection hook, then the platform's
 * light-status-bar flag. Each vendor helper catches every exception and returns false when its
 * class, field or method is missing, so the caller falls through to the next option.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    /**
     * 透明显示状态栏
     *
     * @param activity 需要设置的activity
     */
    public static void setTransparentStatusBar(Activity activity, boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only without FLAG_TRANSLUCENT_STATUS, so the
            // translucent flags are cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Each setSystemUiVisibility call replaces all earlier flags. Below M, isDark has no
            // effect, because both branches set the same flags.
            if (isDark) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores the status bar colour
            // set next.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param activity 需要设置的 activity
     * @param darkIcon true   - 黑色字体图标
     *                 false - 白色字体图标
     * @return 1：MIUI
     * 2：Flyme
     * 3：android 原生方案
     * 0：失败
     */
    public static int setStatusBarDarkMode(Activity activity, boolean darkIcon) {
        // The hooks are tried in order and the first success wins. The native branch sets or
        // clears only LIGHT_STATUS_BAR and keeps the other system UI visibility flags. Before M,
        // when both hooks fail, the result stays 0.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//仅 4.4 以上版本支持
            // The MIUI hook runs first even on M and later, so when it succeeds the platform flag
            // is left untouched.
            if (setMiuiStatusBarDarkIcon(activity.getWindow(), darkIcon)) {
                result = 1;
            } else if (setMeizuStatusBarDarkIcon(activity.getWindow(), darkIcon)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = activity.getWindow().getDecorView();
                int vis = decor.getSystemUiVisibility();
                decor.setSystemUiVisibility(darkIcon ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//android6.0+系统
                result = 3;
            }
        }
        return result;
    }

    /**
     * 设置魅族状态栏字体图标颜色
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The constant field is static, so getInt(null) reads it. The bit is set or
                // cleared in the per-window meizuFlags, and setAttributes applies the change.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 设置小米状态栏字体图标颜色
     */
    public static boolean setMiuiStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            // setExtraFlags takes a value and a mask. Passing the flag as both sets it, and
            // passing 0 with the flag as mask clears it. The field is static, so the receiver
            // given to getInt is ignored.
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}
