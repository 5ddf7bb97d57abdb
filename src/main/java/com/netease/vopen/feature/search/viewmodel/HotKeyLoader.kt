/*
 * Fetches hot search keywords and recently-learned items under two separate request codes and
 * reports each outcome through HotKeyCallback. Each request method first registers this loader
 * with NetworkManager under its code and then sends a request with no parameters. networkCallBack
 * routes on the code to the hot-key branch or the recent branch, and each branch ends in exactly
 * one success or error call. release() unregisters the loader and nulls callback, after which
 * responses are discarded.
 */
package com.netease.vopen.feature.search.viewmodel

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.search.beans.SearchHotKeyBean
import com.netease.vopen.feature.search.beans.SearchRecentBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

class HotKeyLoader (private var callback: HotKeyCallback?) : NetworkCallback {

    companion object {
        /**
         * The two codes let the single networkCallBack tell hot-key responses from recent-learning
         * responses. Responses with any other code are ignored.
         */
        private const val hotKeyRequestCode = 112
        private const val recentRequestCode = 160
    }

    fun requestHotKeys() {
        val url = ApiEndpoints.SEARCH_HOT_WORD_URL
        NetworkManager.getInstance().addCallback(this, hotKeyRequestCode)
        NetworkManager.getInstance()
            .request(this, hotKeyRequestCode, null, url, null, null)
    }

    fun requestRecent() {
        val url = ApiEndpoints.RECENT_LEARN_URL
        NetworkManager.getInstance().addCallback(this, recentRequestCode)
        NetworkManager.getInstance()
            .request(this, recentRequestCode, null, url, null, null)
    }

    override fun networkCallBack(code: Int, bundle: Bundle?, response: NetResponse?) {
        if (code == hotKeyRequestCode) {
            // Only code 200 is parsed. A missing response or any other status goes to
            // onHotKeyError, with -1 as the code when the response itself is null.
            if (response != null && response.code == 200) {
                val searchHotKeyBean = response.parse(SearchHotKeyBean::class.java)
                // A 200 response whose body parses to null is still reported as an error, carrying
                // the 200 code and the server message.
                if (null != searchHotKeyBean) {
                    this.callback?.onHotKeySuccess(searchHotKeyBean)
                } else {
                    this.callback?.onHotKeyError(response.code, response.message)
                }
            } else {
                this.callback?.onHotKeyError(response?.code ?: -1, response?.message)
            }
        } else if (code == recentRequestCode) {
            if (response != null && response.code == 200) {
                val list = response.parse<List<SearchRecentBean>>(RecentListType().type)
                if (null != list) {
                    this.callback?.onRecentSuccess(list as ArrayList<SearchRecentBean>)
                } else {
                    this.callback?.onRecentError(response.code, response.message)
                }
            } else {
                this.callback?.onRecentError(response?.code ?: -1, response?.message)
            }
        }
    }

    override fun onPreExecute(code: Int) {

    }

    override fun onCancelled(code: Int) {

    }

    private class RecentListType : TypeToken<List<SearchRecentBean>>()

    fun release() {
        NetworkManager.getInstance().removeCallback(this)
        callback = null
    }

    interface HotKeyCallback {

        fun onHotKeySuccess(bean: SearchHotKeyBean)

        fun onHotKeyError(code: Int, msg: String?)

        fun onRecentSuccess(list: ArrayList<SearchRecentBean>)

        fun onRecentError(code: Int, msg: String?)
    }

}
