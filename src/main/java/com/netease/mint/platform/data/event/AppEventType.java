package com.netease.mint.platform.data.event;

/**
 * What an EventMessage tells the SDK's screens.
 */
public enum AppEventType {
    /** The user's revival card count changed (the message's data is the new count). */
    HQ_UPDATE_RESURGENSCE_NUM,
    /** The answer game's room data is to be fetched again: the live started, or ended. */
    HQ_REFUSH_ENTERDATA_LIVESTART,
    HQ_REFUSH_ENTERDATA_ENDLIVE,
    /** The answer game's result arrived (the message is the HQResultData): the account's money is shown again. */
    HQ_REFUSH_DATA_RESULT,
    /** The chat log-in changed: rooms leave their chat room and join it again. */
    LIVE_EXCHANGE_YX_LOGIN_INFO,
    LIVE_ROOM_YX_LOGIN_SUCCESS,
    LIVE_ROOM_YX_LOGIN_FAIL,
    /** The host finished a recharge (the message is its result). */
    APP_INVOKER_RECHARGE_NOTIFY,
    /** The host's share panel: a share started, ended, or went to Weibo. */
    APP_INVOKER_SHARE_BEGIN_NOTIFY,
    APP_INVOKER_SHARE_NOTIFY,
    APP_INVOKER_SHARE_WEIBO_NOTIFY,
    PREVIEW_SHARE,
    /** The anchor picks a new cover for the live's preview (the gallery then offers no camera). */
    PREVIEW_UPDATE_COVER,
    /** No network is left. */
    NET_NO_AVAILABLE,
    /** Pulling the live stream stops on the mobile network, and starts again once the user agrees. */
    MOBILE_NET_STOP_PULL_LIVE_STREAM,
    MOBILE_NET_START_PULL_LIVE_STREAM,
    /** The log-in prompt is to be shown or closed, or the log-in to be opened. */
    LOGINPOPUPWINDOWDSHOW,
    LOGINPOPUPWINDOWDISMISS,
    GOTOLOGIN,
    /** Switch to another live room, or back to the live home. */
    CHANGE_LIVE_ROOM,
    LIVE_HOME,
    /** The player paused, started, or released its stream. */
    LIVE_VIDEO_PAUSE,
    LIVE_VIDEO_START,
    VIDEO_RELEASE_END
}
