/*
 * Sends two kinds of requests through NetworkManager with itself as the callback: the filter
 * categories of a tab type, and a hit report of an opened result. Only category answers are
 * handled. A 200 answer is parsed into a list, cached in AppCache under the tab type and passed to
 * the SearchCallback; any other answer is reported as a failure. The tab type travels in the
 * request Bundle, so each answer can be matched to its tab. release unregisters the loader from
 * NetworkManager and drops the callback.
 */
package com.netease.vopen.feature.search.presenter

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.cache.AppCache
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.search.beans.SearchCategoryListBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * Loads the filter categories of a result tab and reports opened search results (search hit).
 */
class SearchHotKeyLoader(private var callback: SearchCallback?) : NetworkCallback {

    companion object {
        private const val CATEGORY_REQUEST = 12_001
        private const val HIT_REQUEST = 12_002
    }

    private var started = false

    fun start() {
        started = true
    }

    fun stop() {
        started = false
        NetworkManager.getInstance().removeCallback(this)
    }

    /** Home start: fetches the categories of every result tab into AppCache. */
    fun load() {
        // Tab types 1 through 4, one request each; their answers arrive separately and each one is
        // cached on its own.
        for (tabType in 1..4) {
            loadHotKeys(tabType)
        }
    }

    /** Categories of the tab type (1 video, 2 pay, 3 menu, 4 audio). */
    fun loadHotKeys(tabType: Int) {
        val params = HashMap<String, String>()
        params["tabType"] = tabType.toString()
        val bundle = Bundle()
        bundle.putInt("tabType", tabType)
        NetworkManager.getInstance().request(this, CATEGORY_REQUEST, bundle, ApiEndpoints.searchTabIndexUrl, params, null)
    }

    /** Tells the server which result was opened. */
    fun loadPage(query: String?, sourceType: Int?) {
        if (query == null) return
        val params = HashMap<String, String>()
        params["id"] = query
        params["type"] = (sourceType ?: 0).toString()
        NetworkManager.getInstance().request(this, HIT_REQUEST, null, ApiEndpoints.searchHitUrl, params, null)
    }

    override fun networkCallBack(code: Int, bundle: Bundle?, response: NetResponse?) {
        // Hit-report answers stop here, so the result of loadPage is never looked at.
        if (code != CATEGORY_REQUEST) return
        if (response != null && response.code == 200) {
            val list = response.parseList<SearchCategoryListBean>(object : TypeToken<List<SearchCategoryListBean>>() {}.type)
            AppCache.saveSearchCategory(bundle?.getInt("tabType")?.toString(), list)
            // A null parsed list still reaches the callback, as an empty list.
            callback?.showCategories(list?.toMutableList() ?: mutableListOf(), bundle?.getInt("tabType"))
        } else {
            callback?.onLoadFailed(response?.code ?: -1, response?.message)
        }
    }

    override fun onPreExecute(code: Int) {
    }

    override fun onCancelled(code: Int) {
    }

    fun release() {
        stop()
        callback = null
    }
}
