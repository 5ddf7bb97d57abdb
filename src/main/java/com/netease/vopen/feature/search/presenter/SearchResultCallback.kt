package com.netease.vopen.feature.search.presenter

import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew

/**
 * Answers of SearchLoader: one page of a result tab (or of the "all" tab), or an error.
 */
interface SearchResultCallback<T> {

    fun onSearchResult(searchOneBean: SearchResultAllBean.ISearchListGetter<T>, cursor: String) {
    }

    fun onAllResult(data: SearchResultAllBeanNew?, cursor: String?) {
    }

    fun onSearchError(errCode: Int, msg: String?) {
    }
}
