/*
 * Connects an AudioDetailView to an AudioDetailModel. The init block builds the model with a
 * callback that forwards each result to the view, and the load methods delegate to the model.
 * release detaches the model and drops both references, so later loads and late results do
 * nothing.
 */
package com.netease.vopen.feature.audio.newaudio.detail

import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.IDetailBean
import com.netease.vopen.feature.audio.beans.SubInfo

class AudioDetailPresenter constructor(view: AudioDetailView) {
    private var view: AudioDetailView?
    private var model: AudioDetailModel?
    fun release() {
        model?.detach()
        model = null
        view = null
    }

    fun loadSubscribeInfo(mid: String) {
        model?.requestSubscribeInfo(mid)
    }

    fun loadPlaylistDetail(plid: String, onlyUpdateDb: Boolean?) {
        model?.requestPlaylistDetail(plid, onlyUpdateDb)
    }

    init {
        this.view = view
        model = AudioDetailModel(object : AudioDetailCallback {
            override fun onDetailSuccess(
                detailBean: IDetailBean,
                list: List<AudioBean>,
                onlyUpdateDb: Boolean?
            ) {
                this@AudioDetailPresenter.view?.onAudioDetailSuc(detailBean, list, onlyUpdateDb )
            }

            override fun onDetailError(code: Int, message: String) {
                this@AudioDetailPresenter.view?.onAudioDetailErr(code, message)
            }

            override fun onSubscribeInfo(subInfo: SubInfo) {
                this@AudioDetailPresenter.view?.onRelatedSubscribe(subInfo)
            }
        })
    }

    /**
     * The model's outlet for results. onDetailSuccess passes onlyUpdateDb along so the view can
     * tell a cache refresh from a load it should display.
     */
    interface AudioDetailCallback {
        fun onDetailSuccess(bean: IDetailBean, list: List<AudioBean>, onlyUpdateDb: Boolean?)
        fun onDetailError(code: Int, message: String)
        fun onSubscribeInfo(subInfo: SubInfo)
    }
}
