/*
 * Sends a login event with the login type, the user id and the server's last sync time. It also
 * keeps, in shared preferences, whether the home page shows the 10,000-minute plan entry.
 */
package com.netease.vopen.app;

import android.content.Context;

import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用级打点
 */
public class AppTracker {

    /**
     * 登录同步完成后上报一次登录事件；preTime 为服务端返回的上次同步时间
     */
    public static void trackLogin(Context context, long preTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "login");
        // The login type and user id are read at call time, so they reflect whoever is signed in
        // when the sync finishes.
        map.put("plat", LoginUserInfo.getLoginType());
        map.put("user_id", LoginUserInfo.getUserId());
        map.put("pre_time", preTime);
        GalaxyEventSender.send("LOGIN", map);
    }

    /**
     * Whether the home page still offers to join the 10,000-minute plan; closing the offer hides it for good.
     */
    public static boolean isWMinutesEntryVisible(Context context) {
        // The default of true shows the entry until setWMinutesEntryVisible stores false.
        return context.getSharedPreferences("app_tracker", Context.MODE_PRIVATE)
                .getBoolean("w_minutes_entry_visible", true);
    }

    public static void setWMinutesEntryVisible(Context context, boolean visible) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isWMinutesEntryVisible sees it immediately.
        context.getSharedPreferences("app_tracker", Context.MODE_PRIVATE).edit()
                .putBoolean("w_minutes_entry_visible", visible).apply();
    }
}
