/*
 * Fetches an ad for a location, sending the screen size, and posts ad events through the shared
 * NetworkManager, passing load results back to an AdCallback. Each request first registers this
 * object under its request code, and networkCallBack dispatches on that code. Only load responses
 * are handled, so event posts produce no callback. detach unregisters and drops the callback, so
 * later responses reach no one.
 */
package com.netease.vopen.ad.config

import android.os.Bundle
import android.text.TextUtils
import com.netease.vopen.ad.bean.VopenAdBean
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.util.device.DeviceUtil

class AdReporter(private var callback:AdCallback?):NetworkCallback{

    /**
     * Each code tags one kind of request so networkCallBack can tell which request a response
     * answers.
     */
    private val loadRequestCode = 141
    private val eventRequestCode = 163

    fun requestAd(location:String?) {
        val url  = ApiEndpoints.AD_INFO_GET_URL
        NetworkManager.getInstance().register(this, loadRequestCode)
        val params = HashMap<String, String>()
        // The location parameter is sent only when it is non-empty; otherwise it is left out.
        if (!TextUtils.isEmpty(location)){
            params.put("location",location!!)
        }
        params.put("width",DeviceUtil.screenWidth.toString())
        params.put("height",DeviceUtil.screenHeight.toString())
        NetworkManager.getInstance().get(this,loadRequestCode,null,url,params, null)
    }

    fun reportEvent(adId:Int,eventType:String) {
        val url  = ApiEndpoints.AD_INFO_SEND_EVENT_URL
        NetworkManager.getInstance().register(this, eventRequestCode)
        val params = HashMap<String, String>()
        params.put("adId",adId.toString())
        params.put("eventType",eventType)
        NetworkManager.getInstance().post(this,eventRequestCode,null,url,params, null)
    }

    override fun networkCallBack(code: Int, extra: Bundle?, response: NetResponse?) {
        if (code == loadRequestCode){
            if (response?.code == 200){
                val bean = response.parseBean(VopenAdBean::class.java)
                // A 200 response whose body fails to parse is still reported as an error, carrying
                // code 200.
                if (bean != null){
                    callback?.onAdLoaded(bean)
                }else{
                    callback?.onAdError(response.code!!,response.message)
                }
            }else{
                // A null response is reported with code -1 and a null message.
                callback?.onAdError(response?.code ?: -1,response?.message)
            }
        }
    }

    override fun onPreExecute(code: Int) {

    }

    override fun onCancelled(code: Int) {

    }

    fun detach(){
        NetworkManager.getInstance().unregister(this)
        callback = null
    }

    interface AdCallback{
        fun onAdLoaded(adBean: VopenAdBean)
        fun onAdError(errorCode:Int,msg:String?)
    }
}
