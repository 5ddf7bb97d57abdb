/*
 * Backs a RecyclerView with a mixed list of feed beans, note modules and learning-direction cards,
 * and picks a custom cell view for each item. setData fills dataList and sends the matching change
 * notification. getItemViewType maps each item to one of four types, using its class and, for
 * DoubleFeedBean, layoutMode; onCreateViewHolder builds the view for that type, and
 * onBindViewHolder binds only when holder and item types agree. Holders remember their bound bean
 * and position so that click and player callbacks reach the shared listener. A direction card's
 * close callback edits dataList itself.
 */
package com.netease.vopen.feature.home

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.beans.HmModuleListBean
import com.netease.vopen.feature.home.beans.HMColumnContentBean
import com.netease.vopen.feature.home.view.DoubleFeedView
import com.netease.vopen.feature.home.view.HmColumnDirectionView
import com.netease.vopen.feature.home.view.HmVideoView
import com.netease.vopen.feature.home.view.NoteColumnView
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean

/**
 * column is the label put on every analytics report from these cells: the entry report, the video
 * cell's GalaxyBean and the note view.
 */
class ColumnAdapter(private val context: Context, val column: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These ids are both view types and the values layoutMode is compared against;
         * TYPE_DOUBLE_FEED is private, so outside code switches mode by assigning TYPE_VIDEO.
         */
        val TYPE_VIDEO = 0x001
        private val TYPE_DOUBLE_FEED = 0x002
        val TYPE_NOTE = 0x003
        val TYPE_DIRECTION = 0x004
    }

    /**
     * Each position passed here was stored when the holder was last bound, not looked up at the
     * moment of the click.
     */
    interface ItemActionListener {
        fun onFeedClick(bean: DoubleFeedBean, position: Int)
        fun onVideoPlay(bean: DoubleFeedBean, position: Int)
        fun onVideoEnd(bean: DoubleFeedBean, position: Int)
        fun onCardClick(card: HMColumnContentBean.DirectionCard, position: Int)
    }

    /**
     * Holds items of unrelated classes; it is changed by setData and by closing a direction card,
     * and getItemCount reads its size directly.
     */
    val dataList = mutableListOf<Any>()
    // TYPE_DOUBLE_FEED shows feed cards; any other value shows video cells
    var layoutMode = TYPE_DOUBLE_FEED
    /**
     * Read only when a DirectionViewHolder is created, so a later assignment does not reach cells
     * that already exist.
     */
    var galaxyBean: GalaxyBean? = null
    var listener: ItemActionListener? = null

    /**
     * With clearPrev false, appending 3 items to 5 calls notifyItemRangeInserted(5, 3), and a null
     * or empty list sends no notification; with clearPrev true there is always a full refresh,
     * even if the result is empty.
     */
    fun setData(dataList: List<Any>?, clearPrev: Boolean) {
        val oldCount = this.dataList.size
        if (clearPrev) {
            this.dataList.clear()
        }
        if (dataList != null && dataList.isNotEmpty()) {
            this.dataList.addAll(dataList)
        }
        val newCount = this.dataList.size
        if (clearPrev) {
            notifyDataSetChanged()
        } else if (newCount > oldCount) {
            notifyItemRangeInserted(oldCount, newCount - oldCount)
        }
    }

    private fun reportEntry(tag: String?) {
        // Sends a fixed page label, this adapter's column and the given tag.
        GalaxyReporter.reportEntryx(ENTRYXBean().apply {
            _pt = "首页"
            column = this@ColumnAdapter.column
            this.tag = tag
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_VIDEO -> VideoViewHolder(HmVideoView(context))
            TYPE_NOTE -> NoteViewHolder(NoteColumnView(context))
            TYPE_DIRECTION -> DirectionViewHolder(HmColumnDirectionView(context))
            else -> DoubleFeedViewHolder(DoubleFeedView(context))
        }
    }

    /**
     * Order matters: a note module is checked before anything else, and a module with another
     * bizCode falls through to TYPE_DOUBLE_FEED, where onBindViewHolder leaves the DoubleFeedView
     * unbound because the item is not a DoubleFeedBean.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        // Note modules get their own view type
        if (item is HmModuleListBean && item.bizCode == HmModuleListBean.MODULE_TYPE_NOTE) {
            return TYPE_NOTE
        }
        if (item is DoubleFeedBean) {
            return if (layoutMode == TYPE_DOUBLE_FEED) TYPE_DOUBLE_FEED else TYPE_VIDEO
        }
        if (item is HMColumnContentBean.DirectionCard) {
            return TYPE_DIRECTION
        }
        return TYPE_DOUBLE_FEED
    }

    /**
     * A mismatched holder and item pair is skipped silently, so the recycled view keeps whatever
     * it showed last.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        when (holder) {
            is VideoViewHolder -> if (item is DoubleFeedBean) {
                holder.bind(item, position)
            }
            is DoubleFeedViewHolder -> if (item is DoubleFeedBean) {
                holder.bind(item, position)
            }
            is NoteViewHolder -> if (item is HmModuleListBean) {
                holder.bind(item, position)
            }
            is DirectionViewHolder -> if (item is HMColumnContentBean.DirectionCard) {
                holder.bind(item, position)
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    /** Reusable feed cell card binding business data. */
    inner class DoubleFeedViewHolder(view: DoubleFeedView) : RecyclerView.ViewHolder(view) {

        /**
         * Tracks the item last bound so the click listener set once in init reports the current
         * item after recycling.
         */
        private val feedView = view
        var bean: DoubleFeedBean? = null
            private set
        var itemPosition = 0
            private set

        init {
            // Nothing is sent before the first bind, or after a bind with a null bean.
            feedView.setOnClickListener {
                bean?.let { b -> listener?.onFeedClick(b, this@DoubleFeedViewHolder.itemPosition) }
            }
        }

        fun bind(bean: DoubleFeedBean?, position: Int) {
            this.bean = bean
            this.itemPosition = position
            // The bean is passed on even when null; the stored bean and position are updated
            // before the view binds.
            feedView.bind(bean)
        }
    }

    /** Video feed cell; forwards click and player callbacks to the listener. */
    inner class VideoViewHolder(view: HmVideoView) : RecyclerView.ViewHolder(view) {

        private val videoView = view
        /**
         * videoView and playerView refer to the same view under two names.
         */
        private val playerView = view
        var bean: DoubleFeedBean? = null
            private set
        var itemPosition = 0
            private set

        init {
            // Built once for each holder, so every video cell reports this adapter's column under
            // fixed page and module labels.
            videoView.setGalaxyBean(GalaxyBean().setColumn(column).setPt("首页").setPm("信息流"))
            // The view's click, primary and secondary actions map to onFeedClick, onVideoPlay and
            // onVideoEnd, each carrying the bean and position stored at bind time.
            playerView.setOnVideoViewListener(object : HmVideoView.VideoViewListener {
                override fun onViewClick() {
                    bean?.let { b -> listener?.onFeedClick(b, this@VideoViewHolder.itemPosition) }
                }

                override fun onPrimaryAction() {
                    bean?.let { b -> listener?.onVideoPlay(b, this@VideoViewHolder.itemPosition) }
                }

                override fun onSecondaryAction() {
                    bean?.let { b -> listener?.onVideoEnd(b, this@VideoViewHolder.itemPosition) }
                }
            })
        }

        fun bind(bean: DoubleFeedBean?, position: Int) {
            this.bean = bean
            this.itemPosition = position
            // A null bean clears the stored bean, so callbacks stop, but bindFeed is skipped and
            // the view keeps showing the previous feed.
            if (bean != null) {
                playerView.bindFeed(bean)
            }
        }
    }

    /** Note module cell. */
    inner class NoteViewHolder(view: NoteColumnView) : RecyclerView.ViewHolder(view) {

        private val noteView = view
        private var bean: HmModuleListBean? = null

        init {
            // Set once when the holder is created, from the adapter's column.
            noteView.mColumn = column
        }

        fun bind(hmModuleListBean: HmModuleListBean, position: Int) {
            bean = hmModuleListBean
            noteView.bindData(hmModuleListBean, position)
        }
    }

    /** Learning-direction card; closing it removes the card and reports the action. */
    inner class DirectionViewHolder(view: HmColumnDirectionView) : RecyclerView.ViewHolder(view) {

        private val directionView = view
        /**
         * Stays -1 until the first bind and is updated on every rebind.
         */
        private var cardPosition = -1

        init {
            directionView.mListener = (object : HmColumnDirectionView.DirectionListener {
                override fun onTextClick(card: HMColumnContentBean.DirectionCard?, position: Int) {
                    // Passes cardPosition from bind rather than the position argument the view
                    // supplies.
                    listener?.onCardClick(card!!, cardPosition)
                }

                override fun onImageClick(card: HMColumnContentBean.DirectionCard?, position: Int) {
                    // Removes the first element equal to the card, refreshes the whole list and
                    // then reports the close; if the card is no longer in dataList, the refresh
                    // and report still happen.
                    dataList.remove(card!!)
                    notifyDataSetChanged()
                    reportEntry("关闭学习方向卡片")
                }
            })
            directionView.mGalaxyBean = galaxyBean
        }

        fun bind(data: HMColumnContentBean.DirectionCard, position: Int) {
            // Stores the position before binding so that clicks made after this bind report it.
            this.cardPosition = position
            directionView.bindData(data, position)
        }
    }
}
