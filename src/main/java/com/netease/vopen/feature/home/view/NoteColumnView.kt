/*
 * Shows the first note of a home-page note module as a single card and reports its exposure and
 * clicks to the galaxy analytics classes. bindData stores the position and a trace id, fills the
 * data-binding layout, images and type label, and queues one exposure event. The click listener
 * set in initView reads the same currentNote, position and traceId to report the click and open
 * FreeVideoActivity. mColumn is read both at bind time and at click time.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.beans.HmModuleListBean
import com.netease.vopen.databinding.NoteFeedBaseBinding
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.util.time.TimeFormatUtil
import java.io.Serializable
import java.math.RoundingMode

/** 首页 专栏笔记 */
class NoteColumnView : FrameLayout {
    private var binding: NoteFeedBaseBinding? = null
    private var notes: List<HmModuleListBean.NoteBean>? = null
    /**
     * The note shown on the card; when it is null, clicks do nothing.
     */
    private var currentNote: HmModuleListBean.NoteBean? = null
    private var position: Int = 0
    /**
     * Holds the creation time in milliseconds until bindData supplies a trace id.
     */
    private var traceId: String? = System.currentTimeMillis().toString()
    /**
     * Column label copied into the exposure bean, the click bean and the GalaxyBean passed on
     * navigation.
     */
    var mColumn: String? = ""

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Both short constructors chain to the three-argument one, so initView runs exactly once.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initView(context: Context) {
        //视图绑定
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_hm_column_note, this, true)
        binding?.noteFeedItemCl?.setOnClickListener {
            currentNote?.apply {
                // The click is reported before navigating, using the position from the last
                // bindData.
                reportRcc(this, position)

                val bundle = Bundle()
                // The note itself is handed to the next screen in the bundle under
                // KEY_OPEN_NOTE_DTL.
                bundle.putSerializable("KEY_OPEN_NOTE_DTL", this as Serializable)

                val galaxyBean = GalaxyBean()
                galaxyBean.column = mColumn
                galaxyBean._pt = "首页"
                galaxyBean._pm = "笔记推荐"
                FreeVideoActivity.start(context, this.plid, this.mid, -1, true, false, bundle, galaxyBean)
            }

        }
    }

    /**
     * Any exception is caught and printed, so a malformed module leaves the card partly bound
     * instead of crashing. The trace id falls back to refreshTime when the module's traceId is
     * empty. A module with another bizCode, or with non-null contents that are not a List, keeps
     * the earlier data.
     */
    fun bindData(hmModuleListBean: HmModuleListBean, position: Int) {
        try {
            this.position = position
            traceId = if (TextUtil.isEmpty(hmModuleListBean.traceId)) hmModuleListBean.refreshTime.toString() else hmModuleListBean.traceId
            if (hmModuleListBean.bizCode != HmModuleListBean.MODULE_TYPE_NOTE) return
            val mModuleListBean = hmModuleListBean
            val contents = mModuleListBean.contentsBean
            if (contents != null && contents !is List<*>) {
                return
            }
            // Unchecked cast; elements are only treated as NoteBean when they are read.
            notes = mModuleListBean.contentsBean as List<HmModuleListBean.NoteBean>?
            //笔记
            if (CollectionUtils2.isEmpty(notes)) {
                // Clearing the note and the binding shows an empty card and disables clicks.
                currentNote = null
                binding?.noteBean = null
                return
            }
            // Only the first note is displayed, even when the list holds more.
            currentNote = notes?.get(0)
            val noteBean = currentNote ?: return

            // An exposure event is queued on every bind, so binding the same module again adds
            // another event.
            EVManager.getInstance().addEvent(buildEVBean(noteBean, position))

            binding?.noteBean = noteBean

            //笔记主图
            ImageLoader.loadImage(binding?.noteFeedItemAvataSdv, noteBean.avatar)
            ImageLoader.loadImage(binding?.noteFeedItemBottomSdv, noteBean.imgurl)

            //浏览次数
            val mPlayCount = noteBean.viewCount.toString()

            if (noteBean.viewCount >= 10000) {
                TextUtil.formatDecimalMode(noteBean.viewCount.toDouble() / 10000, RoundingMode.HALF_UP)
            }

            //时长
            if (noteBean.playCount > 1) {
                //合集
                binding?.noteFeedItemBottomTypeIv?.text = "合集"
                // A playCount above 1 marks a collection labelled with its lesson count; for
                // example, 5 gives "5课时".
                binding?.noteFeedItemBottomDurationTv?.text = noteBean.playCount.toString() + "课时"
            } else {
                //视频
                binding?.noteFeedItemBottomTypeIv?.text = "视频"
                // A single video shows its duration formatted with hours.
                binding?.noteFeedItemBottomDurationTv?.text = TimeFormatUtil.formatDurationWithHours(noteBean.duration)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Exposure record carrying the trace id as the request id, the note id, the position as
     * offset, the note type, and the page and module labels.
     */
    private fun buildEVBean(noteBean: HmModuleListBean.NoteBean, position: Int): EVBean {
        val evBean = EVBean()
        evBean.column = mColumn
        evBean._pt = "首页"
        evBean.id = traceId
        evBean.ids = noteBean.id.toString()
        evBean.offsets = position.toString()
        evBean.types = noteBean.type.toString()
        evBean._pm = "笔记推荐"
        return evBean
    }

    /**
     * Click counterpart of buildEVBean with the same values, sent immediately through
     * GalaxyReporter rather than queued in EVManager.
     */
    private fun reportRcc(noteBean: HmModuleListBean.NoteBean, position: Int) {
        val rccBean = RCCBean()
        rccBean.column = mColumn
        rccBean._pt = "首页"
        rccBean.rid = traceId
        rccBean.id = noteBean.id.toString()
        rccBean.offset = position.toString()
        rccBean.type = noteBean.type.toString()
        rccBean._pm = "笔记推荐"
        GalaxyReporter.reportRcc(rccBean)
    }

}
