package com.netease.mint.platform.utils;

import android.content.Context;
import android.content.Intent;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.WebViewActivity;
import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.mvp.endlive.EndLiveAnchorActivity;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;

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

    /**
     * A viewer's live ended. The viewer's end page (the anchor and the rooms recommended instead) is in no
     * version of the SDK, so the viewer is told the live ended; the room then closes.
     */
    public static void openLiveEnd(Context context, LiveEndRecommend recommend, int roomId) {
        ToastUtils.show(context.getString(R.string.mint_live_end_tips));
    }

    /** The same for a live that had ended before the viewer came. */
    public static void showLiveEnd(Context context, int roomId, User anchor) {
        LiveEndRecommend recommend = new LiveEndRecommend();
        recommend.setAnchor(anchor);
        openLiveEnd(context, recommend, roomId);
    }

    /** The anchor's own end page, with the exit notice of the live (its "anchorexitbean" extra). */
    public static void openAnchorLiveEnd(Context context, AnchorExitData data) {
        Intent intent = new Intent(context, EndLiveAnchorActivity.class);
        intent.putExtra("anchorexitbean", data);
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
