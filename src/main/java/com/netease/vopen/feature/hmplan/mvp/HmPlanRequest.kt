/*
 * Builds the parameters for the plan feed endpoint and sends them through NetworkManager, then
 * parses the reply into HmPlanBean and reports it through the callback. Each requestPlan first
 * cancels any request this object has pending under the same id. Logged-out users also send the
 * cached guide phase and direction values.
 */
package com.netease.vopen.feature.hmplan.mvp

import android.os.Bundle
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.hmplan.bean.HmPlanBean
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.storage.cache.VopenCache
import com.netease.vopen.util.net.NetworkUtil2
import com.netease.vopen.util.params.RequestParamsHelper

class HmPlanRequest(private var callback: HmPlanRequestCallback?) : NetworkCallback {
    private val requestId = 666


    fun requestPlan(fn: Int, fnType: String?, more: Boolean) {
        val params = HashMap<String, String>().apply {
            put("netType", if (NetworkUtil2.isWifi(VopenApplicationLike.context())) "2" else "1")
            // When fnType is null the key is left out, not sent as an empty value.
            fnType?.let { put("fnType", it) }
            put("fn", fn.toString())
        }


        // Common parameters are added before the login check, so the logged-out keys below are
        // added on top of them.
        RequestParamsHelper.addCommonParams(params)

        val bundle = Bundle().apply { putBoolean("more", more) }
        // Only logged-out requests carry phaseId and targetIds, and both are read from VopenCache.
        if (!LoginHelper.isLoggedIn()) {
            val phaseId: String = VopenCache.getSCSplashGuidePhase()
            params["phaseId"]=phaseId
            val targetIds: String = VopenCache.getSCSplashGuideDirections()
            params["targetIds"]=targetIds

        }

        val url = ApiEndpoints.TARGET_PLAN_FEED_LIST_URL
        val nm = NetworkManager.getInstance()
        // The cancel must come before the new request, because both use the same requestId on this
        // same callback object.
        nm.cancel(this, requestId)
        NetworkManager.getInstance().request(this, requestId, null, url, params)
    }

    interface HmPlanRequestCallback {
        fun onSuccess(bean: HmPlanBean?)
        fun onError(code: Int, msg: String?)
    }

    override fun onPreExecute(id: Int) {
    }

    override fun networkCallBack(id: Int, bundle: Bundle?, response: NetResponse?) {
        // Callbacks for any other id are ignored.
        if (id == requestId) {
            // A code of 200 whose body fails to parse still goes to onError with code 200. A null
            // response reports code -1 and a null message.
            if (response != null && response.code == 200) {
                val bean = response.parse(HmPlanBean::class.java)
                if (bean != null) {
                    callback?.onSuccess(bean)
                } else {
                    callback?.onError(response.code, response.message)
                }
            } else {
                callback?.onError(response?.code ?: -1, response?.message)
            }
        }
    }

    override fun onCancelled(id: Int) {
    }
}
