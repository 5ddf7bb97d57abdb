/*
 * Holds one page of question-and-answer search results as a serializable container: a total count
 * and a list of items, exposed read-only through size and arrayBean. Each item carries the
 * question, answer, course and chapter ids, plus two timestamps it reports and accepts through the
 * EVTimeTracker overrides.
 */
package com.netease.vopen.feature.searchquestions.beans

import com.netease.vopen.util.galaxy.EVTimeTracker
import java.io.Serializable

class SqOnlineBeanArray: Serializable {

    /**
     * Nullable with a default of 0; size passes it through unchanged, including null.
     */
    private var total: Int? = 0

    private var list: MutableList<SqOnlineBean>? = null

    val size: Int?
        get() = total

    val arrayBean: MutableList<SqOnlineBean>?
        get() = list

    class SqOnlineBean: EVTimeTracker, Serializable {

        var questionId: Int? = -1
        var question: String? = ""
        var answerId: Int? = -1
        var answer: String? = ""

        /**
         * 答案所处课程和章节信息
         */
        var courseId: String? = ""
        var chapterId: Int? = -1

        // 统计单元
        var evBeginTime: Long = 0
        var refreshTime: Long = 0

        override fun getEVBeginTime(): Long {
            return evBeginTime
        }

        override fun getEVRefreshTime(): Long {
            return refreshTime
        }

        override fun setEVBeginTime(beginTime: Long) {
            evBeginTime = beginTime
        }

        override fun setEVRefreshTime(refreshTime: Long) {
            this.refreshTime = refreshTime
        }

    }

}
