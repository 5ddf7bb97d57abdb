/*
 * Fetches a PhaseGuideBean with one GET and reports it, or an error code and message, to a
 * PhaseGuideCallback. For a logged-out user the query carries the phase and target ids kept in
 * AppCache; a logged-in user sends an empty parameter map. The object registers itself with the
 * NetworkManager singleton under requestCode, handles only that code in networkCallBack, and
 * release unregisters and clears the callback.
 */
package com.netease.vopen.feature.studycenter.mvvm

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean
import com.netease.vopen.cache.AppCache
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

class PhaseGuideRequest(private var callback: PhaseGuideCallback?) : NetworkCallback {

    private val requestCode = 152

    fun requestPhaseGuide(){
        val url = ApiEndpoints.targetPhaseGuideUrl
        val params = HashMap<String, String>()
        if (!LoginHelper.isLogin()){
            params["phaseId"] = AppCache.getScGuidePhase()
            params["targetIds"] = AppCache.getScGuideDirectionIds()
        }
        val manager = NetworkManager.getInstance()
        manager.registerCallback(this, requestCode)
        manager.get(this, requestCode, null, url, params, null)
    }

    override fun networkCallBack(requestId: Int, pBundle: Bundle?, pResponse: NetResponse?) {
        if (requestId == requestCode) {
            // A 200 reply whose body does not parse to a bean is reported as a failure with code
            // 200.
            if (pResponse != null && pResponse.code == 200) {
                val bean = pResponse.parse(PhaseGuideBean::class.java)
                if (bean!=null){
                    callback?.onSuccess(bean)
                }else{
                    callback?.onFailure(pResponse.code, pResponse.message)
                }
            }else{
                callback?.onFailure(pResponse?.code!!, pResponse?.message)
            }
        }
    }

    override fun onCancelled(requestId: Int) {
    }

    override fun onPreExecute(requestId: Int) {
    }

    fun release(){
        NetworkManager.getInstance().unregisterCallback(this)
        callback = null
    }

    interface PhaseGuideCallback{
        fun onSuccess(bean: PhaseGuideBean)
        fun onFailure(pErrorCode: Int, pMessage: String?)
    }
}
