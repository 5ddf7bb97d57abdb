/*
 * Issues the two requests behind a category tab's large module: header info (title and phase tags)
 * and the paged content list, each with its own request code. networkCallBack routes each reply by
 * code to the matching pair of ColumnListener methods and parses the body into the matching bean.
 * The content request carries an isRefresh flag in a Bundle, which comes back with the reply and
 * is stamped onto the parsed result with the time of arrival. release cancels pending requests and
 * drops the listener.
 */
package com.netease.vopen.feature.home.data

import android.os.Bundle
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.home.beans.HMColumnContentBean
import com.netease.vopen.feature.home.beans.HMColumnInfoBean
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.storage.cache.VopenCache
import com.netease.vopen.util.net.NetworkUtil2
import com.netease.vopen.util.params.RequestParamsHelper

/**
 * 大模块请求处理类，内部维护流程的请求，管理页面只需要new一个 ColumnRequester 然后调用请求方法，
 * 再实现ColumnListener接口的回调（NetworkCallback从这里直接转回调了）。
 * 当页面销毁的时候，调用 release() 方法尽快释放引用关系。
 *
 */
class ColumnRequester(private var listener: ColumnListener?) : NetworkCallback {

    /**
     * 请求大模块顶部的title以及分阶段的tag信息。
     * @param classifyId 分类id
     * @param showPhase 是否需要分阶段信息，false 不需要 true 需要
     */
    fun requestColumnInfo(classifyId: String, showPhase: Boolean) {
        val url = ApiEndpoints.classifyTabModuleInfoUrl
        val params: MutableMap<String, String> = HashMap()
        params["classifyId"] = classifyId
        if (showPhase) {
            params["showPhase"] = "1"
        } else {
            params["showPhase"] = "0"
        }
        NetworkManager.getInstance().request(this, infoRequestCode, null, url, params, null)
    }

    /**
     * 请求大模块分阶段内容列表
     *
     * @param classifyId 分类id
     * @param refresh  是否刷新
     * @param phaseId  被选中阶段id（大于0时才传递）
     */
    fun requestColumnContent(classifyId: String, refresh: Boolean, fn: Int, phaseId: Int, showTargetReq: Int) {
        val url = ApiEndpoints.classifyTabRecListUrl
        val params: MutableMap<String, String> = HashMap()
        params["classifyId"] = classifyId
        // netType is "2" on Wi-Fi and "1" otherwise, checked at request time through the
        // application context.
        params["netType"] = if (NetworkUtil2.isWifi(VopenApplicationLike.context())) "2" else "1"
        params["fnType"] = if (refresh) "1" else "0"
        params["fn"] = fn.toString()
        // phaseId is added only when positive, so 0 or -1 leaves it out.
        if (phaseId > 0) {
            params["phaseId"] = phaseId.toString()
        }
        params["showTargetReq"] = showTargetReq.toString()
        // For a logged-out user, this overrides any phaseId set above with the cached splash-guide
        // phase, so the phaseId argument has no effect. targetIds is sent only in this case.
        if (!LoginHelper.isLoggedIn()) { //未登录时，使用闪屏引导中缓存的阶段和方向
            params["phaseId"] = VopenCache.getSCSplashGuidePhase()
            params["targetIds"] = VopenCache.getSCSplashGuideDirections()
        }
        // Common parameters are merged in last, after the logged-out overrides.
        RequestParamsHelper.addCommonParams(params)
        val bundle = Bundle()
        // The flag travels with the request, so the reply handler knows which kind of load a reply
        // answers.
        bundle.putBoolean("isRefresh", refresh)
        NetworkManager.getInstance().request(this, contentRequestCode, bundle, url, params, null)
    }

    override fun networkCallBack(requestCode: Int, bundle: Bundle?, response: NetResponse?) {
        if (requestCode == infoRequestCode) {
            if (response != null && response.code == 200) {
                val headerBean = response.parseBody(HMColumnInfoBean::class.java)
                if (headerBean != null) {
                    listener?.onInfoLoaded(headerBean)
                } else {
                    listener?.onInfoError(response.code, response.msg)
                }
            } else {
                // A null response is reported as code -1 with a null message, and the same holds
                // for the content branch below.
                listener?.onInfoError(response?.code ?: -1, response?.msg)
            }
        } else if (requestCode == contentRequestCode) {
            if (response != null && response.code == 200) {
                val result = response.parseBody(HMColumnContentBean::class.java)
                // A missing bundle or key defaults to true, so the reply is treated as a refresh.
                val isRefresh = bundle?.getBoolean("isRefresh", true) ?: true
                if (result != null) {
                    result.isRefresh = isRefresh
                    // evRefreshTime records when the reply was handled, not when the request was
                    // sent.
                    result.evRefreshTime = System.currentTimeMillis()
                    listener?.onContentLoaded(result)
                } else {
                    listener?.onContentError(response.code, response.msg)
                }
            } else {
                listener?.onContentError(response?.code ?: -1, response?.msg)
            }
        }
    }

    /**
     * 页面销毁，尽快释放引用关系。
     */
    fun release() {
        NetworkManager.getInstance().cancel(this)
        listener = null
    }

    interface ColumnListener {
        fun onInfoLoaded(bean: HMColumnInfoBean)
        fun onInfoError(code: Int, msg: String?)
        fun onContentLoaded(result: HMColumnContentBean)
        fun onContentError(code: Int, msg: String?)
    }

    override fun onCancelled(requestCode: Int) {
    }

    override fun onPreExecute(requestCode: Int) {
    }

    private val infoRequestCode = 170 // 标识用
    private val contentRequestCode = 171 // 标识用
}
