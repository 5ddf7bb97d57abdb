/*
 * Fetches the partition list for the filter page, with no parameters, and hands the result to a
 * PartitionCallback. load() registers this object under its request code, then starts the request;
 * networkCallBack ignores any other code. A bean is passed on only when the response is present,
 * has code 200 and parses to a PartitionBean. Otherwise onLoadFailed gets the code and message,
 * both null when there was no response.
 */
package com.netease.vopen.feature.filter.request

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.filter.bean.PartitionBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 *  PartitionRequest用于筛选页面的请求实体类
 */

class PartitionRequest(private var callback: PartitionCallback?) : NetworkCallback {

    private val requestCode = 152

    fun load() {
        val url = ApiEndpoints.TARGET_LIST_URL
        NetworkManager.getInstance().registerCallback(this, requestCode)
        NetworkManager.getInstance().request(this, requestCode, null, url, null, null)

    }

    /**
     * request callback
     */
    override fun networkCallBack(requestCode: Int, bundle: Bundle?, resp: NetResponse?) {
        if (requestCode == this.requestCode) {
            if (resp != null && resp.code == 200) {
                val bean = resp.parse(PartitionBean::class.java)
                if (bean != null) {
                    callback?.onPartitionLoaded(bean)
                } else {
                    callback?.onLoadFailed(resp.code, resp.message)
                }
            } else {
                callback?.onLoadFailed(resp?.code, resp?.message)
            }
        }
    }

    fun cancel() {
        NetworkManager.getInstance().unregisterCallback(this)
        // Once the callback is null, every later reply becomes a no-op, since each call goes
        // through callback?.
        callback = null
    }

    override fun onPreExecute(requestCode: Int) {

    }

    override fun onCancelled(requestCode: Int) {

    }

    interface PartitionCallback {

        fun onPartitionLoaded(bean: PartitionBean);

        fun onLoadFailed(code: Int?, message: String?);
    }
}
