/*
 * Shows a "recently learned" list on the search page and sends analytics for it. setData copies
 * the given beans into the shared recentItems list, hides the container when there is nothing to
 * show, attaches a layout manager and adapter once, and records a start timestamp. That timestamp
 * becomes the exposure id and the click rid. The time elapsed since it becomes each item's
 * duration in exposure reports, so setData should run before reportExposure or reportClick. The
 * inner adapter and holders read the same list, and a tap reports the click before forwarding it
 * to the listener.
 */
package com.netease.vopen.feature.search.recent

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.java.CommonLinearLayoutManager
import com.netease.vopen.databinding.StudyItemBindingBase
import com.netease.vopen.feature.search.beans.SearchRecentBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import java.util.ArrayList

class RecentSearchPanel constructor(view: View?) {

    private val recentItems: ArrayList<SearchRecentBean> = ArrayList()
    /**
     * Both views are looked up in the passed root; if the root is null or an id is absent they
     * stay null, and setData only hides what exists and returns.
     */
    private var recentLayout: RelativeLayout? = view?.findViewById(R.id.ns_recent_layout)
    private var recentList: RecyclerView? = view?.findViewById(R.id.ns_recent_list_rv)

    private var startTime: Long = 0L
    var listener: OnRecentClickListener? = null

    interface OnRecentClickListener {
        fun onItemClick(position: Int, item: SearchRecentBean?)
    }

    fun setData(datas: List<SearchRecentBean>?) {
        // The list is cleared before the check, so a null or empty input also empties it, and
        // reportExposure then sends nothing.
        recentItems.clear()
        if (recentLayout == null || recentList == null || CollectionUtils2.isEmpty(datas)) {
            recentLayout?.visibility = View.GONE
            return
        }
        recentItems.addAll(datas!!)
        recentLayout?.visibility = View.VISIBLE

        // The manager and adapter are created on the first non-empty call only; later calls reuse
        // them and just notify, because the adapter reads recentItems directly.
        if (recentList?.layoutManager == null) {
            recentList?.layoutManager = CommonLinearLayoutManager(recentLayout?.context)
        }
        if (recentList?.adapter == null) {
            recentList?.adapter = RecentAdapter(recentLayout?.context)
        }
        recentList?.adapter?.notifyDataSetChanged()

        // This is reset only on a non-empty call; an empty call keeps the previous start time.
        startTime = System.currentTimeMillis()
    }

