/*
 * Posts a sign request for one day number and reports the outcome to a SignCallback, also showing
 * a short toast either way. sign registers this object with the NetworkManager singleton under
 * requestCode before the POST, networkCallBack handles only that code, and release removes the
 * registration and clears the callback.
 */
package com.netease.vopen.feature.studycenter.mvvm

import android.os.Bundle
import com.netease.vopen.R
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.util.ToastUtil

class SignRequest(private var callback: SignCallback?) : NetworkCallback {

    private val requestCode = 688

    fun sign(dateNum:Int){
        val url = ApiEndpoints.targetCalendarResignUrl
        val params = HashMap<String, String>()
        params["dateNum"] = dateNum.toString() //字符串
        val manager = NetworkManager.getInstance()
        manager.registerCallback(this, requestCode)
        manager.post(this, requestCode, null, url, params, null)
    }

    fun release() {
        NetworkManager.getInstance().removeCallback(this)
        callback = null
    }

    override fun networkCallBack(requestId: Int, pBundle: Bundle?, pResponse: NetResponse?) {
        if (requestId == requestCode) {
            // No body is parsed here: any code-200 reply counts as success, and the callback is
            // told before the toast is shown.
            if (pResponse != null && pResponse.code == 200) {
                callback?.onSuccess()
                ToastUtil.showShortToast(R.string.w_minutes_sign_success)
            }else{
                callback?.onFailure(pResponse?.code!!, pResponse?.message)
                ToastUtil.showShortToast(pResponse?.message)
            }
        }
    }

    override fun onCancelled(requestId: Int) {
    }

    override fun onPreExecute(requestId: Int) {
    }

    interface SignCallback{
        fun onSuccess()
        fun onFailure(code: Int, message: String?)
    }

}
