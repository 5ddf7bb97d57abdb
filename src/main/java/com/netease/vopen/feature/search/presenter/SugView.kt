package com.netease.vopen.feature.search.presenter

import com.netease.vopen.feature.search.beans.SearchSugBean

/**
 * View side of SearchSugController: the suggestions of a keyword arrive here.
 */
interface SugView {

    fun showSugList(list: MutableList<SearchSugBean>?)

    fun onSuccess(list: List<SearchSugBean>?) {
        showSugList(list?.toMutableList())
    }

    fun onError(code: Int?, msg: String?) {
    }
}
