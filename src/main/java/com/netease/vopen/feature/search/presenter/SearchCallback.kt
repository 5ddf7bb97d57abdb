package com.netease.vopen.feature.search.presenter

import com.netease.vopen.feature.search.beans.SearchCategoryListBean

/**
 * Answers of SearchHotKeyLoader: the filter categories of a result tab, or a failure.
 */
interface SearchCallback {

    fun showCategories(categoryListBeans: MutableList<SearchCategoryListBean>, tabType: Int?) {
        onCategoriesLoaded(categoryListBeans, tabType)
    }

    fun onCategoriesLoaded(categoryListBeans: List<SearchCategoryListBean>, type: Int?) {
    }

    fun onLoadFailed(code: Int, msg: String?) {
    }
}
