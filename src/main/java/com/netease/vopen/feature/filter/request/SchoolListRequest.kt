/*
 * Loads the school list for one tab id and reports it to a SchoolListCallback. loadSchoolList
 * registers this object under its request code, then sends tabId as the only parameter;
 * networkCallBack reacts only to that code. Success needs a non-null response with code 200 that
 * parses to a SchoolListBean. A failed parse reports the response's own code. A missing response
 * reports -1, because onError takes a non-null Int.
 */
package com.netease.vopen.feature.filter.request

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.filter.bean.SchoolListBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

class SchoolListRequest(private var callback: SchoolListCallback?) : NetworkCallback {

    private val requestCode = 670

    fun loadSchoolList(tabId: String) {

        val url = ApiEndpoints.SCHOOL_LIST_URL

        val params = HashMap<String, String>()
        params["tabId"] = tabId

        NetworkManager.getInstance().registerCallback(this, requestCode)

        NetworkManager.getInstance().request(this, requestCode, null, url, params, null)

    }

    /**
     * request callback
     */
    override fun networkCallBack(requestCode: Int, bundle: Bundle?, resp: NetResponse?) {
        if (requestCode == this.requestCode) {
            if (resp != null && resp.code == 200) {
                val bean: SchoolListBean? = resp.parse(SchoolListBean::class.java);
                if (bean != null) {
                    callback?.onSchoolListLoaded(bean);
                } else {
                    callback?.onError(resp.code, resp.message);
                }
            } else {
                callback?.onError(resp?.code ?: -1, resp?.message);
            }
        }

    }

    /**
     * After cancel the callback is null, so any reply that still arrives is ignored.
     */
    fun cancel() {
        NetworkManager.getInstance().unregisterCallback(this);
        callback = null;
    }

    override fun onPreExecute(requestCode: Int) {

    }

    override fun onCancelled(requestCode: Int) {

    }

    interface SchoolListCallback {

        fun onSchoolListLoaded(bean: SchoolListBean?);

        fun onError(code: Int, message: String?)

    }

}
