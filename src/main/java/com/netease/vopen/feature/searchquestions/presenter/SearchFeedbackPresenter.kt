/*
 * Submits search feedback through a SearchQuestionsRequest and passes the outcome to a
 * FeedbackView through a callback built at construction. release() cancels the request and drops
 * both references, so later calls do nothing.
 */
package com.netease.vopen.feature.searchquestions.presenter

import com.netease.vopen.feature.searchquestions.request.SearchQuestionsRequest
import com.netease.vopen.feature.searchquestions.view.FeedbackView

class SearchFeedbackPresenter(view: FeedbackView?) {

    var view: FeedbackView? = view
        private set
    private var repository: SearchQuestionsRequest? = SearchQuestionsRequest(object : FeedbackCallback {
        // Reads the property, not the constructor parameter, so nothing is delivered after release()
        override fun onSuccess() {
            this@SearchFeedbackPresenter.view?.onFeedBackSuc()
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            this@SearchFeedbackPresenter.view?.onFeedBackErr(errorCode, errorMsg)
        }
    })

    interface FeedbackCallback {
        fun onSuccess()
        fun onError(errorCode: Int, errorMsg: String?)
    }

    /**
     * Does nothing after release(), because repository is then null.
     */
    fun submitFeedback(feedType: Int, feedTags: String, feedExt: String, searchKw: String, page: String) {
        repository?.requestSearchQuestions(feedType, feedTags, feedExt, searchKw, page)
    }

    fun release() {
        // An exception from cancel() is only printed, so both fields are still cleared below.
        try {
            repository?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        repository = null
        view = null
    }

}
