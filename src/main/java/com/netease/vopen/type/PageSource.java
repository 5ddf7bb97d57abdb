package com.netease.vopen.type;

/**
 * 页面来源
 */
public enum PageSource {
    /**
     * 默认
     */
    DEFAULT,
    /**
     * 首页
     */
    HM_MAIN,
    /**
     * 精品课
     */
    HM_BREAK,
    /**
     * 首页-订阅
     */
    HM_SUBSCRIBE,
    /**
     * 订阅中心
     */
    SUBSCRIBE_DETAIL,
    /**
     * 公开课-视频详情页面
     */
    VIDEO_DETAIL,
    /**
     * 订阅广场
     */
    SUBSCRIBE_SQUARE,
    /**
     * PC时间轴
     */
    PC_TIME_LINE,
    /**
     * 搜索结果
     */
    SEARCH_RESULT,
    /**
     * 自主分类-最新
     */
    NEW,
    /**
     * 自主分类-最热
     */
    HOT,
    /**
     * 直播列表
     */
    LIVE,
    /**
     * 声音页面
     */
    AUDIO_DETAIL
}