    fun reportExposure() {
        if (recentItems.isNotEmpty()) {
            try {
                var evBean = EVBean().also {
                    it.id = startTime.toString()
                    it._pt = "搜索页"
                    it._pm = "最近学过"
                    it.column = "搜索"
                }
                val ids = StringBuffer()
                val offsets = StringBuffer()
                val layout_types = StringBuffer()
                val dus = StringBuffer()
                val types = StringBuffer()
                // Every item gets the same duration; for example, a start of 1000 ms and a current
                // time of 4000 ms give dus "3000,3000," for two items.
                val duration: Long = System.currentTimeMillis() - startTime
                // Each field is a comma-joined list with a trailing comma, aligned by index, so
                // two items give offsets "0,1," and layout_types "S,S,".
                recentItems.forEachIndexed { index, item ->
                    offsets.append(index).append(",")
                    // content types 15 and 16 are reported by course id, the rest by mid
                    if (item.contentType == 15 || item.contentType == 16)
                        ids.append(item.courseId).append(",")
                    else
                        ids.append(item.mid).append(",")
                    layout_types.append("S").append(",")
                    dus.append(duration).append(",")
                    types.append(item.clientCommonType).append(",")
                }
                evBean.apply {
                    this.ids = ids.toString()
                    this.offsets = offsets.toString()
                    this.layout_types = layout_types.toString()
                    this.dus = dus.toString()
                    this.types = types.toString()
                }
                GalaxyReporter.reportEv(evBean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The position and item come from the holder's last bind; a null item leaves both id and type
     * null.
     */
    fun reportClick(position: Int, item: SearchRecentBean?) {
        try {
            val bean = RCCBean()
            bean.rid = startTime.toString()
            bean._pt = "搜索页"
            bean._pm = "最近学过"
            bean.column = "搜索"
            // This uses the same id rule as the exposure report (courseId for types 15 and 16, mid
            // otherwise), so a click carries the id under which the item was exposed.
            if (item != null && (item.contentType == 15 || item.contentType == 16)) {
                bean.id = item.courseId.toString()
            } else {
                bean.id = item?.mid
            }
            bean.offset = position.toString()
            bean.layout_type = "S"
            bean.type = item?.clientCommonType?.toString()

            GalaxyReporter.reportRcc(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class RecentAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return recentItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The view is inflated without a parent, so the inflater does not apply the layout
            // params from the item XML's root.
            val view: View = LayoutInflater.from(context).inflate(R.layout.new_search_recent_learn_item, null, false)
            return RecentItemHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            // getItem returns null for out-of-range positions, and the holder then keeps whatever
            // it showed last.
            if (item != null && holder is RecentItemHolder) {
                holder.bind(position, item)
            }
        }


        inner class RecentItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * These are stored on each bind so that the click listener, set once in init, reports
             * the row currently shown; recycling overwrites them.
             */
            private var position: Int = 0
            private var item: SearchRecentBean? = null
            private var binding: StudyItemBindingBase? = DataBindingUtil.bind(itemView)

            init {
                binding?.root?.setOnClickListener {
                    reportClick(getBoundPosition(), getBoundItem())
                    listener?.onItemClick(getBoundPosition(), getBoundItem())
                }
            }

            fun getBoundPosition(): Int {
                return position
            }

            fun getBoundItem(): SearchRecentBean? {
                return item
            }

            fun bind(position: Int, item: SearchRecentBean?) {
                this.position = position
                this.item = item
                if (item == null) return
                binding?.run {
                    titleTv?.text = item.playTitle
                    currentNumTv?.text = "第" + item.pnumber + "课时"
                    totalNumTv?.text = "共" + item.playcount + "课时"

                    // formatElapsedTime takes seconds, so 125 is shown as "02:05" after the
                    // prefix; zero or negative shows the prefix alone.
                    if (item.playedTime > 0)
                        learnTimeTv?.text = "已学" + DateUtils.formatElapsedTime(item.playedTime)
                    else
                        learnTimeTv?.text = "已学"

                    // Content types 1, 2 and 15 get the video icon; every other type, including
                    // 16, gets the audio icon.
                    if (item.contentType == 1 || item.contentType == 2 || item.contentType == 15) {
                        typeImg?.setImageResource(R.drawable.icon_video_green)
                    } else {
                        typeImg?.setImageResource(R.drawable.icon_audio_green)
                    }

                    val tagInfoVo = item.tagInfo
                    // The tag shows only when tagInfo exists and tagType is positive; custom
                    // colors apply only when both color strings are non-empty, otherwise a fixed
                    // drawable and grey text are used.
                    if (tagInfoVo == null || tagInfoVo.tagType <= 0) {
                        tagTv?.visibility = View.GONE
                    } else {
                        tagTv?.visibility = View.VISIBLE
                        tagTv?.text = tagInfoVo.tagName
                        if (!TextUtils.isEmpty(tagInfoVo.bgColor) && !TextUtils.isEmpty(tagInfoVo.fontColor)) {
                            val shape = GradientDrawable()
                            shape.cornerRadius = DeviceUtil.dpToPxApp(2).toFloat()
                            // Both color strings must be in a form Color.parseColor accepts, such
                            // as #RRGGBB or #AARRGGBB.
                            shape.setColor(Color.parseColor(tagInfoVo.bgColor))
                            tagTv?.background = shape
                            tagTv?.setTextColor(Color.parseColor(tagInfoVo.fontColor))
                        } else {
                            tagTv?.setBackgroundResource(R.drawable.bg_round_66e5e5ea)
                            tagTv?.setTextColor(Color.parseColor("#993C3C43"))
                        }
                    }

                }
            }
        }

        private fun getItem(pos: Int): SearchRecentBean? {
            // Returns null for any position outside 0 until size, including every position when
            // the list is empty.
            if (recentItems.size > 0 && pos in 0..recentItems.size - 1) {
                return recentItems[pos]
            }
            return null
        }
    }
}
