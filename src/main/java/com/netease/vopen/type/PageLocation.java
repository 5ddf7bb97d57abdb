package com.netease.vopen.type;

/**
 * 页面位置
 */
public enum PageLocation {
    /**
     * 默认
     */
    DEFAULT(0),
    /**
     * 首页
     */
    HM_MAIN(1),
    /**
     * 课程详情
     */
    COURSE_DETAIL(2),
    /**
     * 全屏播放
     */
    FULL_PLAY(3),
    /**
     * 专题
     */
    TOPIC(4),
    /**
     * 投票
     */
    VOTE(5),
    /**
     * 哔哔坊
     */
    BIBI(6),
    /**
     * 笔记
     */
    MARK(7),
    /**
     * 字幕
     */
    SRT(8),
    /**
     * 图集
     */
    ATLAS(9),
    /**
     * 文章
     */
    ARTICLE(10),
    /**
     * 精品课帖子
     */
    BREAK_POSTS(11),
    /**
     * 直播页
     */
    LIVE(12),
    /**
     * 直播全屏
     */
    LIVE_FULL(13),
    /**
     * 校园代理
     */
    CAMPUS_PROMOTION(14),
    /**
     * 活动页面
     */
    ACTIVITY(15),
    /**
     * 首页订阅模块
     */
    SUBSCRIBE(16),
    /**
     * 订阅列表
     */
    SUBSCRIBE_LIST(17),
    /**
     * 订阅提醒
     */
    ALARM(18),
    /**
     * 声音页面
     */
    AUDIO_DETAIL(19),
    /**
     * 专栏视频
     */
    COLUMN_VIDEO(20),
    /**
     * 专栏视频全屏
     */
    COLUMN_VIDEO_FULL(20),
    /**
     * 专栏声音
     */
    COLUMN_AUDIO(21),
    /**
     * 专栏图集
     */
    COLUMN_ATLAS(22),
    /**
     * 专栏
     */
    COLUMN(23),
    /**
     * 勋章弹窗
     */
    MEDAL_DIALOG(24),
    /**
     * 勋章详情
     */
    MEDAL_DETAIL(25),
    /**
     * 学习计划-我的计划
     */
    PLAN_MINE(26),
    /**
     * 学习计划-累计时长
     */
    PLAN_STUDY_TOTAL(27),
    /**
     * 学习计划-累计完成计划
     */
    PLAN_COMPLETE(28),
    /**
     * 学习计划-详情页
     */
    WMINUTES_PLAN_DETAIL(29),
    /**
     * 学习计划-视频播放页
     */
    PLAN_VIDEO(30),
    /**
     * 学习计划-音频播放页
     */
    PLAN_AUDIO(31),
    /**
     * 本周学习排行榜
     */
    PLAN_RANK_WEEK(32),
    /**
     * 连续坚持奖励排行榜
     */
    PLAN_RANK_CONTINUE(33),
    /**
     * 签到
     */
    SIGN_SU(36),
    /**
     * 音频收藏详情页
     */
    AUDIO_COLLECT_DETAIL(37),
    /**
     * 课堂问答详情
     */
    CB_QSTN_DETAIL(40),
    /**
     * 计划页面分享解锁
     */
    PLAN_SHARE_UNLOCK(41),
    /**
     * 计划单元解锁
     */
    PLAN_UNIT_UNLOCK(42),
    /**
     * 计划点击解锁
     */
    PLAN_CLICK_UNLOCK(43);

    public int location;

    PageLocation(int loc) {
        this.location = loc;
    }
}
