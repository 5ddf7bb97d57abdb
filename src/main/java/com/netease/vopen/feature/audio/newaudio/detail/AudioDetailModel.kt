/*
 * Loads an album's detail and its full track list for a presenter, then caches the result in the
 * local database. A detail response resets the paging state and starts page requests. Each page
 * response adds its tracks and requests again with the returned cursor until the cursor comes back
 * empty. The collected tracks are then reversed, attached to the detail, saved on a background
 * thread and passed to the callback, after which the paging state is cleared. The onlyUpdateDb
 * flag travels in each request's Bundle: when it is true, errors are dropped silently, but success
 * still reaches the callback.
 */
package com.netease.vopen.feature.audio.newaudio.detail

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.netease.vopen.R
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.beans.RelatedSubscribeBean
import com.netease.vopen.config.NetConstants
import com.netease.vopen.db.DbUtils
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.AudioDetailBean
import com.netease.vopen.feature.audio.beans.IDetailBean
import com.netease.vopen.feature.audio.beans.SubInfo
import com.netease.vopen.feature.audio.newaudio.detail.AudioDetailPresenter.AudioDetailCallback
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.net.GsonHolder
import com.netease.vopen.util.TimeUtil

/**
 * @description: 专辑数据
 */
class AudioDetailModel(callback: AudioDetailCallback) : NetworkCallback {

    /**
     * Held from the detail response until the last page. A page that arrives while it is null is
     * reported as an error.
     */
    private var detailBean: AudioDetailBean? = null
    /**
     * Sent with each page request. It starts empty for the first page and is replaced by the
     * server's cursor for later ones.
     */
    private var cursor = ""
    /**
     * Tracks from all pages so far, in the order the server returned them.
     */
    private val accumulatedAudios: ArrayList<AudioBean> = ArrayList()
    private var callback: AudioDetailCallback?

    init {
        this.callback = callback
    }



    fun requestPlaylistDetail(plid: String?, onlyUpdateDb: Boolean?) {
        if (TextUtils.isEmpty(plid)) {
            return
        }
        val params: MutableMap<String?, String?> = HashMap()
        params["plid"] = plid
        // The plid and the flag ride along in the Bundle, so the response handler can chain the
        // next page request and decide whether to report errors.
        val handlerData = Bundle()
        handlerData.putString("plid", plid)
        handlerData.putBoolean("onlyUpdateDb", onlyUpdateDb ?: false)
        NetworkManager.getInstance().request(
            this,
            MESSAGE_REQUEST_DETAIL,
            handlerData,
            NetConstants.URL_AUDIO_INFO,
            params
        )
    }

    fun requestPlaylistPage(plid: String?, onlyUpdateDb: Boolean?) {
        if (TextUtils.isEmpty(plid)) {
            return
        }
        val params: MutableMap<String?, String?> = HashMap()
        params["cursor"] = cursor
        params["plid"] = plid
        // Sends "500" as the page size.
        params["pagesize"] = PAGE_COUNT.toString() + ""
        val handlerData = Bundle()
        handlerData.putString("plid", plid)
        handlerData.putBoolean("onlyUpdateDb", onlyUpdateDb ?: false)
        NetworkManager.getInstance().request(
            this,
            MESSAGE_REQUEST_PAGE,
            handlerData,
            NetConstants.URL_AUDIO_INFO_LIST,
            params
        )
    }

    /**
     * Formats mid into the subscribe URL and sends no Bundle. Only a 200 response is acted on.
     */
    fun requestSubscribeInfo(mid: String) {
        if (TextUtils.isEmpty(mid)) {
            return
        }
        val url = String.format(NetConstants.URL_DETAIL_SUBSCIBE, mid)
        NetworkManager.getInstance().request(
            this,
            MESSAGE_REQUEST_SUBSCRIBE,
            null,
            url
        )
    }


    /**
     * With callback null, any response that still arrives notifies no one.
     */
    fun detach() {
        NetworkManager.getInstance().removeCallback(this)
        callback = null
    }

    /**
     * Starts a new thread for each save, so the database write stays off the calling thread.
     */
    private fun saveDetailToDb(bean: IDetailBean) {
        SaveDetailThread(bean).start()
    }

