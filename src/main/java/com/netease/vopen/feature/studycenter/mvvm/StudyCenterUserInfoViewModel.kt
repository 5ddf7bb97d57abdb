/*
 * Exposes the study-center user info as LiveData. loadUserInfo goes through an SCUserInfoRequest
 * that is built with this ViewModel's callback, and onCleared releases that request.
 */
package com.netease.vopen.feature.studycenter.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean

/**
 * 学习中心用户信息ViewModel
 * 管理用户信息的请求和状态
 */
internal class StudyCenterUserInfoViewModel : ViewModel() {

    // LiveData
    val userInfoResult = MutableLiveData<UIState<SCUserInfoBean>>()

    // 回调
    private var userInfoCallback: SCUserInfoRequest.UserInfoCallback? = object : SCUserInfoRequest.UserInfoCallback {
        override fun onSuccess(bean: SCUserInfoBean?) {
            // A null bean is reported as a failure with an empty message, so observers only see
            // success with a non-null bean.
            if (bean != null) {
                userInfoResult.value = UIState(true, bean, "")
            } else {
                userInfoResult.value = UIState(false, null, "")
            }
        }

        override fun onError(code: Int, msg: String?) {
            userInfoResult.value = UIState(false, null, msg)
        }
    }

    private var userInfoRequest: SCUserInfoRequest? = SCUserInfoRequest(userInfoCallback)

    fun loadUserInfo() {
        userInfoRequest?.loadUserInfo()
    }

    /**
     * The request is released first, so it unregisters from NetworkManager before the callback
     * reference is dropped.
     */
    override fun onCleared() {
        userInfoRequest?.release()
        userInfoCallback = null
        super.onCleared()
    }
}
