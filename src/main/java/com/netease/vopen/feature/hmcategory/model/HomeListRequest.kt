package com.netease.vopen.feature.hmcategory.model

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryHomeBean
import com.netease.vopen.feature.hmcategory.presenter.HomePresenter
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 网络请求：首页列表
 * Request home classify list via hmcategory APIs.
 *
 * Interface 10440: HOME_MODULE_CONTENT_URL -> returns List<CommonCategoryHomeData>
 * Interface 10440: CLASSIFY_HOME_URL -> returns List<CommonCategoryHomeData>
 */
class HomeListRequest(callBack: HomePresenter.HomeCallback) : NetworkCallback {

    /**
     * The callback is nullable so that detach can drop it. Every call goes through a null check.
     */
    private var callBack: HomePresenter.HomeCallback? = callBack

    /**
     * Request home data with module filter
     *
     * @param classifyIds classify IDs
     * @param type content type
     * @param flag flag
     * @param id content id
     * @param cursor pagination cursor
     */
    fun requestHomeData(classifyIds: String?, type: Int, flag: Int, id: Int, cursor: String) {
        val param = HashMap<String, String?>()
        param["classifyIds"] = classifyIds
        param["type"] = type.toString()
        param["flag"] = flag.toString()
        // The cursor and the fixed page size of 20 drive paging. The next cursor is returned with
        // the data.
        param["cursor"] = cursor
        param["pagesize"] = 20.toString()
        param["id"] = id.toString()

        val url = ApiEndpoints.HOME_MODULE_CONTENT_URL
        // Both requests share tag 10440, so their responses are parsed the same way as a list of
        // CommonCategoryHomeData.
        NetworkManager.getInstance().startRequest(this, 10440, null, url, param, null)
    }

    /**
     * Request home data by classify
     *
     * @param classifyId classify ID
     * @param flag flag
     * @param cursor pagination cursor
     */
    fun requestHomeByClassify(classifyId: String?, flag: Int, cursor: String) {
        val param = HashMap<String, String?>()
        param["classifyId"] = classifyId
        param["flag"] = flag.toString()
        param["cursor"] = cursor
        param["pagesize"] = 20.toString()

        val url = ApiEndpoints.CLASSIFY_HOME_URL
        NetworkManager.getInstance().startRequest(this, 10440, null, url, param, null)
    }

    override fun networkCallBack(tag: Int, bundle: Bundle?, response: NetResponse?) {
        // A null response is dropped without notifying the callback.
        if (response == null) return
        when (tag) {
            10440 -> {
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
        val listType = object : TypeToken<List<CommonCategoryHomeBean.CommonCategoryHomeData>>() {}.type
        val data: List<CommonCategoryHomeBean.CommonCategoryHomeData>? = response.parseData<List<CommonCategoryHomeBean.CommonCategoryHomeData>>(listType)
        // A null parse result is sent to onError with the response code, which may still be 200.
        if (data != null) {
            callBack?.onHomeDataLoaded(data, response.nextCursor)
        } else {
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
        // Pending requests are cancelled before the callback is cleared. A response that still
        // arrives finds a null callback and is ignored.
        NetworkManager.getInstance().cancel(this)
        callBack = null
    }
}
