/*
 * Shows the course introduction: album title, play count, a description, and the linked
 * subscription card. Data comes from an AudioDetailBean, an optional description override and a
 * SubInfo. Each setter redraws at once; while there are no views, the safe calls do nothing, and
 * onViewCreated draws the stored values.
 */
package com.netease.vopen.feature.audio.newaudio.frag2

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.feature.audio.beans.AudioDetailBean
import com.netease.vopen.feature.audio.beans.SubInfo
import com.netease.vopen.feature.audio.newaudio.widget.SubscribeInfoCard

/**
 * 免费公开课-音频详情-课程介绍：专辑标题、播放次数、当前音频简介和关联的订阅号。
 */
class FreeAudioDesFragment2 : BaseFragment() {

    private var titleView: TextView? = null
    private var playCountView: TextView? = null
    private var descriptionView: TextView? = null
    private var subscribeCard: SubscribeInfoCard? = null

    private var audioDetail: AudioDetailBean? = null
    private var description: String? = null

    /** 关联的订阅号，分享时用作描述。 */
    var subInfo: SubInfo? = null
        /**
         * Only setAudioDetail and updateSubInfo change it.
         */
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.free_audio_des_layout, container, false)
        titleView = view.findViewById(R.id.audio_des_title)
        playCountView = view.findViewById(R.id.audio_des_play_count)
        descriptionView = view.findViewById(R.id.audio_des_content)
        subscribeCard = view.findViewById(R.id.audio_des_subscribe)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDetail()
        showSubInfo()
    }

    fun setAudioDetail(detail: AudioDetailBean?) {
        audioDetail = detail
        // The detail's SubInfo is taken only when none is held yet, so a value from an earlier
        // updateSubInfo is not replaced by a later detail.
        if (detail != null && detail.subInfo != null && subInfo == null) {
            subInfo = detail.subInfo
        }
        showDetail()
        showSubInfo()
    }

    /** 当前音频的简介；为空时显示专辑的简介。 */
    fun setDescription(text: String?) {
        description = text
        showDetail()
    }

    fun updateSubInfo(info: SubInfo?) {
        subInfo = info
        showSubInfo()
    }

    private fun showDetail() {
        val detail = audioDetail
        titleView?.text = detail?.title ?: ""
        // The play count is shown as a plain number; with no detail, the title and count are
        // empty.
        playCountView?.text = if (detail == null) "" else detail.playCount.toString()
        // A non-empty override from setDescription wins; otherwise the album description is shown,
        // and "" when neither exists.
        descriptionView?.text = if (!TextUtils.isEmpty(description)) description else detail?.description ?: ""
    }

    private fun showSubInfo() {
        val info = subInfo
        // The card is hidden when there is no SubInfo or its subscribeId is empty.
        if (info == null || TextUtils.isEmpty(info.subscribeId)) {
            subscribeCard?.visibility = View.GONE
            return
        }
        subscribeCard?.visibility = View.VISIBLE
        subscribeCard?.bind(info)
    }

    companion object {
        fun newInstance(): FreeAudioDesFragment2 {
            return FreeAudioDesFragment2()
        }
    }
}
