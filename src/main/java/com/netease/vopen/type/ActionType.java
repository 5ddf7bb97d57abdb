package com.netease.vopen.type;

/**
 *  动作类型(分享/订阅…)
 */
public enum ActionType {
    /**
     * 分享
     */
    SHARE,
    /**
     * 收藏
     */
    STORE,
    /**
     * 订阅
     */
    SUBSCRIBE,
    /**
     * 关注订阅/订阅联盟
     */
    FOLLOW_SUBSCRIBE,
    /**
     * 查看更多
     */
    VIEW_MORE
}
