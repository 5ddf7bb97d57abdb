/*
 * Fetches a list of ContentListBean with one GET and reports it, or an error code and message, to
 * a ContentListCallback. The request registers itself with the NetworkManager singleton under
 * requestCode, networkCallBack handles only replies with that code, and release unregisters and
 * clears the callback.
 */
package com.netease.vopen.feature.studycenter.mvvm

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

class ContentListRequest(private var callback:ContentListCallback?) : NetworkCallback {

    private val requestCode = 700

    /**
     * Subclassing TypeToken keeps the generic List<ContentListBean?> type at runtime, which a
     * plain class literal would lose to erasure; parse reads it through type.
     */
    class ContentListTypeToken : TypeToken<List<ContentListBean?>?>()

    fun requestContentList(){
        val url = ApiEndpoints.targetPayPlanListUrl
        val manager = NetworkManager.getInstance()
        manager.registerCallback(this, requestCode)
        manager.get(this, requestCode, null, url, null, null)
    }

    override fun networkCallBack(requestId: Int, pBundle: Bundle?, pResponse: NetResponse?) {

        if (requestId == requestCode){
            if (pResponse != null && pResponse.code == 200){
                val beans:List<ContentListBean?>? = pResponse.parse(ContentListTypeToken().type)
                // An empty list is non-null, so it still counts as success.
                if (beans!=null){
                    callback?.onSuccess(beans)
                }else{
                    callback?.onFailure(pResponse.code,pResponse.message)
                }
            }else{
                callback?.onFailure(pResponse?.code!!,pResponse?.message)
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

    interface ContentListCallback{
        fun onSuccess(t: List<ContentListBean?>?)
        fun onFailure(pErrorCode: Int, pMessage: String?)
    }

}
