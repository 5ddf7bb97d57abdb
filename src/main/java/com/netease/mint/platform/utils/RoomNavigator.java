package com.netease.mint.platform.utils;

import android.content.Context;
import android.content.Intent;

import com.netease.mint.platform.activity.WebViewActivity;

/**
 * Starts the SDK's screens: a live room by its id, a platform page in the SDK's web screen.
 */
public final class RoomNavigator {
    /** The audience's live room; it reads its room from the "roomId" extra. */
    static final String LIVE_ROOM = "com.netease.mint.platform.mvp.audience.LiveRoomActivity";

    private RoomNavigator() {
    }

    public static void openRoom(Context context, int roomId) {
        Intent intent = new Intent().setClassName(context, LIVE_ROOM);
        intent.putExtra("roomId", roomId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void navigate(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
