/*
 * Fetches the study-center calendar with one GET and hands the parsed SCCalendarBean, or a code
 * and message, to a CalendarCallback. requestCalendar registers this object under requestCode
 * before the call, networkCallBack answers only that code, and release unregisters and clears the
 * callback so later replies are dropped.
 */
package com.netease.vopen.feature.studycenter.mvvm

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.studycenter.beans.SCCalendarBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

class CalendarRequest(private var callback: CalendarCallback?) : NetworkCallback {

    private val requestCode = 669

    fun requestCalendar(){

        val url = ApiEndpoints.targetCalendarProcessInfoUrl
        val manager = NetworkManager.getInstance()
        manager.registerCallback(this, requestCode)
        manager.get(this, requestCode, null, url, null, null)
    }

    override fun onCancelled(requestId: Int) {

    }

    override fun onPreExecute(requestId: Int) {

    }

    override fun networkCallBack(requestId: Int, pBundle: Bundle?, pResponse: NetResponse?) {
        if (requestId == requestCode) {
            // Only code 200 counts as success; a 200 whose body does not parse to a bean is still
            // reported through onFailure, with code 200.
            if (pResponse != null && pResponse.code == 200) {
                val bean = pResponse.parse(SCCalendarBean::class.java)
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

    fun release(){
        NetworkManager.getInstance().unregisterCallback(this)
        callback = null
    }

    interface CalendarCallback{
        fun onSuccess(bean: SCCalendarBean?)
        fun onFailure(code: Int, message: String?)
    }

}
