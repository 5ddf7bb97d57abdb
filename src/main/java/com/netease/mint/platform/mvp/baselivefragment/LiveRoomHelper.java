package com.netease.mint.platform.mvp.baselivefragment;

import com.netease.mint.platform.utils.PreferenceUtil;
import com.netease.mint.platform.utils.RoomNavigator;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.net.AppConstants;

/**
 * An anchor's camera in the live room (front or back, mirrored or not, field control reset) and a user's
 * profile page. The camera and its push stream are the RTC engine's, which is not here: the helper keeps the
 * state the anchor's menu shows.
 */
public final class LiveRoomHelper {
    private static int cameraMode;
    private static boolean mirrorEnabled;
    private static boolean reversed;

    private LiveRoomHelper() {
    }

    /** The platform's profile page of a user (by IM account). */
    public static void openUserProfile(String accid) {
        RoomNavigator.navigate(AppChannel.getContext(), AppConstants.getHost() + "/user?accid=" + accid);
    }

    public static void resetFieldControl() {
        cameraMode = 0;
        mirrorEnabled = false;
    }

    public static void toggleReversal() {
        reversed = !reversed;
        PreferenceUtil.getInstance().putBoolean("camera_reversed", reversed);
    }

    /** 0: plain; 2: mirrored preview. */
    public static void setCameraMode(int mode) {
        cameraMode = mode;
    }

    public static void setMirrorEnabled(boolean enabled) {
        mirrorEnabled = enabled;
    }
}
