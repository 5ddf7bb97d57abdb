package com.netease.vopen.type;

/**
 * 分享内容类型
 */
public enum ContentType {
    /**
     * 视频类型
     */
    VIDEO,
    /**
     * 专辑类型
     */
    TOPIC,
    /**
     * 文章类型
     */
    ARTICLE,
    /**
     * 图集类型
     */
    ATLAS,
    /**
     * 声音类型
     */
    AUDIO,
    /**
     * 精品课
     */
    BREAK,
    /**
     * 精品课帖子
     */
    BREAK_POSTS,
    /**
     * 直播
     */
    LIVE,
    /**
     * 活动
     */
    ACTIVITY,
    /**
     * 订阅
     */
    SUBSCRIBE,
    /**
     * 字幕
     */
    SRT,
    /**
     * 提醒
     */
    ALARM,
    /**
     * 校园代理
     */
    CAMPUS_PROMOTION,
    /**
     * 专栏
     */
    COLUMN,
    /**
     * 专栏视频
     */
    COLUMN_VIDEO,
    /**
     * 专栏音频
     */
    COLUMN_AUDIO,
    /**
     * 专栏文章
     */
    COLUMN_ARTICLE,
    /**
     * 专栏图集
     */
    COLUMN_ATLAS,
    /**
     * 勋章
     */
    MEDAL,
    /**
     * 学习计划-我的计划
     */
    WMINUTES_MY_PLAN,
    /**
     * 学习计划-本周排行榜
     */
    WMINUTES_PLAN_WEEK_RANK,
    /**
     * 学习计划-连续学习排行榜
     */
    WMINUTES_PLAN_RANK,
    /**
     * 学习计划-详情页
     */
    WMINUTES_PLAN_DETAIL,
    /**
     * 学习计划-完成页
     */
    WMINUTES_PLAN_FINISH,
    /**
     * 学习计划-视频
     */
    PLAN_VIDEO,
    /**
     * 学习计划-音频
     */
    PLAN_AUDIO,
    /**
     * 萤火虫助学--爱心企业计划
     */
    FIREFLY_PLAN,
    /**
     * 萤火虫助学--公益助学证书
     */
    FIREFLY_DONATION_CERT,
    /**
     * 音频收藏卡片
     */
    AUDIO_COLLECT,
    /**
     * 课堂问答详情
     */
    CLASS_BREAK_QSTN,
    /**
     * 默认
     */
    DEFAULT,
}
