package com.netease.vopen.feature.hmcategory.model

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean
import com.netease.vopen.feature.hmcategory.presenter.ModulePresenter
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 网络请求：模块名称列表
 * Request module name list via hmcategory APIs.
 *
 * Interface 10420 supports two endpoints:
 * - HOT_CLASSIFY_URL (navigationId) -> returns List<CommonCategoryModuleBean>
 * - MODULE_CLASSIFY_URL (classifyId) -> returns List<CommonCategoryModuleBean>
 */
class ModuleListRequest(callBack: ModulePresenter.ModuleCallback) : NetworkCallback {

    private var callBack: ModulePresenter.ModuleCallback? = callBack

    /**
     * Request module list by navigation tab ID
     *
     * @param classifyId not sent with this request
     * @param navigationId navigation tab ID
     */
    fun requestNavigationModules(classifyId: String?, navigationId: Int) {
        // classifyId is not sent here. Only navigationId is added to the request.
        val param = HashMap<String, String>()
        param["navigationId"] = navigationId.toString()

        val url = ApiEndpoints.HOT_CLASSIFY_URL
        NetworkManager.getInstance().startRequest(this, 10420, null, url, param, null)
    }

    /**
     * Request module list by classify
     */
    fun requestModulesByClassify(classifyId: String?) {
        val param = HashMap<String, String>()
        // A null classifyId is sent as the text "null", because Kotlin's toString on null returns
        // that.
        param["classifyId"] = classifyId.toString()

        val url = ApiEndpoints.MODULE_CLASSIFY_URL
        // Both endpoints share tag 10420 and return the same module list type.
        NetworkManager.getInstance().startRequest(this, 10420, null, url, param, null)
    }

    override fun networkCallBack(tag: Int, bundle: Bundle?, response: NetResponse?) {
        if (response == null) return
        when (tag) {
            10420 -> {
                if (response.code == 200) {
                    parseSuccess(response)
                } else {
                    // A non-200 code goes to onError with the server's code and message.
                    handleError(response)
                }
            }
        }
    }

    override fun onPreExecute(tag: Int) {}

    override fun onCancelled(tag: Int) {}

    /**
     * Parse success response
     */
    private fun parseSuccess(response: NetResponse) {
        val listType = object : TypeToken<List<CommonCategoryModuleBean>>() {}.type
        val data: List<CommonCategoryModuleBean>? = response.parseData<List<CommonCategoryModuleBean>>(listType)
        if (data != null) {
            callBack?.onModulesLoaded(data)
        } else {
            // A failed parse also goes to onError, even when the code was 200.
            handleError(response)
        }
    }

    /**
     * Handle error response
     */
    private fun handleError(response: NetResponse) {
        callBack?.onError(response.code, response.message)
    }

    /**
     * Detach from manager and clear callback
     */
    fun detach() {
        // The request is cancelled first and then the callback is dropped, so late responses reach
        // no presenter.
        NetworkManager.getInstance().cancel(this)
        callBack = null
    }
}
