package com.netease.vopen.feature.search.beans

/**
 * One filter category of a result tab (answer of searchTabIndexUrl): its key, title and items.
 */
class SearchCategoryListBean {
    var key: String? = null
    var title: String? = null
    var items: List<SearchCategoryBean>? = null
}
