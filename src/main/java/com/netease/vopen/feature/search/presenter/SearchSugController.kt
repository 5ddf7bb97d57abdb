/*
 * Forwards suggestion queries to a SearchSugLoader and relays its results to the SugView in
 * callback. release() cancels the loader and drops both references.
 */
package com.netease.vopen.feature.search.presenter

import com.netease.vopen.feature.search.beans.SearchSugBean

class SearchSugController(sugView: SugView?) {

    var callback: SugView? = sugView
        private set

    /**
     * The anonymous callback reads the controller's callback property when each result arrives, so
     * once release() has nulled it, later results are dropped.
     */
    private var loader: SearchSugLoader? = SearchSugLoader(object : SearchSugController.SuggestCallback {

        override fun onError(code: Int?, msg: String?) {
            callback?.onError(code, msg)
        }

        override fun onSuccess(list: List<SearchSugBean>?) {
            callback?.onSuccess(list)
        }
    })

    fun search(keyword: String?) {
        this.loader?.requestSuggestions(keyword)
    }

    fun release() {
        loader?.cancel()
        loader = null
        callback = null
    }

    interface SuggestCallback {

        fun onSuccess(list: List<SearchSugBean>?)

        fun onError(code: Int?, msg: String?)

    }

}
