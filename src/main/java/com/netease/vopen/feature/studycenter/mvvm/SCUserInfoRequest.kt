/*
 * Fetches the study-center user info through NetworkManager and hands the result to a
 * UserInfoCallback. loadUserInfo registers this object as the callback under requestCode and then
 * sends the request. networkCallBack parses a 200 response into SCUserInfoBean and routes it to
 * onSuccess or onError. release unregisters the object and drops the callback, so any later
 * response reaches no listener.
 */
package com.netease.vopen.feature.studycenter.mvvm

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.cache.AppCache
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 学习中心用户信息请求
 */
class SCUserInfoRequest(
    private var callback: UserInfoCallback?
) : NetworkCallback {


    /**
     * The same code is used to register, to send and to filter in networkCallBack, so responses
     * that carry any other code are ignored.
     */
    private val requestCode = 668

    /**
     * 发起请求
     */
    fun loadUserInfo() {
        val url = ApiEndpoints.targetCenterInfoUrl
        val header: MutableMap<String, String> = HashMap()
        // The locally cached guide phase and direction ids are sent as headers only for logged-out
        // users; logged-in requests send an empty header map.
        if (!LoginHelper.isLoggedIn()) {
            header["phaseId"] = AppCache.getScGuidePhase()
            header["targetIds"] = AppCache.getScGuideDirectionIds()
        }
        // Registration comes before sending so the response is routed back to this instance.
        NetworkManager.getInstance().addCallback(this, requestCode)
        NetworkManager.getInstance().sendRequest(this, requestCode, null, url, header, null)
    }

    override fun networkCallBack(i: Int, bundle: Bundle?, netResponse: NetResponse?) {
        if (i == requestCode) {
            if (netResponse != null && netResponse.code == 200) {
                val bean =
                    netResponse.parse(SCUserInfoBean::class.java)
                // A 200 response whose body does not parse into a bean is reported through onError
                // with code 200.
                if (bean != null) {
                    callback?.onSuccess(bean)
                } else {
                    callback?.onError(netResponse.code, netResponse.msg)
                }
            } else {
                callback?.onError(netResponse?.code!!, netResponse?.msg)
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // After this, the null-safe callback calls turn any late response into a no-op.
        NetworkManager.getInstance().removeCallback(this)
        callback = null
    }

    override fun onPreExecute(i: Int) {}
    override fun onCancelled(i: Int) {}
    /**
     * 用户信息请求回调
     */
    interface UserInfoCallback {
        fun onSuccess(bean: SCUserInfoBean?)
        fun onError(code: Int, msg: String?)
    }
}
