/*
 * Loads cert pages by cursor through SCCertRequest and publishes each outcome as a UIState on
 * resultLive; onCleared releases the request.
 */
package com.netease.vopen.feature.studycenter.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.studycenter.beans.SCCertBean

class CertViewModel: ViewModel() {

    /**
     * Must stay above request, which receives it at construction.
     */
    private var callback: SCCertRequest.CertCallback? = object : SCCertRequest.CertCallback{
        override fun onSuccess(bean: SCCertBean, s: String?) {
            // The fourth UIState argument carries the response data as a string alongside the
            // parsed bean.
            resultLive.value = UIState(true,bean,"",s)
        }

        override fun onFailure(code: Int, message: String?) {
            resultLive.value = UIState(false,null,message)
        }
    }
    private val request: SCCertRequest = SCCertRequest(callback)
    val resultLive = MutableLiveData<UIState<SCCertBean?>>()

    fun loadCert(cursor:String?){
        request.requestPage(cursor)
    }

    override fun onCleared() {
        request.release()
        callback = null
        super.onCleared()
    }
}
