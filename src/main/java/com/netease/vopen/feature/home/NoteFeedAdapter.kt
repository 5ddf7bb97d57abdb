/*
 * Shows recommended notes in a RecyclerView, with every row inflated from one layout and filled
 * through data binding. setNotes replaces the backing list and redraws everything. Each
 * NoteViewHolder remembers the note it last bound, so its one click listener, set when the holder
 * is created, always acts on the current note. A click first reports an event carrying the
 * adapter's requestId and the row position, then opens the video screen with the note passed in a
 * Bundle. Call setRequestId before clicks happen, or reports carry the adapter's creation
 * timestamp.
 */
package com.netease.vopen.feature.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.beans.HmModuleListBean
import com.netease.vopen.databinding.NoteFeedItemBaseBinding
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.util.time.TimeFormatUtil
import java.io.Serializable
import java.math.RoundingMode

class NoteFeedAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val notes: MutableList<HmModuleListBean.NoteBean> = mutableListOf()
    /**
     * Row width is 297/375 of the display width, using integer division; a 1080 px display gives
     * 1080*297/375 = 855 px.
     */
    private val itemWidth: Int =
        DeviceUtil.getDisplayWidth(context) * 297 / 375

    /**
     * Defaults to the creation time in milliseconds until setRequestId replaces it; trackClick
     * sends it as rid.
     */
    private var requestId: String = System.currentTimeMillis().toString()

    public fun setRequestId(requestId: String) {
        this.requestId = requestId;
    }

    public fun setNotes(list: List<HmModuleListBean.NoteBean>?) {
        // A null list is ignored and the rows already shown stay; an empty list clears every row.
        if (list == null) {
            return
        }
        notes.clear()
        notes.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder only ever builds NoteViewHolder.
        bindHolder(holder as NoteViewHolder, position)
    }

    override fun getItemCount(): Int {
        return notes.size
    }

    fun getContext(): Context {
        return context
    }

    /**
     * viewType is ignored, since every row uses the same layout.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.note_feed_item, parent, false)
        return NoteViewHolder(view)
    }

    fun bindHolder(holder: NoteViewHolder, position: Int) {
        holder.bind(notes[position])
    }

    private fun trackClick(note:HmModuleListBean.NoteBean, position:Int){
        val rccBean = RCCBean()
        rccBean.column = "推荐"
        rccBean._pt = "首页"
        rccBean.rid = requestId
        rccBean.id = note.id.toString()
        // offset is the row position given by the caller, which is layoutPosition when the row is
        // clicked.
        rccBean.offset = position.toString()
        rccBean.type = note.type.toString()
        rccBean._pm = "笔记推荐"
        GalaxyReporter.reportRcc(rccBean)
    }

    inner class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binding is nullable, so every use below goes through safe calls and is skipped if
         * binding fails.
         */
        private val binding: NoteFeedItemBaseBinding? = DataBindingUtil.bind(itemView);
        private var note: HmModuleListBean.NoteBean? = null

        init {
            // The fixed width is applied once here, so recycled holders keep it.
            binding?.rootLayout?.layoutParams?.width = itemWidth;
            binding?.rootLayout?.setOnClickListener {
                // The note is read when the click happens, not when the listener is created; a
                // holder bound with null ignores clicks.
                note?.let { it ->
                    trackClick(it, layoutPosition);
                    val bundle =
                        Bundle().apply { putSerializable("KEY_OPEN_NOTE_DTL", it as Serializable) }
                    val galaxyBean = GalaxyBean()
                    galaxyBean.column = "推荐"
                    galaxyBean._pt = "首页"
                    galaxyBean._pm = "笔记推荐"

                    FreeVideoActivity.start(
                        getContext(), it.plid, it.mid, -1, true, false, bundle, galaxyBean
                    )
                }
            }

        }

        fun bind(note: HmModuleListBean.NoteBean?) {
            // Stored even when null, which turns off the click handler for this row.
            this.note = note

            note?.let { it ->
                binding?.setNote(it)
                ImageLoader.loadImage(binding?.noteFeedItemAvataSdv, it.avatar)
                ImageLoader.loadImage(binding?.noteFeedItemBottomSdv, it.imgurl)
                val count = it.viewCount.toString()
                if (it.viewCount >= 10000) {
                    TextUtil.formatDecimalMode(
                        it.viewCount / 10000.0,
                        RoundingMode.HALF_UP
                    )
                }

                // More than one play count marks a collection and shows the lesson count, e.g. 12
                // becomes "12课时"; otherwise the row shows the duration.
                if (it.playCount > 1) {
                    binding?.noteFeedItemBottomTypeIv?.setText("合集")
                    binding?.noteFeedItemBottomDurationTv?.setText(it.playCount.toString() + "课时")
                } else {
                    binding?.noteFeedItemBottomTypeIv?.setText("视频")
                    binding?.noteFeedItemBottomDurationTv?.setText(TimeFormatUtil.formatDurationWithHours(it.duration))
                }

            }
        }


    }
}
