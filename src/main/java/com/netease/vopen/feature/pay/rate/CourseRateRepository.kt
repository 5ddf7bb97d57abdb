/*
 * Wraps three course-review requests: a review page, review statistics, and a like on a review.
 * Each request has its own request code. Each loader first cancels its own pending request, so a
 * newer call replaces an older one of the same kind. networkCallBack dispatches on that code,
 * parses the body and calls the matching success or error method of RateCallback. release cancels
 * everything and clears the callback, after which no results are delivered.
 */
package com.netease.vopen.feature.pay.rate

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.pay.beans.CourseRateInfoBean
import com.netease.vopen.feature.pay.beans.CourseRateItemBean
import com.netease.vopen.feature.pay.beans.RateVoteBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap

/**
 * 课程评论数据仓库
 * 负责封装网络请求调用
 */
class CourseRateRepository(private var callback: RateCallback?) : NetworkCallback {

    /**
     * Request ids that route responses in networkCallBack; they must stay distinct.
     */
    private val commentListCode = 142
    private val infoCode = 143
    private val voteCode = 113

    /**
     * 提交点赞操作
     */
    fun submitVote(id: Int, type: Int) {
        val urlPath = ApiEndpoints.courseReviewLikeUrl
        val manager = NetworkManager.getInstance()
        manager.cancelRequest(this, voteCode)
        val params: HashMap<String, String> = HashMap()
        params["id"] = id.toString()
        params["type"] = type.toString()
        // The review id is carried in the bundle so it can be written onto the parsed vote result.
        val bundle = Bundle().apply {
            putInt("id", id)
        }
        NetworkManager.getInstance().postRequest(this, voteCode, bundle, urlPath, params, null)
    }

    /**
     * 加载评论列表
     */
    fun loadRateList(courseId: Int, sortType: Int, cursor: String?) {
        val urlPath = ApiEndpoints.courseReviewListUrl
        val manager = NetworkManager.getInstance()
        manager.cancelRequest(this, commentListCode)
        val params: HashMap<String, String?> = HashMap()
        params["payv2CourseId"] = courseId.toString()
        params["sortType"] = sortType.toString()
        // The cursor is passed through unchanged, null included, to pick which page the server
        // returns.
        params["cursor"] = cursor
        NetworkManager.getInstance().getRequest(this, commentListCode, null, urlPath, params, null)
    }

    /**
     * 加载评论统计数据
     */
    fun loadRateInfo(courseId: Int) {
        val urlPath = ApiEndpoints.courseReviewStatUrl
        val manager = NetworkManager.getInstance()
        manager.cancelRequest(this, infoCode)
        val params: HashMap<String, String> = HashMap()
        params["payv2CourseId"] = courseId.toString()
        NetworkManager.getInstance().getRequest(this, infoCode, null, urlPath, params, null)
    }

    override fun networkCallBack(requestId: Int, bundle: Bundle?, response: NetResponse?) {
        if (requestId == commentListCode) {
            if (response != null && response.code == 200) {
                // The TypeToken subclass keeps the element type, which plain List::class would
                // lose to erasure.
                val type: Type = CourseRateListType().type
                val courseReviews: List<CourseRateItemBean>? = response.parseList(type)
                if (courseReviews != null) {
                    callback?.onListLoaded(courseReviews as ArrayList<CourseRateItemBean>, response.cursor)
                } else {
                    // A 200 response that does not parse still counts as a list error, reported
                    // with code 200.
                    callback?.onListError(response.code, response.message)
                }
            } else {
                // A null response is reported with code -1; the same holds for the info and vote
                // branches.
                callback?.onListError(response?.code ?: -1, response?.message)
            }
        } else if (requestId == infoCode) {
            if (response != null && response.code == 200) {
                val bean = response.parseObject(CourseRateInfoBean::class.java)
                if (bean != null) {
                    callback?.onInfoLoaded(bean)
                } else {
                    callback?.onInfoError(response.code, response.message)
                }
            } else {
                callback?.onInfoError(response?.code ?: -1, response?.message)
            }
        } else if (requestId == voteCode) {
            if (response != null && response.code == 200) {
                val vote = response.parseObject(RateVoteBean::class.java)
                if (vote != null) {
                    // 注入请求参数
                    val id = bundle?.getInt("id", 0)
                    if (id != null) vote.id = id
                    callback?.onVoteSuccess(vote)
                } else {
                    callback?.onVoteError(response.code, response.message)
                }
            } else {
                callback?.onVoteError(response?.code ?: -1, response?.message)
            }
        }
    }

    /**
     * Call when the owner is destroyed.
     */
    fun release() {
        NetworkManager.getInstance().cancelAll(this)
        callback = null
    }

    override fun onCancelled(requestId: Int) {}
    override fun onPreExecute(requestId: Int) {}

    /**
     * 数据回调接口
     */
    interface RateCallback {
        fun onListError(code: Int, message: String?)
        fun onInfoLoaded(info: CourseRateInfoBean)
        fun onVoteSuccess(vote: RateVoteBean)
        fun onListLoaded(list: ArrayList<CourseRateItemBean>, cursor: String?)
        fun onInfoError(code: Int, message: String?)
        fun onVoteError(code: Int, message: String?)
    }

    /**
     * Anonymous-style subclass that captures MutableList<CourseRateItemBean> as a reflectable Type
     * for parseList.
     */
    class CourseRateListType : TypeToken<MutableList<CourseRateItemBean>>()
}
