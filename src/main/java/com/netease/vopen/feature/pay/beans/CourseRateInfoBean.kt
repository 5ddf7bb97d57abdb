/*
 * Holds a course's rating data: one review, extra guide info and aggregate stats with per-star
 * ratios. Every field is a mutable var that defaults to null or zero, so callers must null-check
 * the nested objects before reading them.
 */
package com.netease.vopen.feature.pay.beans

/**
 * 课程评价
 */

class CourseRateInfoBean {
    var reviewInfo: CourseRateItemBean? = null
    var extraInfo: ExtraInfo? = null
    var reviewStatInfo: ReviewStatInfo? = null

    /**
     * Inner class, so each instance is tied to an enclosing CourseRateInfoBean, unlike the nested
     * StarStatBean.
     */
    inner class ExtraInfo {
        var guideText: String? = null
        var hasBuy: Int = 0
    }

    inner class ReviewStatInfo {
        var payv2CourseId: Int = 0// 课程id
        var reviewCount: Int = 0// 评价数量
        var reviewScore: Float = 0.toFloat()// 评分
        var reviewStarInfo: StarStatBean? = null
    }

    class StarStatBean {
        var score1: Float = 0.toFloat()// 1星比例
        var score2: Float = 0.toFloat()// 2星比例
        var score3: Float = 0.toFloat()// 3星比例
        var score4: Float = 0.toFloat()// 4星比例
        var score5: Float = 0.toFloat()// 5星比例
    }
}
