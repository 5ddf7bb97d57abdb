/*
 * Requests search suggestions for a keyword through NetworkManager and turns each response
 * carrying its own request code into a call on the SuggestCallback. A response code of -1 shows
 * the network-error toast, 200 parses the body as a list of SearchSugBean, and any other code
 * shows the server message as a toast. Both failure paths also pass the code and message to
 * onError. cancel() unregisters from NetworkManager and drops the callback, so responses after
 * that reach no one.
 */
package com.netease.vopen.feature.search.presenter

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.R
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.search.beans.SearchSugBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.util.ToastUtil

class SearchSugLoader(private var callback: SearchSugController.SuggestCallback?) : NetworkCallback {

    companion object {
        /**
         * Request code that tags suggestion requests; networkCallBack ignores responses carrying
         * any other code.
         */
        private const val SUG_REQUEST = 11_000
    }

    fun requestSuggestions(keyword: String?) {
        // A null keyword sends no request and produces no callback at all.
        if (keyword == null) return
        val params = HashMap<String, String>().apply {
            put("keyword", keyword)
        }
        NetworkManager.getInstance().request(
            this,
            SUG_REQUEST,
            null,
            ApiEndpoints.SEARCH_SUG_URL,
            params
        )
    }

    override fun networkCallBack(code: Int, bundle: Bundle?, response: NetResponse?) {
        if (response != null && code == SUG_REQUEST) {
            when (response.code) {
                -1 -> {
                    ToastUtil.showShortToast(R.string.network_error)
                    this.callback?.onError(response.code, response.message)
                }
                200 -> {
                    val sugs = response.parse<List<SearchSugBean>>(SuggestListType().type)
                    this.callback?.onSuccess(sugs)
                }
                else -> {
                    ToastUtil.showShortToast(response.message)
                    this.callback?.onError(response.code, response.message)
                }
            }
        }
    }

    fun cancel() {
        NetworkManager.getInstance().removeCallback(this)
        callback = null
    }

    override fun onPreExecute(code: Int) {

    }

    override fun onCancelled(code: Int) {

    }

    private class SuggestListType : TypeToken<List<SearchSugBean>>()
}
