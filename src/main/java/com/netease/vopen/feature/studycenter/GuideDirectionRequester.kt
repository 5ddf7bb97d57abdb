/*
 * Sends the chosen learning phase and target directions to the guide save endpoint and reports the
 * result to a listener. Each call cancels any pending request with the same request code before it
 * starts a new one. The network callback ignores other codes, treats code 200 as success and sends
 * any other code to the failure callback with the server message. release() or detachCallback()
 * clears the listener, so later responses reach no one.
 */
package com.netease.vopen.feature.studycenter

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 保存学习方向
 *
 */
class GuideDirectionRequester(private var callback: GuideDirectionListener?) : NetworkCallback {
    private val requestCode = 555

    /**
     * 保存学习方向
     */
    fun requestGuideDirection(phaseId: String, targetIds: String) {
        val params: MutableMap<String, String> = HashMap()
        params["phaseId"] = phaseId
        params["targetIds"] = targetIds
        val networkManager = NetworkManager.getInstance()
        // Cancelling first keeps only the latest save in flight, so a repeated call discards the
        // earlier one.
        networkManager.cancel(this, requestCode)
        NetworkManager.getInstance().startRequest(
            this, requestCode, Bundle(),
            ApiEndpoints.targetDirectionSaveGuideUrl, params, null
        )
    }

    /** Form the home screen calls: saves the pending phase and directions. */
    fun request(phaseId: String?, targetIds: String?) {
        // A null argument is sent as an empty string.
        requestGuideDirection(phaseId ?: "", targetIds ?: "")
    }

    /** Cancels a save still in flight and drops the listener. */
    fun release() {
        NetworkManager.getInstance().cancel(this, requestCode)
        detachCallback()
    }

    override fun onPreExecute(requestId: Int) {}
    override fun onCancelled(requestId: Int) {}
    override fun networkCallBack(requestId: Int, netBundle: Bundle, result: NetResponse) {
        // Responses that carry another request code are ignored.
        if (requestId != requestCode) {
            return
        }
        if (result.code == 200) {
            callback?.onGuideDirectionSuccess()
        } else {
            callback?.onGuideDirectionFail(result.code, result.message)
        }
    }

    fun detachCallback() {
        if (callback != null) {
            callback = null
        }
    }

    interface GuideDirectionListener {
        fun onGuideDirectionSuccess()
        fun onGuideDirectionFail(code: Int, desc: String?)
    }

    companion object

}
