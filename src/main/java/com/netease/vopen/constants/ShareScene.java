package com.netease.vopen.constants;

/**
 * Where a share was started; the share dialog picks its layout and extras by it.
 */
public enum ShareScene {
    DEFAULT,
    FULL_PLAY,
    LIVE,
    LIVE_FULL,
    COLUMN_VIDEO,
    COLUMN_VIDEO_FULL,
    COLUMN_AUDIO,
    AUDIO_DETAIL,
    AUDIO_COLLECT_DETAIL,
    ARTICLE,
    ATLAS,
    TOPIC,
    VOTE,
    SUBSCRIBE,
    SRT,
    MARK,
    BIBI,
    BREAK_POSTS,
    CB_QSTN_DETAIL,
    MEDAL_DETAIL,
    WINNER_SHARE,
    CAMPUS_PROMOTION,
    ALARM,
    PLAN_MINE,
    PLAN_VIDEO,
    PLAN_AUDIO,
    PLAN_COMPLETE,
    PLAN_UNIT_UNLOCK,
    PLAN_SHARE_UNLOCK,
    PLAN_CLICK_UNLOCK,
    WMINUTES_PLAN_DETAIL,
    MY_DATA_POSTER,
    SIGN_SU
}
