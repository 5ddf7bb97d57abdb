/*
 * Controls whether the status bar is transparent and whether its icons are dark. setStatusBarStyle
 * makes the bar transparent, with content drawn beneath it. applyLightStatusBar tries two
 * reflection-based vendor paths, then the standard light-status-bar flag, and reports which one
 * applied. The standard path rebuilds the decor view's flags from those already set, so layout and
 * fullscreen choices survive an icon color change.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.vopen.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * 配置状态栏透明效果，状态栏字体的颜色
     *
     * @param activity
     */
    public static void setStatusBarStyle(Activity activity, boolean isDarkMode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            // The translucent flags must be cleared, because while they are set the window ignores
            // setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //api23以上
                if (isDarkMode) {
                    // 深色图标, 黑色文字
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // 白色图标
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Below API 23 the light-status-bar flag does nothing, so the bar is painted with
                // the black color resource instead.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 状态栏字体的颜色
     *
     * @param activity
     */
    public static int applyLightStatusBar(Activity activity, boolean isDarkMode) {
        // Returns 1 or 2 for the first or second reflective path and 3 when only the standard flag
        // applied. Returns 0 below API 19, or when both reflective paths fail below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // miui
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                boolean miui = setMiuiDarkIcon(activity.getWindow(), isDarkMode);
                if (miui) {
                    return 1;
                }
            }
            // flyme
            boolean flyme = setMeizuDarkIcon(activity.getWindow(), isDarkMode);
            if (flyme) {
                return 2;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setSystemUiDarkMode(activity.getWindow(), isDarkMode);
                return 3;
            }
        }
        return 0;
    }

    public static boolean setMiuiDarkIcon(Window window, boolean darkMode) {
        // Stays false unless every reflective step succeeds; exceptions, such as the class being
        // absent, are swallowed.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;

                Class layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams
                        .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);

                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                // setExtraFlags takes a value and a mask. Passing the flag as the mask, with
                // either the flag or 0 as the value, sets or clears only that bit.
                extraFlagField.invoke(window, darkMode ? darkModeFlag : 0,
                        darkModeFlag);//修改miui状态栏字体颜色
                result = true;

            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean setMeizuDarkIcon(Window window, boolean darkMode) {
        boolean result = false;
        if (window != null) {
            setSystemUiDarkMode(window, darkMode);
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON"); //全局变量定义在WindowManager.LayoutParams里
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static field, so it is read with null; the flags word belongs to
                // this window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkMode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The window re-applies its attributes only through setAttributes, so the changed
                // bit takes effect here.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Copies six layout and visibility flags already on the decor view onto the seed. The
     * light-status-bar flag is not among them, so a seed without it clears dark icons. For
     * example, a decor value of LAYOUT_STABLE | LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR with seed
     * LAYOUT_STABLE gives LAYOUT_STABLE | LAYOUT_FULLSCREEN.
     */
    private static int buildSystemUiFlags(Window window, int flagVal) {
        flagVal = addFlagIfSet(window, flagVal, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        flagVal = addFlagIfSet(window, flagVal, View.SYSTEM_UI_FLAG_FULLSCREEN);
        flagVal = addFlagIfSet(window, flagVal,
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        flagVal = addFlagIfSet(window, flagVal, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        flagVal = addFlagIfSet(window, flagVal, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        flagVal = addFlagIfSet(window, flagVal,
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return flagVal;
    }

    public static int addFlagIfSet(Window window, int flagVal, int targetFlag) {
        // All bits of targetFlag must be set, not just some of them.
        if ((window.getDecorView().getSystemUiVisibility() & targetFlag) == targetFlag) {
            return flagVal | targetFlag;
        } else {
            return flagVal;
        }
    }

    private static boolean setSystemUiDarkMode(Window window, boolean darkMode) {
        int flagVal = buildSystemUiFlags(window, darkMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.getDecorView().setSystemUiVisibility(flagVal);
        return true;
    }
}
