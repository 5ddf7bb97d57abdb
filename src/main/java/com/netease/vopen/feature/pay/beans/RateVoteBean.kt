/*
 * Vote state for a review. voted starts at -1, unlike the 0 default in CourseRateItemBean.
 */
package com.netease.vopen.feature.pay.beans

class RateVoteBean {
    var id: Int = 0// 评论id
    var voted: Int = -1
    var voteCount: Int = 0// 点赞数
}
