/*
 * Records how the app was opened. markHomeOpen, markH5Open and markPushOpen store a Bundle on the
 * application object with a start_type of "home", "h5" or "push"; reportLaunchEvent later reads
 * it, maps it to an open type and forwards it through recordOpen to GalaxyReporter, then clears it
 * so one launch is reported once. sendActiveUser separately requests the active-user endpoint with
 * the device UDID.
 */
package com.netease.vopen.util.stat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.galaxy.GalaxyReporter;

import java.util.Map;

public class OpenEventRecorder {
    public static void onAppStart() {
    }

    public static void reportLaunchEvent() {

        Bundle bundle = VopenApplicationLike.getInstance().getOpenBundle();
        if (bundle == null) return;
        String startType = bundle.getString("start_type");
        // A bundle without start_type returns here, before the clear below, so it stays stored.
        if (TextUtils.isEmpty(startType)) return;

        if (TextUtils.equals(startType, "home")) {
            UiLog.logInfo("OPEN_EVENT", "自然启动上传DA");
            String spsc = "";
            try {
                // getString returns null for a missing key, so the "" default can be replaced by
                // null.
                spsc = bundle.getString("spsc");
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordOpen("independentopen", "", spsc);
        } else if (TextUtils.equals(startType, "h5")) {
            UiLog.logInfo("OPEN_EVENT", "H5_OPEN_EVENT 事件");
            String uri = "";
            String spsc = "";
            try {
                uri = bundle.getString("uri");
                spsc = bundle.getString("spsc");
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordOpen("linkbackopen",uri,spsc);

        } else if (TextUtils.equals(startType, "push")) {
            UiLog.logInfo("OPEN_EVENT", "PUSH_OPEN_EVENT 事件");
            String pushId = "";
            try {
                pushId = bundle.getString("push_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The push ID goes in the uri slot of recordOpen, with an empty spsc.
            recordOpen("pushopen",pushId,"");

        }


        // Runs for any start_type that reached this point, including unknown ones that reported
        // nothing.
        VopenApplicationLike.getInstance().setOpenBundle(null);

    }

    public static void trackEvent(Context context, String eventId, Map<String, ? extends Object> attributes) {

    }

    public static void markHomeOpen(String referrer) {
        Bundle bundle = new Bundle();
        bundle.putString("start_type", "home");
        bundle.putString("spsc", referrer);
        VopenApplicationLike.getInstance().setOpenBundle(bundle);
    }

    public static void markH5Open(String eventId, String userAgent, String urlFrom, String openFrom, String
            openMode) {
        Bundle bundle = new Bundle();
        bundle.putString("start_type", "h5");
        // reportLaunchEvent reads only uri and spsc from this bundle; openMode is the value stored
        // as spsc.
        bundle.putString("uri", eventId);
        bundle.putString("ua", userAgent);
        bundle.putString("url", urlFrom);
        bundle.putString("call_type", openFrom);
        bundle.putString("spsc", openMode);
        VopenApplicationLike.getInstance().setOpenBundle(bundle);
    }

    public static void markPushOpen(String eventId, int pushType) {
        // Maps the push type code to a page code: 3 to "3", 50 to "4", 2 to "2", 12 to "6", 11 to
        // "7", 90 to "8", anything else to "". For example, pushType 50 becomes "4".
        String pagePushType = pushType == 3 ? "3" : (pushType == 50 ? "4" : (pushType == 2 ? "2" : (pushType == 12 ? "6" : (pushType == 11 ? "7" : (pushType == 90 ? "8" : "")))));
        Bundle bundle = new Bundle();
        bundle.putString("start_type", "push");
        bundle.putString("push_id", eventId);
        // push_type is always "1", whatever pushType is.
        bundle.putString("push_type", "1");
        bundle.putString("push_page", pagePushType);
        VopenApplicationLike.getInstance().setOpenBundle(bundle);
    }

    public static void sendActiveUser() {
        // Every callback method is empty, so the response and any failure are ignored.
        NetworkCallback callback = new NetworkCallback() {

            @Override
            public void onPreExecute(int requestId) {

            }

            @Override
            public void networkCallBack(int requestId, Bundle param, NetResponse response) {
            }

            @Override
            public void onCancelled(int requestId) {
            }

            public String toString() {
                return "ActiveUser";
            }
        };

        // The UDID is the only query parameter, appended as uuid.
        String url = ApiEndpoints.activeUserSubmitUrl + "?uuid=" + DeviceInfo.getUdid(VopenApplicationLike.context());
        NetworkManager.getInstance().startRequest(callback, 0, null, url);


    }

    private static void recordOpen(String openType, String uri, String spsc) {
        UiLog.logInfo("OPEN_EVENT", "recordOpen: recordOpen = " + openType);
        // Passes AppCache.isNewDaySinceLastOpen() first, then uri, openType and spsc in that
        // order, which differs from this method's parameter order.
        GalaxyReporter.reportOpen(AppCache.isNewDaySinceLastOpen(), uri, openType, spsc);

    }


}
