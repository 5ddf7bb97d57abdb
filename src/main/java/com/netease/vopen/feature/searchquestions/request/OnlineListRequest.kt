/*
 * Runs the online answer search through NetworkManager and turns the reply into calls on a
 * SearchPresenter.SearchCallback. Both request methods build a form map of keyword, tabType and
 * cursor. They differ in tabType (7 or 10), endpoint and an extra filterCategory, and tag the
 * request with the same connection type so networkCallBack can pick out its replies. A code of 200
 * is parsed into SqOnlineBeanArray and handed on with the response cursor, while -1 or any other
 * code shows a toast and reports an error. cancel stops pending requests and drops the callback.
 */
package com.netease.vopen.feature.searchquestions.request

import android.os.Bundle
import com.netease.vopen.R
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray
import com.netease.vopen.feature.searchquestions.presenter.SearchPresenter
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.util.ToastUtil
import java.util.HashMap

class OnlineListRequest(callback: SearchPresenter.SearchCallback): NetworkCallback {

    /**
     * Nullable so cancel can clear it; every use goes through ?., so callbacks become no-ops after
     * cancel.
     */
    private var callback: SearchPresenter.SearchCallback? = callback

    companion object {
        private const val ONLINE_LIST_TYPE = 10000
    }

    fun requestOnlineList(keyword: String, cursor: String) {
        val map = HashMap<String, String>()
        map["keyword"] = keyword
        map["tabType"] = 7.toString()
        map["cursor"] = cursor
        val url = ApiEndpoints.qaQueryAnswerUrl
        NetworkManager.getInstance().request(this, ONLINE_LIST_TYPE, null, url, map)
    }

    fun requestOnlineListWithFilter(keyword: String, cursor: String, filterCategory: String) {
        val map = HashMap<String, String>()
        map["keyword"] = keyword
        map["tabType"] = 10.toString()
        map["cursor"] = cursor
        map["filterCategory"] = filterCategory
        val url = ApiEndpoints.qaQueryAnswerAltUrl
        NetworkManager.getInstance().request(this, ONLINE_LIST_TYPE, null, url, map)
    }

    override fun onPreExecute(connectionType: Int) {
    }

    override fun onCancelled(connectionType: Int) {
    }

    override fun networkCallBack(connectionType: Int, pTag: Bundle?, response: NetResponse?) {
        // Replies with another connection type, or a null response, are ignored without any toast
        // or callback.
        if(connectionType == ONLINE_LIST_TYPE && response != null) {
            when (response.code) {
                -1 -> {
                    ToastUtil.showShortToast(R.string.network_error)
                    callback?.onError(response.code, response.message)
                }
                200 -> {
                    val sqArray = response.parse(SqOnlineBeanArray::class.java)
                    callback?.onSuccess(sqArray, response.cursor)
                }
                else -> {
                    ToastUtil.showShortToast(response.message)
                    callback?.onError(response.code, response.message)
                }
            }
        }
    }

    fun cancel() {
        NetworkManager.getInstance().cancelRequest(this)
        callback = null
    }
}
