package com.netease.vopen.type;

/**
 * 列表类型
 */
public enum ListType {

    /**
     * 首页
     */
    HOME_MAIN,
    /**
     * 自主分类列表-最新
     */
    NEW,
    /**
     * 自主分类列表-最热
     */
    HOT,
    /**
     * 自主分类列表-直播
     */
    LIVE,
    /**
     * 自主分类列表-精品
     */
    BASIC_SORT,
    /**
     * 自主分类列表-精品-带广告
     */
    BASIC_SORT_WITH_AD,
    /**
     * 视频详情列表
     */
    VDETAIL,
    /**
     * 我的订阅视频列表
     */
    MY_SUBSCRIBE_CONTENT,
    /**
     * 订阅广场推荐视频
     */
    REC_SUBSCRIBE_CONTENT,
    /**
     * 首页diy模块视频列表
     */
    HM_DIY_MODULE_CONTENT,
    /**
     * 自主分类列表-喜欢
     */
    LIKE,
    /**
     * 自主分类列表-专题
     */
    TOPIC
}
