/*
 * Builds one search request, sends it through NetworkManager and routes the answer back by tab
 * type. The type is kept in the request Bundle. Type 0 goes to the all-results URL and is parsed
 * as SearchResultAllBeanNew. Types 1 to 6 go to the per-type URL with a type parameter and are
 * parsed into the matching SearchResultAllBean list class. Each outcome is a single call on the
 * callback: a page with the answer's cursor, or an error. After release, no answer reaches the
 * callback.
 */
package com.netease.vopen.feature.search.presenter

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * Requests one page of search results of a tab type (0 all, 1 video, 2 pay, 3 menu, 4 audio,
 * 5 subscribe, 6 user) and hands the parsed page to its SearchResultCallback.
 */
class SearchLoader<T>(private var callback: SearchResultCallback<T>?) : NetworkCallback {

    companion object {
        private const val SEARCH_REQUEST = 13_000
        private const val KEY_TYPE = "type"
    }

    /**
     * @param cursor empty for the first page, else the cursor the previous page answered
     * @param params extra query parameters (selected filter categories)
     */
    @JvmOverloads
    fun search(keyword: String, type: Int, cursor: String?, params: Map<String, String>? = null,
               searchId: String? = null, fromSug: Boolean = false, labelWord: String? = null,
               sortId: Int? = null, queryWord: String? = null) {
        val map = HashMap<String, String>()
        // Extra parameters go in first, so a same-named key among them is overwritten by the fixed
        // ones below; for example, a "keyword" entry in params loses to the keyword argument.
        params?.let { map.putAll(it) }
        map["keyword"] = keyword
        map["cursor"] = cursor ?: ""
        map["pagesize"] = "20"
        if (!searchId.isNullOrEmpty()) map["searchId"] = searchId
        map["fromSug"] = if (fromSug) "1" else "0"
        if (!queryWord.isNullOrEmpty()) map["queryWord"] = queryWord
        if (!labelWord.isNullOrEmpty()) map["label"] = labelWord
        if (sortId != null) map["sortType"] = sortId.toString()
        val bundle = Bundle()
        bundle.putInt(KEY_TYPE, type)
        val url: String
        if (type == 0) {
            url = ApiEndpoints.searchQueryAllUrl
        } else {
            url = ApiEndpoints.searchQueryUrl
            map["type"] = type.toString()
        }
        NetworkManager.getInstance().request(this, SEARCH_REQUEST, bundle, url, map, null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun networkCallBack(code: Int, bundle: Bundle?, response: NetResponse?) {
        if (code != SEARCH_REQUEST) return
        // After release the callback is null, and answers are dropped here.
        val cb = callback ?: return
        if (response == null || response.code != 200) {
            cb.onSearchError(response?.code ?: -1, response?.message)
            return
        }
        val cursor = response.cursor ?: ""
        // A missing Bundle gives -1, which falls through to the unknown-type error below.
        val type = bundle?.getInt(KEY_TYPE, -1) ?: -1
        if (type == 0) {
            val all = response.parse(SearchResultAllBeanNew::class.java)
            // The answer-level cursor fills the page's own cursor only when the page left it
            // empty: a page cursor "" and an answer cursor "p2" give "p2".
            if (all != null && all.cursor.isEmpty()) all.cursor = cursor
            cb.onAllResult(all, cursor)
            return
        }
        val cls: Class<*> = when (type) {
            1 -> SearchResultAllBean.SearchVideoList::class.java
            2 -> SearchResultAllBean.SearchPayList::class.java
            3 -> SearchResultAllBean.SearchMenuList::class.java
            4 -> SearchResultAllBean.SearchAudioList::class.java
            5 -> SearchResultAllBean.SearchSubscribeList::class.java
            6 -> SearchResultAllBean.SearchUserList::class.java
            else -> {
                cb.onSearchError(-1, "unknown type $type")
                return
            }
        }
        val page = response.parse(cls) as SearchResultAllBean.ISearchListGetter<T>?
        if (page == null) {
            // A body that parses to null is reported as error -1000 rather than passed on.
            cb.onSearchError(-1000, "data is empty")
        } else {
            cb.onSearchResult(page, cursor)
        }
    }

    override fun onPreExecute(code: Int) {
    }

    override fun onCancelled(code: Int) {
    }

    fun release() {
        NetworkManager.getInstance().removeCallback(this)
        callback = null
    }
}
