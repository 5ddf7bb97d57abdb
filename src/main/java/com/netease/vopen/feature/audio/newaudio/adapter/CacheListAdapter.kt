package com.netease.vopen.feature.audio.newaudio.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.awakening.music.AudioManager
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.db.DownloadDatabase
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.IMediaBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.time.TimeFormatUtil

class CacheListAdapter(context: Context, list: MutableList<IMediaBean>?) :
    BaseRecyclerAdapter<IMediaBean>(context, list) {

    /**
     * Records already downloaded; isDownloaded compares only their pNumber with each bean's.
     */
    private var downloadInfos: MutableList<DownloadDatabase.DownloadInfo?>? = ArrayList()
    private var selectedItems: MutableList<IMediaBean> = ArrayList()
    private var listener: OnCountChangedListener? = null

    /**
     * Matched as a substring against each bean's mid and pid in bindData; assigning it does not
     * redraw rows, so the caller must notify the adapter.
     */
    var keyword: String = ""

    fun setOnCountChangedListener(listener: OnCountChangedListener) {
        this.listener = listener
    }

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return ItemViewHolder(rootView)
    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.frag_audio_cache_list_item
    }

    /**
     * Item count minus downloaded record count, for example 10 items with 3 records gives 7; it
     * subtracts records, not items that match them.
     */
    fun getOnlineCount(): Int {
        return itemCount - (downloadInfos?.size ?: 0)
    }

    /**
     * @param downLoadInfos 已下载的downloadInfo
     */
    fun refreshData(
        downLoadInfos: List<DownloadDatabase.DownloadInfo>,
        datas: MutableList<IMediaBean>,
        keepSelection: Boolean
    ) {
        // Downloaded records are replaced before setDataList and the final full notify, so every
        // rebind sees the new downloaded state.
        downloadInfos?.clear()
        downloadInfos?.addAll(downLoadInfos)
        setDataList(datas)
        // With keepSelection false the listener is told 0; otherwise selectedItems is left
        // untouched, even for beans missing from the new data.
        if (!keepSelection) {
            selectedItems.clear()
            notifyCountChanged()
        }
        notifyDataSetChanged()
    }

    fun select(info: IMediaBean) {
        // A downloaded bean is not added, but its row is still refreshed and the unchanged count
        // is still reported.
        if (!isDownloaded(info)) {
            selectedItems.add(info)
        }
        // indexOf uses equals; a bean missing from dataList skips the row refresh and only
        // triggers the count callback.
        val indexOf = dataList?.indexOf(info) ?: -1
        if (indexOf != -1) {
            notifyItemChanged(indexOf)
        }
        notifyCountChanged()
    }

    fun deselect(info: IMediaBean) {
        // remove drops the first equal entry; for a bean that is not selected, the call only
        // refreshes the row and reports the count.
        selectedItems.remove(info)
        val indexOf = dataList?.indexOf(info) ?: -1
        if (indexOf != -1) {
            notifyItemChanged(indexOf)
        }
        notifyCountChanged()
    }

    fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
        notifyCountChanged()
    }

    private fun isDownloaded(bean: IMediaBean): Boolean {
        // Linear scan on every call, so each bind costs time in proportion to the number of
        // downloaded records; null records are skipped.
        for (i in downloadInfos.orEmpty()) {
            if (i != null && i.pNumber == bean.pNumber) {
                return true
            }
        }
        return false
    }

    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    fun isSelected(info: IMediaBean): Boolean {
        return selectedItems.contains(info)
    }

    /**
     * Builds one task per selected bean, in selection order, each with DOWNLOAD_WAITTING status;
     * the selection itself is not cleared.
     */
    fun toDownloadInfos(): MutableList<DownloadDatabase.DownloadTask> {
        val list: MutableList<DownloadDatabase.DownloadTask> = ArrayList()
        for (bean in selectedItems) {
            val dInfo = DownloadDatabase.DownloadTask()
            dInfo.id = bean.mid
            dInfo.pid = bean.pid
            dInfo.pNumber = bean.pNumber
            dInfo.title = bean.title
            // Every selected bean must be an AudioBean, or this cast throws ClassCastException;
            // url and size come from its SD mp3 fields.
            val bean1 = bean as AudioBean
            dInfo.url = bean1.mp3SdUrl
            dInfo.size = bean1.mp3SdSize
            if (dInfo.url.contains("")) {
                dInfo.mediaType = 1
            } else if (dInfo.url.contains("")) {
                dInfo.mediaType = 2
            }
            dInfo.imgPath = bean.getImgPath()
            dInfo.status = DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING
            list.add(dInfo)
        }
        return list
    }

    fun selectAll() {
        for (bean in dataList.orEmpty()) {
            // Downloaded and already selected beans are skipped, so calling selectAll again adds
            // no duplicates.
            if (!isDownloaded(bean) && !selectedItems.contains(bean)) {
                selectedItems.add(bean)
            }
        }
        notifyDataSetChanged()
        notifyCountChanged()
    }

    private fun notifyCountChanged() {
        listener?.onCountChanged(selectedItems.size)
    }

    inner class ItemViewHolder(itemView: View) :
        BaseRecyclerAdapter.ItemViewHolder<IMediaBean>(itemView) {
        private var position: Int? = null
        var mediaBean: IMediaBean? = null
            private set
        private val checkView: FrameLayout? = itemView.findViewById(R.id.item_check_view)
        private val checkBox: CheckBox? = itemView.findViewById(R.id.item_check)
        private val titleView: TextView? = itemView.findViewById(R.id.item_title)
        private val timeView: TextView? = itemView.findViewById(R.id.item_time)
        private val playingView: LinearLayout? = itemView.findViewById(R.id.item_playing_view)
        private val playingIcon: SimpleDraweeView? = itemView.findViewById(R.id.item_playing_icon)
        private val localTag: TextView? = itemView.findViewById(R.id.tag_local)

        init {
            // Both the check area and the whole row toggle selection through the currently bound
            // bean; taps on a holder that has not been bound yet are ignored.
            checkView?.setOnClickListener {
                val bean = mediaBean
                if (bean != null) {
                    if (isSelected(bean)) {
                        deselect(bean)
                    } else {
                        select(bean)
                    }
                }
            }
            itemView.setOnClickListener {
                val bean = mediaBean
                if (bean != null) {
                    if (isSelected(bean)) {
                        deselect(bean)
                    } else {
                        select(bean)
                    }
                }
            }
        }

        override fun bindData(position: Int, data: IMediaBean) {
            this.position = position
            val bean = data
            this.mediaBean = bean
            titleView?.text = bean.getTitle()
            timeView?.text = TimeFormatUtil.formatDurationWithHours(bean.durationInt)
            // Downloaded rows get a disabled 16x16 dp checkbox, the local tag, a grey background
            // and a row that is no longer clickable; their checked state is never set.
            if (isDownloaded(bean)) {
                this.checkBox?.setBackgroundResource(R.drawable.item_detail_checked_disable)
                val layoutParams = this.checkBox?.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = DeviceUtil.dpToPx(itemView.context, 16)
                    layoutParams.height = layoutParams.width
                }
                // Assigning the layoutParams back makes the changed size take effect.
                this.checkBox?.layoutParams = layoutParams
                localTag?.visibility = View.VISIBLE
                itemView.setBackgroundColor(context.resources.getColor(R.color.color_f3f5f7_60))
                itemView.isClickable = false
            } else {
                // Non-downloaded rows get back the 17x16 dp selector and become clickable again,
                // because a recycled holder may still show the downloaded look.
                this.checkBox?.setBackgroundResource(R.drawable.checkbox_selector_audio_download_1)
                val layoutParams = this.checkBox?.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = DeviceUtil.dpToPx(itemView.context, 17)
                    layoutParams.height = DeviceUtil.dpToPx(itemView.context, 16)
                }
                this.checkBox?.layoutParams = layoutParams
                localTag?.visibility = View.GONE
                this.checkBox?.isChecked = isSelected(bean)
                itemView.isClickable = true
            }
            // The row is highlighted as the current item when keyword contains both its mid and
            // its pid as substrings.
            if (keyword.contains(bean.getMid()) && keyword.contains(bean.getPid())) {
                itemView.setBackgroundColor(context.resources.getColor(R.color.color_f3f5f7_60))
                // The indicator animates only while the audio player reports that it is playing.
                val autoPlay = AudioManager.getInstance().isPlaying
                playingView?.visibility = View.VISIBLE
                // Reuse the existing animation if the icon already has one, else load it
                val animatable = playingIcon?.getController()?.animatable
                if (animatable != null) {
                    if (autoPlay) {
                        animatable.start()
                    } else {
                        animatable.stop()
                    }
                } else {
                    val uri =
                        Uri.Builder().scheme("res").path(
                            (R.drawable.icon_plan_menu_audio_playing).toString()
                        ).build()
                    // The animation comes from a res URI built from the drawable id, and it plays
                    // automatically only if playback is running.
                    val controller =
                        Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(autoPlay)
                            .build()
                    playingIcon?.setController(controller)
                }
            } else {
                // Hides the indicator and stops any animation left over from an earlier bind;
                // downloaded rows keep the grey background set above.
                playingView?.visibility = View.INVISIBLE
                playingIcon?.getController()?.animatable?.stop()
                if (!isDownloaded(bean)) {
                    itemView.setBackgroundColor(context.resources.getColor(R.color.white))
                }
            }
        }
    }

    /**
     * Receives selectedItems.size after every selection change and after refreshData called
     * without keepSelection.
     */
    interface OnCountChangedListener {
        fun onCountChanged(count: Int)
    }
}
