/*
 * Submits a plan key and plan type to the calendar process endpoint and forwards the result to an
 * OnScheduleListener. It cancels any pending request with code 519 and then starts a new one. In
 * the callback it ignores other codes, reports code 200 as success and reports anything else as a
 * failure with the server message.
 */
package com.netease.vopen.feature.studycenter

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 设置/修改计划
 */
class PlanPresenter(private var callback: OnScheduleListener?) : NetworkCallback {

    private val requestCode = 519

    /**
     * 设置/修改计划
     */
    fun requestPlan(planKey: String, planType: Int) {
        val pp: MutableMap<String, String> = HashMap()
        pp["planKey"] = planKey
        // planType is sent as its decimal string, so 2 becomes "2".
        pp["planType"] = planType.toString()
        val networkManager = NetworkManager.getInstance()
        networkManager.cancel(this, requestCode)
        NetworkManager.getInstance().startRequest(
            this, requestCode, Bundle(),
            ApiEndpoints.targetCalendarSetProcessUrl, pp, null
        )
    }

    override fun onPreExecute(requestId: Int) {}
    override fun onCancelled(requestId: Int) {}
    override fun networkCallBack(requestId: Int, netBundle: Bundle, result: NetResponse) {
        if (requestId != requestCode) {
            return
        }
        if (result.code == 200) {
            callback?.onSuccess()
        } else {
            callback?.onFail(result.code, result.message)
        }
    }

    interface OnScheduleListener {
        fun onSuccess()
        fun onFail(code: Int, desc: String)
    }
}
