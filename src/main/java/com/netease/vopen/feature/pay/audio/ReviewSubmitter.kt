/*
 * Posts a user's score and optional text for a paid course, then reports the result to a
 * ReviewCallback. The score travels in the request bundle so the success callback can hand back
 * the value that was sent. detach cancels pending work and drops the callback, so no response
 * reaches it afterwards.
 */
package com.netease.vopen.feature.pay.audio

import android.os.Bundle
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.callback.NetworkCallback
import java.util.HashMap

/**
 * 提交评论请求
 */
class ReviewSubmitter(private var callback: ReviewCallback?) : NetworkCallback {

    private val requestCode = 162

    /**
     * 提交评论
     */
    fun submitReview(courseId: Int, score: Int, content: String?) {
        val urlPath = ApiEndpoints.courseReviewSaveUrl
        val manager = NetworkManager.getInstance()
        // Cancels any submission still pending under this code, so only the newest one reports
        // back.
        manager.cancelRequest(this, requestCode)
        val params: HashMap<String, String> = HashMap()
        params["payv2CourseId"] = courseId.toString()
        params["reviewScore"] = score.toString()
        // Null content is left out of the parameters rather than sent empty.
        if (content != null) {
            params["content"] = content
        }
        val bundle = Bundle().apply {
            putInt("reviewScore", score)
        }
        NetworkManager.getInstance().postRequest(this, requestCode, bundle, urlPath, params, null)
    }

    override fun networkCallBack(requestId: Int, bundle: Bundle?, response: NetResponse?) {
        if (requestId == requestCode) {
            // Only code 200 counts as success. A null response is reported as failure with code -1
            // and a null message.
            if (response != null && response.code == 200) {
                // The score comes from the request bundle, falling back to 0 if the bundle is
                // missing.
                callback?.onSubmitSuccess(bundle?.getInt("reviewScore", 0) ?: 0)
            } else {
                callback?.onSubmitFailed(response?.code ?: -1, response?.message)
            }
        }
    }

    /**
     * Call when the owner goes away.
     */
    fun detach() {
        NetworkManager.getInstance().cancelAll(this)
        callback = null
    }

    override fun onPreExecute(requestId: Int) {}
    override fun onCancelled(requestId: Int) {}

    /**
     * 评论结果回调
     */
    interface ReviewCallback {
        fun onSubmitSuccess(score: Int)
        fun onSubmitFailed(code: Int, message: String?)
    }
}
