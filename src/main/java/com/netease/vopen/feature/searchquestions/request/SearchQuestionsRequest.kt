/*
 * Posts search feedback (type, tags, extra text, search keyword and page) to the feedback endpoint
 * and reports the outcome to a SearchFeedbackPresenter.FeedbackCallback. A single connection type
 * tags the request, and networkCallBack handles only that type. A 200 reply yields a bare
 * onSuccess with no parsed body, while -1 or any other code shows a toast before onError.
 */
package com.netease.vopen.feature.searchquestions.request

import android.os.Bundle
import com.netease.vopen.R
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.searchquestions.presenter.SearchFeedbackPresenter
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.util.ToastUtil
import java.util.HashMap

class SearchQuestionsRequest(callBack: SearchFeedbackPresenter.FeedbackCallback):
    NetworkCallback {

    private var callBack: SearchFeedbackPresenter.FeedbackCallback? = callBack

    companion object {
        private const val SEARCH_QUESTIONS_TYPE = 20000
    }

    fun requestSearchQuestions(
        type: Int,
        feedTags: String,
        feedExt: String,
        searchKw: String,
        page: String
    ) {
        val url = ApiEndpoints.qaPostFeedUrl
        val map = HashMap<String, String>()
        // type is sent as its decimal string; the other fields go out exactly as passed in.
        map["type"] = type.toString()
        map["feedTags"] = feedTags
        map["feedExt"] = feedExt
        map["searchKw"] = searchKw
        map["page"] = page
        NetworkManager.getInstance().sendRequest(this, SEARCH_QUESTIONS_TYPE, null, url, map, null)
    }

    override fun onPreExecute(connectionType: Int) {
    }

    override fun onCancelled(connectionType: Int) {
    }

    override fun networkCallBack(connectionType: Int, pTag: Bundle?, response: NetResponse?) {
        if(connectionType == SEARCH_QUESTIONS_TYPE && response != null) {
            when (response.code) {
                -1 -> {
                    ToastUtil.showShortToast(R.string.network_error)
                    callBack?.onError(response.code, response.message)
                }
                200 -> {
                    callBack?.onSuccess()
                }
                else -> {
                    ToastUtil.showShortToast(response.message)
                    callBack?.onError(response.code, response.message)
                }
            }
        }
    }

    fun cancel() {
        NetworkManager.getInstance().cancelRequest(this)
        // With the callback cleared, a reply that still arrives skips onSuccess and onError,
        // though an error code would still show its toast.
        callBack = null
    }
}
