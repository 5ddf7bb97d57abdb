/*
 * Requests one page of SCCertBean data by cursor with a GET and reports the parsed bean, together
 * with the response data as a string, or an error code and message, to a CertCallback. requestPage
 * registers this object under requestCode before the call, networkCallBack handles only that code,
 * and release unregisters and clears the callback.
 */
package com.netease.vopen.feature.studycenter.mvvm

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.studycenter.beans.SCCertBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

class SCCertRequest(private var callback: CertCallback?): NetworkCallback {

    private val requestCode = 731

    fun requestPage(cursor:String?){
        val url = ApiEndpoints.targetMyCertUrl
        val manager = NetworkManager.getInstance()
        manager.registerCallback(this, requestCode)
        // The map allows null values, so a null cursor is still stored under the "cursor" key.
        val params = HashMap<String, String?>()
        params["cursor"] = cursor
        manager.get(this, requestCode, null, url, params, null)
    }

    override fun networkCallBack(requestId: Int, pBundle: Bundle?, pResponse: NetResponse?) {
        if (requestId == requestCode) {
            if (pResponse != null && pResponse.code == 200) {
                val bean = pResponse.parse(SCCertBean::class.java)
                if (bean!=null){
                    // The second argument is null when the response carries no data.
                    callback?.onSuccess(bean,pResponse.data?.toString())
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

    interface CertCallback{
        fun onSuccess(bean: SCCertBean, s: String?)
        fun onFailure(code: Int, message: String?)
    }
}
