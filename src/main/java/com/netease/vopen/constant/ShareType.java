package com.netease.vopen.constant;

/**
 * What a ShareBean shares; the share dialog and the share screen pick their layout and the
 * statistics by it.
 */
public enum ShareType {
    ALARM,
    ARTICLE,
    ATLAS,
    AUDIO,
    AUDIO_COLLECT,
    AUDIO_COLLECT_DETAIL,
    BREAK,
    BREAK_POSTS,
    CAMPUS_PROMOTION,
    CLASS_BREAK_QSTN,
    COLUMN_AUDIO,
    COMMON_SHARE,
    COURSE_DETAIL,
    COURSE_ORDER_DTL_SHARE,
    FIREFLY_DONATION_CERT,
    FIREFLY_PLAN,
    FULL_PLAY,
    IDEA_DTL_SHARE,
    LIVE,
    MEDAL,
    MY_DATA_POSTER,
    PAY_COMBINATION,
    PAY_COURSE_DTL,
    PAY_HOT_LIST,
    PAY_SPECIAL_LIS,
    PAY_TEACHER_LIS,
    PLAN_AUDIO,
    PLAN_VIDEO,
    SRT,
    SUBSCRIBE,
    TIMELINE,
    TOPIC,
    VIDEO,
    WINNER,
    WMINUTES_MY_PLAN,
    WMINUTES_PLAN_DETAIL,
    WMINUTES_PLAN_FINISH,
    WMINUTES_PLAN_RANK,
    WMINUTES_PLAN_WEEK_RANK,
    WMINUTES_TOTAL_PLAN_RANK
}
