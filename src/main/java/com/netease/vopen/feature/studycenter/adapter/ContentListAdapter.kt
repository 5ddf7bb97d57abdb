/*
 * Lists purchased study content, choosing per item between a regular content card and a live card
 * by planType, and falling back to a single empty-state row when the list is empty. setData swaps
 * the list and stamps loadTime, which later becomes the request id of click reports. Both card
 * holders remember their bound bean; a tap first reports it with its current layout position, then
 * turns it into an action through ActionBeanFactory and dispatches it with VActionManager.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.ScBuyItemBinding
import com.netease.vopen.databinding.ScBuyLiveItemBinding
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.ActionBeanFactory
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.time.TimeFormatUtil

class ContentListAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val emptyViewType = 0
    private val contentViewType = 1
    private val liveViewType = 2
    /**
     * Public and mutable; getData returns this same list, not a copy.
     */
    val dataList: MutableList<ContentListBean> = ArrayList()
    /**
     * Refreshed on each setData and sent as rid by reportExposure, so all taps after one load
     * carry the same id.
     */
    private var loadTime: Long = System.currentTimeMillis()

    /**
     * A null list leaves the adapter empty, which shows the single empty-state row.
     */
    fun setData(list: List<ContentListBean>?) {
        loadTime = System.currentTimeMillis()
        dataList.clear()
        if (list != null) {
            dataList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun getData(): List<ContentListBean> {
        return dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == emptyViewType) {
            val view = LayoutInflater.from(activity).inflate(R.layout.sc_buy_null_item, parent, false)
            holder = EmptyViewHolder(view)
        } else if (viewType == liveViewType) {
            val view = LayoutInflater.from(activity).inflate(R.layout.sc_buy_live_item, parent, false)
            holder = LiveViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.sc_buy_item, parent, false)
            holder = ContentViewHolder(view)
        }

        return holder
    }

    /**
     * The empty-state holder is never bound, which matters because an empty dataList has no entry
     * at the position that row occupies.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            holder.bind(dataList[position], position)
        } else if (holder is LiveViewHolder) {
            holder.bind(dataList[position], position)
        }
    }

    /**
     * An empty list gives the empty type for its one row; otherwise planType 6 selects the live
     * card and every other value the content card.
     */
    override fun getItemViewType(position: Int): Int {
        if (isDataEmpty()) {
            return emptyViewType
        } else {
            return if (dataList[position]?.planType == 6) {
                liveViewType
            } else {
                contentViewType
            }
        }
    }

    /**
     * Reports one row when empty so the empty-state layout shows instead of a blank list.
     */
    override fun getItemCount(): Int {
        if (isDataEmpty()) {
            return 1
        } else {
            return dataList.size
        }
    }

    private fun isDataEmpty(): Boolean {
        return dataList.size == 0
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Called from the click listeners rather than from binding, with offset set to the tapped
     * position; a null bean leaves type and id unset.
     */
    private fun reportExposure(bean: ContentListBean?, position: Int) {
        val rcc = RCCBean()
        rcc.column = "学习中心"
        rcc._pt = "学习中心"
        rcc._pm = "已购"
        rcc.rid = "" + loadTime
        bean?.let {
            rcc.type = "" + it.contentType //内容类型
            rcc.id = it.contentId //内容id
        }
        rcc.offset = "" + position
        GalaxyReporter.reportRcc(rcc)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ScBuyItemBinding? = DataBindingUtil.bind(itemView)
        private var item: ContentListBean? = null

        init {
            // layoutPosition is read when the tap happens, so the reported offset follows the
            // item's current place in the layout.
            itemView.setOnClickListener {
                reportExposure(item, layoutPosition)
                item?.let {
                    val galaxyBean = GalaxyBean.obtain()
                    galaxyBean.column = "学习中心"
                    galaxyBean._pt = "学习中心"
                    galaxyBean.setPm("已购")
                    VActionManager.dispatchAction(activity,
                            ActionBeanFactory.create(6,
                                    it,
                                    galaxyBean))
                }
            }
        }

        fun bind(bean: ContentListBean?, position: Int) {
            item = bean
            bean?.apply {
                ImageLoader.display(binding?.image, bean.image)
                binding?.titleText?.text = bean.name
                binding?.timeText?.text = TimeFormatUtil.formatDate(joinTime, "yyyy/MM/dd HH:mm:ss")
                binding?.countText?.text = "共" + bean.count + "集"
                // finishStatusShow picks the display: 0 shows an empty bar, 2 a full bar, and 1
                // scales processRate from a fraction to a percent, so 0.456 sets the bar to 45.6
                // while the label truncates to 45.
                if (finishStatusShow == 0) {
                    binding?.progressBar?.setCurrentProgress(0f)
                    binding?.statusText?.text = "未开始"
                } else if (finishStatusShow == 1) {
                    binding?.progressBar?.setCurrentProgress(
                            (100 * bean.processRate).toFloat())
                    binding?.statusText?.text = "已完成" + (100 * bean.processRate).toInt() + "%"
                } else if (finishStatusShow == 2) {
                    binding?.progressBar?.setCurrentProgress(100f)
                    binding?.statusText?.text = "已学完"
                }
            }
        }


    }

    inner class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ScBuyLiveItemBinding? = DataBindingUtil.bind(itemView)
        private var item: ContentListBean? = null

        init {
            itemView.setOnClickListener {
                reportExposure(item, layoutPosition)
                item?.let {
                    val galaxyBean = GalaxyBean.obtain()
                    galaxyBean.column = "学习中心"
                    galaxyBean._pt = "学习中心"
                    galaxyBean.setPm("已购")
                    VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, it, galaxyBean))
                }
            }
        }

        /**
         * Same click handling as the content card; the live layout shows the join time as its
         * subtitle and uses its own count wording, with no progress bar.
         */
        fun bind(bean: ContentListBean?, position: Int) {
            item = bean
            bean?.apply {
                ImageLoader.display(binding?.image, bean.image)
                binding?.titleText?.text = bean.name
                binding?.subtitleText?.text = TimeFormatUtil.formatDate(bean.joinTime, "yyyy/MM/dd HH:mm:ss")
                binding?.countText?.text = "直播" + bean.count + "场"
            }

        }
    }
}
