/*
 * Requests one page of a ranking module's content and forwards the parsed result to a
 * CardRankListener. networkCallBack only accepts replies that carry this object's request code.
 * release cancels pending requests and drops the listener, so any later reply is ignored.
 */
package com.netease.vopen.feature.home.data

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.home.beans.CardRankDetailBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 分页请求大模块榜单模块下的内容。
 * 当页面销毁的时候，调用 release() 方法释放引用关系。
 */
class CardRankRequester(private var listener: CardRankListener?) : NetworkCallback {

    /**
     * 分页请求大模块榜单模块下的内容
     * @param moduleId 模块id
     * @param moduleType 模块类型
     * @param cardType  卡片类型
     * @param cursor  下一页偏移量
     */
    fun requestCardRank(moduleId: Int, moduleType: Int, cardType: Int, cursor: String) {
        val url = ApiEndpoints.cardRankModuleListUrl
        val params: MutableMap<String, String> = HashMap()
        params["moduleId"] = moduleId.toString()
        params["moduleType"] = moduleType.toString()
        params["cardType"] = cardType.toString()
        params["cursor"] = cursor
        // The request code lets networkCallBack pick out its own replies. No bundle is attached,
        // so only the code and the response come back.
        NetworkManager.getInstance().request(this, requestCode, null, url, params, null)
    }

    override fun networkCallBack(requestCode: Int, bundle: Bundle?, response: NetResponse?) {
        if (requestCode == this.requestCode) {
            // A 200 status whose body fails to parse still goes to onError, carrying code 200 and
            // the response message.
            if (response != null && response.code == 200) {
                val rankBean = response.parseBody(CardRankDetailBean::class.java)
                if (rankBean != null) {
                    listener?.onLoaded(rankBean, response.cursor)
                } else {
                    listener?.onError(response.code, response.msg)
                }
            } else {
                // A null response is reported as code -1 with a null message.
                listener?.onError(response?.code ?: -1, response?.msg)
            }
        }
    }

    /**
     * 页面销毁，尽快释放引用关系。
     */
    fun release() {
        NetworkManager.getInstance().cancel(this)
        // After this, any reply still arriving is dropped silently by the safe calls on listener.
        listener = null
    }

    interface CardRankListener {
        fun onLoaded(bean: CardRankDetailBean?, cursor: String)
        fun onError(code: Int, msg: String?)
    }

    override fun onCancelled(code: Int) {
    }

    override fun onPreExecute(code: Int) {
    }

    private val requestCode = 559 // 标识用
}
