package com.netease.mint.platform.core;

import android.content.Context;

import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.vopen.app.VopenApplicationLike;

/**
 * The host the live SDK runs in: here the open-course app, so its context is the app's and its channel is
 * MINT_VOPEN_SDK.
 */
public final class AppChannel {
    /** The host app's releases run against the online servers. */
    public static ServerEnv environment = ServerEnv.online;
    /** The room's announcement and entry activity are still to be shown in its chat (once each). */
    public static boolean announcementPending = true;
    public static boolean eventDataPending = true;
    /** The live rooms' list is to be loaded again; the live room is being left, or was left. */
    public static boolean reloadRequired;
    public static boolean exiting;
    public static boolean roomExited;
    /** The small floating window's guide was shown. */
    public static boolean showMintWindow;

    private AppChannel() {
    }

    public static Context getContext() {
        return VopenApplicationLike.context();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static ChannelType getChannelType() {
        return ChannelType.MINT_VOPEN_SDK;
    }

    public static ServerEnv getEnvironment() {
        return environment;
    }

    /** The host app's folder on external storage (netease/vopen), under which the SDK keeps its files. */
    public static String getAppDirName() {
        return "netease/vopen";
    }
}
