/*
 * Runs online list searches through an OnlineListRequest and passes results or errors to a
 * SearchView through a callback built at construction. Both search methods share the one request
 * object. release() cancels it and clears both references, and searches made after that are
 * ignored.
 */
package com.netease.vopen.feature.searchquestions.presenter

import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray
import com.netease.vopen.feature.searchquestions.request.OnlineListRequest
import com.netease.vopen.feature.searchquestions.view.SearchView

class SearchPresenter(view: SearchView?) {

    var view: SearchView? = view
        private set
    private var repository: OnlineListRequest? = OnlineListRequest(object : SearchCallback {
        // Reads the property, not the constructor parameter, so nothing is delivered after release()
        override fun onSuccess(array: SqOnlineBeanArray?, message: String?) {
            this@SearchPresenter.view?.onSuccess(array, message)
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            this@SearchPresenter.view?.onError(errorCode, errorMsg)
        }
    })

    interface SearchCallback {
        fun onSuccess(array: SqOnlineBeanArray?, message: String?)
        fun onError(errorCode: Int, errorMsg: String?)
    }

    /**
     * Plain search by keyword and cursor. It does nothing after release() because repository is
     * then null.
     */
    fun search(keyword: String, cursor: String) {
        repository?.requestOnlineList(keyword, cursor)
    }

    /**
     * Works like search but also passes contentId to the filtered request.
     */
    fun searchWithContent(keyword: String, cursor: String, contentId: String) {
        repository?.requestOnlineListWithFilter(keyword, cursor, contentId)
    }

    fun release() {
        // An exception from cancel() is only printed, so the cleanup below still runs.
        try {
            repository?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        repository = null
        view = null
    }

}
