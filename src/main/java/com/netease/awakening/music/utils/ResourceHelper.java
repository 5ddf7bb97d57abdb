/*
 * Resolves a color attribute from the app's manifest theme.
 */
package com.netease.awakening.music.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

public class ResourceHelper {
    /**
     * Builds a context for the app's own package, applies the theme from its ApplicationInfo and
     * reads attribute id. An attribute the theme does not set yields defaultColor, while any
     * exception is logged and the method returns 0.
     */
    public static int getThemeColor(Context context, int id, int defaultColor) {
        int color = 0;
        String packname = context.getPackageName();
        try {
            // 拿到主题的上下文
            Context themeContext = context.createPackageContext(packname, 0);
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packname, 0);
            themeContext.setTheme(appInfo.theme);
            // 获取主题中的属性值
            TypedArray a = themeContext.getTheme().obtainStyledAttributes(new int[]{id});
            color = a.getColor(0, defaultColor);
            a.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return color;
    }
}
