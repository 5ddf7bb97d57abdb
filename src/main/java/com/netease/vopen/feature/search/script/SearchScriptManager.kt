package com.netease.vopen.feature.search.script

import android.text.TextUtils
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.storage.cache.VopenCache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Process-wide singleton reached through getInstance(). The synchronized lazy block creates
 * exactly one instance even across threads.
 */
class SearchScriptManager private constructor() {

    fun fetchSearchJs(scriptUrl: String?) {
        // A null or empty URL returns without building a request.
        if (TextUtils.isEmpty(scriptUrl)) {
            return
        }
        val okHttpClient = OkHttpClient()
        val request = Request.Builder()
            .url(NetworkManager.serverUrl(scriptUrl))
            .get()
            .build()
        val call = okHttpClient.newCall(request)
        // enqueue runs the call asynchronously. Both callbacks run on OkHttp's background threads,
        // so the cache write happens there.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                UiLog.logInfo("SearchManager", "getSearchJs" + e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only a 200 stores the body. Other status codes and I/O failures leave the cached
                // script unchanged; failures are just logged.
                if (response.code() == 200) {
                    VopenCache.setSearchScript(response.body()!!.string())
                }
            }
        })
    }

    companion object {

        private val lazyInstance: Lazy<SearchScriptManager> = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) {
            SearchScriptManager()
        }

        private val code: Int = 126

        fun getInstance(): SearchScriptManager = lazyInstance.value

    }
}
