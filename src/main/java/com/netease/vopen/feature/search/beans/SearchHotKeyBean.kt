package com.netease.vopen.feature.search.beans

/**
 * Hot search words shown on the search page (answer of SEARCH_HOT_WORD_URL).
 */
class SearchHotKeyBean {
    var searchHotWordList: List<SearchHotKeyItemBean>? = null

    class SearchHotKeyItemBean {
        var id: Int = 0
        /** 0 searches searchQueryWord, any other value is an action type */
        @JvmField
        var type: Int = 0
        var searchQueryWord: String? = null
        var hotWordShow: String? = null
        @JvmField
        var typeInfo: String? = null
        @JvmField
        var pid: String? = null
        var tagType: Int = 0
        var tagName: String? = null
        var bgColor: String? = null
        var fontColor: String? = null
    }
}
