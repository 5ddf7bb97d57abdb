package com.netease.vopen.feature.search.beans

/**
 * One selectable item of a SearchCategoryListBean.
 */
class SearchCategoryBean {
    var categoryKey: String? = null
    var categoryName: String? = null
}
