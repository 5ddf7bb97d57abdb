/*
 * Receives the result of a feedback submission from SearchFeedbackPresenter.
 */
package com.netease.vopen.feature.searchquestions.view

interface FeedbackView {
    fun onFeedBackSuc()
    fun onFeedBackErr(errorCode: Int, errorMsg: String?)
}
