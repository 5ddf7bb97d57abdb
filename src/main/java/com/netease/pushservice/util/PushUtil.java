package com.netease.pushservice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Helpers of the push SDK's receivers: which installed package hosts the shared push service.
 */
public final class PushUtil {

    /** Action the push message service answers to. */
    private static final String SERVICE_ACTION = "netease.pomelo.push.dl.new.messageservice_V1";

    private PushUtil() {
    }

    /**
     * The package of the first installed service that answers the push service action, or null when
     * none does (callers then start their own package's service).
     */
    public static String getPushPackage(Context context) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(SERVICE_ACTION), 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        return services.get(0).serviceInfo.packageName;
    }

    /** How many push message services (NetEasePushMessageService_V*) of any app are running and started. */
    public static int getServiceCount(Context context) {
        int count = 0;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (info.started && info.service.getClassName().contains("com.netease.pushservice.core.NetEasePushMessageService_V")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The packages that registered a push domain (the keys of register_domain.dat), or null when none did. */
    public static Set<String> getRegisteredPackages() {
        Properties properties = ConfigReader.loadProperties("register_domain.dat");
        return properties == null ? null : properties.stringPropertyNames();
    }

    /** This app's push product key (manifest meta-data NETEASE_PRODUCT_KEY), "" when it has none. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("NETEASE_PRODUCT_KEY") != null) {
                return String.valueOf(info.metaData.get("NETEASE_PRODUCT_KEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.infoWithThrowable("PushUtil", "read meta-data failed", e);
        }
        return "";
    }
}
