/*
 * Sends the three default study plan requests (plan info, one page of content, and removal from
 * the plan) and delivers each result to a PlanContract.PlanCallback. Each request goes through
 * NetworkManager with this object as the NetworkCallback and a request code: 1022 for info, 1000
 * for content and 2022 for removal. networkCallBack switches on that code, sends a code-200
 * response to a parsing handler and any other code to the matching error callback. A null response
 * is dropped. detach() cancels pending requests and clears the callback, so nothing is delivered
 * after it.
 */
package com.netease.vopen.feature.newplan.api

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.newplan.beans.PlanDefaultBean
import com.netease.vopen.feature.newplan.beans.PlanDefaultInfoBean
import com.netease.vopen.feature.newplan.presenter.PlanContract
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 请求默认学习计划数据的类
 */
class PlanRequester(callback: PlanContract.PlanCallback) : NetworkCallback {

    /**
     * Nullable so that detach can drop it; every use goes through ?., so calls made after detach
     * do nothing.
     */
    private var callback: PlanContract.PlanCallback? = callback

    override fun onPreExecute(what: Int) {}

    override fun onCancelled(what: Int) {}

    /**
     * 获取默认学习计划的信息
     */
    fun requestPlanInfo(planId : Int, type : Int) {
        val queryParams = HashMap<String, String>()
        queryParams["planId"] = "$planId"
        queryParams["type"] = type.toString()
        val url = ApiEndpoints.planBasicInfoUrl
        // Code 1022 routes the response to handlePlanInfo or handleInfoError; no bundle is
        // attached.
        NetworkManager.getInstance().get(this, 1022, null, url, queryParams, null)
    }

    /**
     * 获取列表内容页
     */
    fun requestContentPage(planId : Int, cursor : String, type: Int) {
        val queryParams = HashMap<String, String>()
        queryParams["planId"] = "$planId"
        // The cursor is passed through unchanged, and each page asks for a fixed 20 items.
        queryParams["cursor"] = cursor
        queryParams["pagesize"] = "20"
        queryParams["type"] = type.toString()
        val url = ApiEndpoints.planContentListV2Url
        NetworkManager.getInstance().get(this, 1000, null, url, queryParams, null)
    }

    /**
     * 删除操作触发之后，直接走移除接口处理，并带着加入已删除列表本身的json数据
     */
    fun joinDefaultPlan(planId : Int, dirIds : String?, joinJson: String?) {
        // A null dirIds sends no request, so no callback fires at all.
        if (dirIds == null) {
            return
        }
        val queryParams = HashMap<String, String?>()
        queryParams["planId"] = "$planId"
        queryParams["dirIds"] = dirIds
        val url = ApiEndpoints.deleteFromDefaultPlanUrl
        // joinJson is not sent to the server; it rides in the bundle and is read back under the
        // same key in networkCallBack for onJoinSuccess.
        var bundle = Bundle()
        if (!TextUtils.isEmpty(joinJson)) {
            bundle.putString("joinDefaultPlanJson", joinJson)
        }
        NetworkManager.getInstance().post(this, 2022, bundle, url, queryParams, null)
    }

    /**
     * 请求结果回调
     */
    override fun networkCallBack(what : Int, bundle : Bundle?, response : NetResponse?) {
        // A null response is ignored, so neither the success nor the error callback runs.
        if (response == null) return
        when(what) {
            2022 -> {       //加入/移除计划接口
                if (response.code == 200) {
                    // Null data becomes "", so onJoinSuccess always gets a non-null server string.
                    var jsonInfo = if (response.data == null) {
                        ""
                    } else {
                        response.data.toString()
                    }
                    // Yields "" when joinJson was empty and not stored, and null if no bundle came
                    // back.
                    var localJson = bundle?.getString("joinDefaultPlanJson", "")
                    callback?.onJoinSuccess(jsonInfo, localJson)
                } else {
                    callback?.onJoinError(response.code, response.message)
                }
            }
            1022 -> {       //获取默认学习计划的信息
                if (response.code == 200) {
                    handlePlanInfo(response)
                } else {
                    handleInfoError(response)
                }
            }
            1000 -> {       //请求默认学习计划列表内容
                if (response.code == 200) {
                    handleContentList(response)
                } else {
                    handleListError(response)
                }
            }
        }
    }

    /**
     * 处理计划信息接口请求结果
     */
    private fun handlePlanInfo(response: NetResponse) {
        try {
            // A parse failure is reported as onPlanInfo(null), not through onPlanInfoError.
            val planInfoBean = response.parse(PlanDefaultInfoBean::class.java)
            callback?.onPlanInfo(planInfoBean)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onPlanInfo(null)
        }
    }

    private fun handleInfoError(response: NetResponse) {
        callback?.onPlanInfoError(response.code, response.message)
    }

    /**
     * 处理内容列表的数据解析及回调处理
     */
    private fun handleContentList(response: NetResponse) {
        // A null list is reported through onListError with the response's own code, which is 200
        // on this path; exceptions from parse are not caught here.
        val contentList = response.parse(PlanListType().type) as MutableList<PlanDefaultBean>?
        if (contentList != null) {
            callback?.onContentList(contentList, response.extra)
        } else {
            handleListError(response)
        }
    }

    private fun handleListError(response: NetResponse) {
        callback?.onListError(response.code, response.message)
    }

    /**
     * The subclass keeps the generic List<PlanDefaultBean> type so that parse can build the typed
     * list.
     */
    class PlanListType : TypeToken<List<PlanDefaultBean>>()

    /**
     * Cancels first and then clears the callback, so this requester stops receiving and forwarding
     * results.
     */
    fun detach() {
        NetworkManager.getInstance().cancel(this)
        callback = null
    }

    companion object {

    }
}
