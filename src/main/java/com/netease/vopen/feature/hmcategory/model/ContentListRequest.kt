package com.netease.vopen.feature.hmcategory.model

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.hmcategory.presenter.DtlSubPresenter
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 网络请求：模块内容列表
 * Request module content list via hmcategory APIs.
 *
 * Interface 10423: MODULE_CONTENT_LIST_URL -> returns List<CommonCategoryContentBean>
 * Interface 10423: MODULE_CONTENT_URL -> returns List<CommonCategoryContentBean>
 */
class ContentListRequest(callBack: DtlSubPresenter.DtlSubCallback) : NetworkCallback {

    /**
     * The callback is nullable and is checked before every call. No shown code here clears it.
     */
    private var callBack: DtlSubPresenter.DtlSubCallback? = callBack

    /**
     * Request module content list with classify filter
     *
     * @param moduleId module ID
     * @param classifyIds classify IDs
     * @param type content type
     * @param id content id
     * @param flag flag
     * @param cursor pagination cursor
     */
    fun requestModuleContent(moduleId: Int, classifyIds: String?, type: Int, id: Int, flag: Int, cursor: String) {
        val param = HashMap<String, String?>()
        param["moduleId"] = moduleId.toString()
        // classifyIds may be null and is put into the map as a null value.
        param["classifyIds"] = classifyIds
        param["type"] = type.toString()
        param["flag"] = flag.toString()
        param["id"] = id.toString()
        // The page size is fixed at 20. The cursor from the previous response's nextCursor selects
        // the page.
        param["pagesize"] = 20.toString()
        param["cursor"] = cursor

        val url = ApiEndpoints.MODULE_CONTENT_LIST_URL
        // Both requests use tag 10423, so their responses are handled the same way and the
        // callback cannot tell which endpoint answered.
        NetworkManager.getInstance().startRequest(this, 10423, null, url, param, null)
    }

    /**
     * Request module content by classify
     *
     * @param classifyId classify ID
     * @param moduleId module ID
     * @param flag flag
     * @param cursor pagination cursor
     */
    fun requestClassifyContent(classifyId: String?, moduleId: Int, flag: Int, cursor: String) {
        val param = HashMap<String, String?>()
        param["classifyId"] = classifyId
        param["moduleId"] = moduleId.toString()
        param["flag"] = flag.toString()
        param["pagesize"] = 20.toString()
        param["cursor"] = cursor

        val url = ApiEndpoints.MODULE_CONTENT_URL
        NetworkManager.getInstance().startRequest(this, 10423, null, url, param, null)
    }

    override fun networkCallBack(tag: Int, bundle: Bundle?, response: NetResponse?) {
        // A null response reaches neither onSuccess nor onError.
        if (response == null) return
        when (tag) {
            10423 -> {
                if (response.code == 200) {
                    parseSuccess(response)
                } else {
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
        // The anonymous TypeToken subclass keeps the element type at runtime despite erasure, so
        // the list parses into beans.
        val listType = object : TypeToken<List<CommonCategoryContentBean>>() {}.type
        val data: List<CommonCategoryContentBean>? = response.parseData<List<CommonCategoryContentBean>>(listType)
        if (data != null) {
            callBack?.onSuccess(data, response.nextCursor)
        } else {
            // Data that fails to parse is reported through onError with the response's own code,
            // which can be 200.
            handleError(response)
        }
    }

    /**
     * Handle error response
     */
    private fun handleError(response: NetResponse) {
        callBack?.onError(response.code, response.message)
    }
}
