/*
 * Plain mutable holder for one search-result tag: its name, a numeric type, a target string,
 * colors and an image, with companion type codes.
 */
package com.netease.vopen.feature.search.beans

class SearchResultTagBean {
    var tagName: String? = null
    var tagType: Int? = 0
    var tagTargetInfo: String? = null
    var fontColor: String? = null
    var bgColor: String? = null
    var tagImg: String? = null

    companion object {
        const val TAG_TYPE_NORMAL = 0
        const val TAG_TYPE_SUBSCRIBE = 88
        const val TAG_TYPE_SECOND_ID = 232
        const val TAG_TYPE_THIRD_ID = 233
    }
}
