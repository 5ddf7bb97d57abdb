/*
 * A single course review with author, score, vote and reply data. It implements EVTimeTracker by
 * keeping its begin time and refresh time in plain vars. The overridden getters and setters only
 * read and write those vars.
 */
package com.netease.vopen.feature.pay.beans

import com.netease.vopen.util.galaxy.EVTimeTracker

/**
 * 课程评论
 */

class CourseRateItemBean : EVTimeTracker {
    var id: Int = 0// 评价id
    var payv2CourseId: Int = 0// 课程id
    var content: String? = null// 评论内容
    var status: Int = 0// 状态
    var voted: Int = 0
    var voteCount: Int = 0// 点赞数
    var reviewScore: Int = 0// 评分
    var reviewTime: String? = null// 评论时间
    var avatar: String? = null// 头像地址
    var learnCount: String? = null
    var userName: String? = null

    var replyInfo: ReplyInfo? = null

    // 刷新时间，默认0
    var refreshTime: Long = 0

    /**
     * Inner class whose content defaults to an empty string rather than null.
     */
    inner class ReplyInfo {
        var content = ""
    }

    override fun setEVBeginTime(startTime: Long) {
        this.evBeginTime = startTime
    }

    /**
     * Returns 0 until setEVBeginTime has been called.
     */
    override fun getEVBeginTime(): Long {
        return evBeginTime
    }

    /**
     * Reads the same refreshTime property that callers can also set directly.
     */
    override fun getEVRefreshTime(): Long {
        return refreshTime
    }

    override fun setEVRefreshTime(refreshTime: Long) {
        this.refreshTime = refreshTime
    }

    // 停留开始时间
    var evBeginTime: Long = 0

    class EmptyRate
}