    override fun onPreExecute(requestCode: Int) {}
    override fun networkCallBack(
        requestCode: Int,
        userData: Bundle?,
        response: NetResponse?
    ) {
        if (response == null) {
            return
        }
        when (requestCode) {
            // A code of -1 is reported with a localized "no data" message. Other non-200 codes
            // pass on the server's message.
            MESSAGE_REQUEST_DETAIL -> if (response.code == -1) {
                if (userData?.getBoolean("onlyUpdateDb") == true) {
                    return
                }
                callback?.onDetailError(
                    response.code,
                    VopenApplicationLike.context().getString(R.string.no_data_try_later)
                )
            } else if (response.code == 200) {
                val detailBean = response.parse(AudioDetailBean::class.java)
                if (detailBean != null) {
                    this.detailBean = detailBean
                    // Clears any leftovers so the track list for this detail starts again from the
                    // first page.
                    cursor = ""
                    accumulatedAudios.clear()
                    requestPlaylistPage(
                        userData?.getString("plid"),
                        userData?.getBoolean("onlyUpdateDb")
                    )
                } else {
                    if (userData?.getBoolean("onlyUpdateDb") == true) {
                        return
                    }
                    callback?.onDetailError(response.code, response.message)
                }
            } else {
                if (userData?.getBoolean("onlyUpdateDb") == true) {
                    return
                }
                callback?.onDetailError(response.code, response.message)
            }
            MESSAGE_REQUEST_PAGE -> {
                if (response.code == -1) {
                    if (userData?.getBoolean("onlyUpdateDb") == true) {
                        return
                    }
                    callback?.onDetailError(
                        response.code,
                        VopenApplicationLike.context().getString(R.string.no_data_try_later)
                    )
                } else if (response.code == 200) {
                    if (detailBean != null) {
                        val list =
                            response.parse<List<AudioBean>>(
                                object :
                                    TypeToken<List<AudioBean?>?>() {}.type
                            )
                        if (list != null) {
                            accumulatedAudios.addAll(list)
                        }
                        // A non-empty cursor means more pages remain. If the first two pages
                        // return cursors and the third does not, three page requests run and
                        // accumulatedAudios holds all three pages before delivery.
                        if (!TextUtils.isEmpty(response.cursor)) {
                            cursor = response.cursor
                            requestPlaylistPage(
                                userData?.getString("plid"),
                                userData?.getBoolean("onlyUpdateDb")
                            )
                        } else {
                            TimeUtil.recordStartTime("FreeAudioModel2", "reverse")

                            // Copies the tracks before reversing them, so the delivered list is in
                            // reverse server order and clearing accumulatedAudios later does not
                            // empty it.
                            val endReverseList = ArrayList(accumulatedAudios)
                            endReverseList.reverse()

                            TimeUtil.recordEndTime("FreeAudioModel2", "reverse")

                            detailBean!!.audioList = endReverseList
                            saveDetailToDb(detailBean!!)
                            callback?.onDetailSuccess(
                                detailBean!!,
                                detailBean!!.audioList,
                                userData?.getBoolean("onlyUpdateDb")
                            )
                            // Resets the shared paging state after delivery, so a stray later page
                            // is treated as having no detail.
                            cursor = ""
                            detailBean = null
                            accumulatedAudios.clear()
                        }
                    } else {
                        // a page arrived without a loaded detail: report it as an error
                        if (userData?.getBoolean("onlyUpdateDb") == true) {
                            return
                        }
                        callback?.onDetailError(response.code, response.message)
                    }
                } else {
                    if (userData?.getBoolean("onlyUpdateDb") == true) {
                        return
                    }
                    callback?.onDetailError(response.code, response.message)
                }
            }
            MESSAGE_REQUEST_SUBSCRIBE -> {
                if (response.code == 200) {
                    // The parse result may be null and is still handed to SubInfo.formBean.
                    val bean: RelatedSubscribeBean? = response.parse(( RelatedSubscribeBean::class.java ))
                    callback?.onSubscribeInfo(SubInfo.formBean(bean))
                }
            }
        }
    }

    override fun onCancelled(requestCode: Int) {}

    /**
     * Serializes the detail to JSON and stores it under its plid through DbUtils.saveCollect.
     */
    private class SaveDetailThread(private val detail: IDetailBean) : Thread() {
        override fun run() {
            DbUtils.saveCollect(
                VopenApplicationLike.context(), detail.plid,
                GsonHolder.getInstance().toJson(detail)
            )
        }
    }

    companion object {
        private const val PAGE_COUNT = 500
        /**
         * These request codes tell networkCallBack which kind of response it is handling.
         */
        private const val MESSAGE_REQUEST_DETAIL = 100
        private const val MESSAGE_REQUEST_PAGE = 101
        private const val MESSAGE_REQUEST_SUBSCRIBE = 103
    }
}
