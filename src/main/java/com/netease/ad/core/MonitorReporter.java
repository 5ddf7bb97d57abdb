/*
 * Sends ad exposure and click pings named by a monitor type. Nothing is sent until the public
 * enabled flag is set to true, and both type and address need at least two characters. Type
 * mmaMonitor goes to the shared tracker from cn.com.mma.mobile.tracking.api when the CPU check
 * passes; other types go through sendMonitor, which accepts only a fixed set of type names.
 */
package com.netease.ad.core;

import com.netease.ad.net.FeedbackRequester;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;
import com.netease.ad.util.SystemInfo;

public class MonitorReporter {
    public static boolean enabled = false;
    private static boolean initialized = false;

    private static int cpuMask = 0x0001; // arm
    private static String cpuName = ""; //  "arm" "x86"

    private static String replaceMacros(String uriStr) {
        // Fills the two placeholders: [M_ADIP] gets the loopback address and [M_MAC] gets the
        // value of SystemInfo.getImei().
        String replaced = uriStr.replace("[M_ADIP]","127.0.0.1");
        return replaced.replace("[M_MAC]",SystemInfo.getImei());
    }

    public static void reportClick(final String type, final String click) {
        if (!enabled) return;
        // The length checks reject null, empty and one-character strings before any logging.
        if (type == null || type.length() <= 1) return;
        if (click == null || click.length() <= 1) return;

        AdLog.log("OnClick : " + type + " : " + click);

        if (type.equals("mmaMonitor")) {
            if ( isCpuSupported()) {
                cn.com.mma.mobile.tracking.api.Countly smartTracker = cn.com.mma.mobile.tracking.api.Countly.sharedInstance();
                smartTracker.onClick(click);
            }
        } else {
            sendMonitor(type,click);
        }
    }

    public static void reportExpose(final String type, final String expose) {
        if (!enabled) return;
        if (type == null || type.length() <= 1) return;
        if (expose == null || expose.length() <= 1) return;

        AdLog.log("OnExpose : " + type + " : " + expose);

        if (type.equals("mmaMonitor")) {
            if (isCpuSupported()) {
                cn.com.mma.mobile.tracking.api.Countly smartTracker = cn.com.mma.mobile.tracking.api.Countly.sharedInstance();
                smartTracker.onExpose(expose);
            }
        } else {
            sendMonitor(type,expose);
        }
    }

    public static void sendMonitor(final String type, final String uri) {
        if (CommonUtil.isEmpty(type) || CommonUtil.isEmpty(uri)) {
            return;
        }
        String uri_replaced = uri;
        
        // admaster and neteasy urls are sent as given, miaozhen urls have their placeholders
        // replaced first, and every other type is dropped silently.
        if (type.equals("admaster") || type.equals("neteasy")) {
            // sent without macro replacement
        } else if (type.equals("miaozhen")) {
            uri_replaced = replaceMacros(uri);
        } else {
            //unknown type
            return;
        }
        
        FeedbackRequester requester = new FeedbackRequester(uri_replaced);
        // No listener is attached, so the outcome of the request is not observed here.
        requester.request(null);
    }

    protected static boolean isCpuSupported() {
        int cpuType = 1;
        try {
            // Maps the name to a bit: arm 1, x86 2, mips 4, anything else 1; e.g. an empty name
            // gives 1, which passes the default mask, while x86 gives 2 and fails it.
            cpuType = cpuName.contains("arm") ? 1 : cpuName.contains("x86") ? 2 : cpuName.contains("mips") ? 4 : 1;
        } catch (Exception e) {
        }
        return (cpuType & cpuMask) != 0;
    }
}
