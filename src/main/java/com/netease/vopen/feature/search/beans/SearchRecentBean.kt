/*
 * Plain holder of one recent-learning entry: course and play fields, counts, played time, and an
 * optional nested TagInfo with a tag's type, name and background and font colours.
 */
package com.netease.vopen.feature.search.beans

/**
 * One item the user learned recently (answer of RECENT_LEARN_URL).
 */
class SearchRecentBean {
    var contentType: Int = 0
    var plid: String? = null
    var mid: String? = null
    var courseId: Int = 0
    var clientCommonType: Int = 0
    var playTitle: String? = null
    var pnumber: Int = 0
    var playcount: Int = 0
    /** seconds */
    var playedTime: Long = 0
    var tagInfo: TagInfo? = null

    class TagInfo {
        var tagType: Int = 0
        var tagName: String? = null
        var bgColor: String? = null
        var fontColor: String? = null
    }
}
