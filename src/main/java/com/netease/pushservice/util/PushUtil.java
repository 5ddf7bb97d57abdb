package com.netease.pushservice.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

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
}
