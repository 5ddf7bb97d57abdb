/*
 * Sends two kinds of request for a recommendation slot, its content list and its partition info,
 * and routes each reply to a ContentCallback. Each request carries its own request code, and
 * networkCallBack uses that code to pick which bean to parse and which pair of callback methods to
 * call. A reply counts as success only when it is non-null, its code is 200 and it parses to a
 * bean. Any other reply goes to the matching error method. cancel() unregisters this object from
 * NetworkManager and drops the callback, so replies that arrive later reach no one.
 */
package com.netease.vopen.feature.filter.request

import android.os.Bundle
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.filter.bean.PartitionInfoBean
import com.netease.vopen.feature.home.beans.HMColumnContentBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.util.params.RequestParamsHelper
import com.netease.vopen.util.net.NetworkUtil2

class ContentRequest(private var callback: ContentCallback?) : NetworkCallback {

    /**
     * Must differ from partitionRequestCode so that networkCallBack can tell the two kinds of
     * reply apart.
     */
    private val contentRequestCode = 128

    private val partitionRequestCode = 129;

    /**
     * 加载内容
     * @param targetId 推荐位id
     * @param isRefresh 是否是刷新
     */
    fun loadContents(targetId: String, isRefresh: Boolean, fn: Int) {
        val url = ApiEndpoints.TARGET_CONTENT_REC_LIST_URL

        val params = HashMap<String, String>()
        params["targetId"] = targetId.toString()
        // A Wi-Fi connection is sent as "2", and any other connection as "1".
        params["netType"] = if (NetworkUtil2.isWifi(VopenApplicationLike.context())) "2" else "1"
        // A refresh is sent as fnType "1" and a load-more as "0"; fn is passed through unchanged.
        params["fnType"] = if (isRefresh) "1" else "0"
        params["fn"] = fn.toString()

        RequestParamsHelper.addCommonParams(params)

        // The bundle carries isRefresh through to the reply, where it is set on the parsed bean so
        // the receiver knows which kind of load produced it.
        val bundle = Bundle()
        bundle.putBoolean("isRefresh", isRefresh)

        NetworkManager.getInstance().request(this, contentRequestCode, bundle, url, params, null)
    }

    /**
     * 加载分区信息
     * @param targetId 推荐id
     */
    fun loadPartitionInfo(targetId: Int) {
        val url = ApiEndpoints.TARGET_CONTENT_MODULE_INFO_URL
        // Registers this object under partitionRequestCode before the request is sent; cancel()
        // later unregisters it.
        NetworkManager.getInstance().registerCallback(this, partitionRequestCode)

        val params = HashMap<String, String>()
        params["targetId"] = targetId.toString()
        NetworkManager.getInstance().request(this, partitionRequestCode, null, url, params, null)

    }

    /**
     * request callback
     */
    override fun networkCallBack(requestCode: Int, bundle: Bundle?, resp: NetResponse?) {
        if (requestCode == this.contentRequestCode) {
            if (resp != null && resp.code == 200) {
                val bean: HMColumnContentBean? = resp.parse(HMColumnContentBean::class.java);
                // Defaults to true when the reply comes back with no bundle, or with a bundle that
                // lacks the key.
                var isRefresh = true;
                bundle?.let {
                    isRefresh = it.getBoolean("isRefresh", true);
                }

                if (bean != null) {
                    bean.isRefresh = isRefresh;
                    callback?.onContentLoaded(bean);
                } else {
                    callback?.onContentError(resp.code, resp.message);
                }
            } else {
                // When there was no response at all, both the code and the message passed on are
                // null.
                callback?.onContentError(resp?.code, resp?.message)
            }
        } else if (requestCode == partitionRequestCode) {
            if (resp != null && resp.code == 200) {
                val bean: PartitionInfoBean? = resp.parse(PartitionInfoBean::class.java);
                if (bean != null) {
                    callback?.onPartitionInfoLoaded(bean);
                } else {
                    callback?.onPartitionInfoError(resp.code, resp.message);
                }
            } else {
                callback?.onPartitionInfoError(resp?.code, resp?.message)
            }
        }

    }

    fun cancel() {
        NetworkManager.getInstance().unregisterCallback(this);
        callback = null;
    }

    override fun onPreExecute(requestCode: Int) {

    }

    override fun onCancelled(requestCode: Int) {

    }

    interface ContentCallback {

        /**
         * 加载内容成功
         * @param bean 内容数据
         */
        fun onContentLoaded(bean: HMColumnContentBean);

        fun onContentError(code: Int?, message: String?);

        /**
         * 推荐位信息加载成功
         * @param bean 推荐位信息数据
         */
        fun onPartitionInfoLoaded(bean: PartitionInfoBean);

        fun onPartitionInfoError(code: Int?, message: String?);

    }

}
