/*
 * Two package-manager helpers: one lists installed packages as label and package-name pairs, the
 * other sends the user to this app's store page. Both take a Context and keep no state between
 * calls.
 */
package com.netease.vopen.util.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.netease.vopen.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {
    /**
     * Plain holder filled by getInstalledApps; appName is the label loaded through the package
     * manager and packageName is the package id.
     */
    public static class AppInfo {
        public String appName;
        public String packageName;
    }

    public static List<AppInfo> getInstalledApps(Context context, boolean ignoreSystemPackage) {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // System packages are skipped only when ignoreSystemPackage is false; passing true
            // keeps them in the returned list.
            if (!ignoreSystemPackage && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            AppInfo appInfo = new AppInfo();
            appInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            appInfo.packageName = packageInfo.packageName;
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    public static void openMarketForRating(Context context) {
        String url = "market://details?id=" + context.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // resolveActivity guards startActivity, which would throw if nothing handles market URIs;
        // in that case a short toast asking for a rating is shown instead.
        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
        } else {
            ToastUtil.showShortToast("请去应用市场赏个好评吧~");
        }
    }
}
