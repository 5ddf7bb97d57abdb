/*
 * Shows hot search words in a two-column grid, each cell with a 1-based rank, an optional tag with
 * server-given colours, and click and exposure reporting. updateHotWords copies the bean's list
 * into hotWords, creates the grid layout manager and the inner adapter on first use, and refreshes
 * it. The adapter and its holders read hotWords directly, so that list is the only data source for
 * the grid. A cell click is reported through reportHotWordClick and then passed to historyView.
 * lastShowTime is set each time words are shown and links the exposure record id to the click
 * record rids.
 */
package com.netease.vopen.feature.search.recent

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.HotWordBaseBinding
import com.netease.vopen.feature.search.beans.SearchHotKeyBean
import com.netease.vopen.feature.search.beans.SearchHotKeyBean.SearchHotKeyItemBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean

class SearchHotView(view: View?) {

    interface HotWordClickListener {
        fun onHotWordClick(position: Int, item: SearchHotKeyItemBean?)
    }

    private val layout = view?.findViewById<RelativeLayout>(R.id.ns_hot_layout)
    private val recyclerView = view?.findViewById<RecyclerView>(R.id.ns_hot_list_rv)
    /**
     * Read by position in the inner adapter; it is only changed in updateHotWords, followed there
     * by notifyDataSetChanged.
     */
    private val hotWords = mutableListOf<SearchHotKeyItemBean>()

    /**
     * Receives each cell click after it has been reported; clicks are dropped while it is null.
     */
    var historyView: HotWordClickListener? = null

    private var lastShowTime = 0L

    /**
     * A null bean, a null list or missing views only hide the section and leave hotWords
     * untouched.
     */
    fun updateHotWords(bean: SearchHotKeyBean?) {
        if (layout == null || recyclerView == null || bean == null || bean.searchHotWordList == null) {
            layout?.visibility = View.GONE
        } else {
            hotWords.clear()
            hotWords.addAll(bean.searchHotWordList!!)
            if (hotWords.isEmpty()) {
                // The adapter is notified even while hiding, so an existing grid drops cells that
                // no longer match the now-empty list.
                recyclerView.adapter?.notifyDataSetChanged()
                layout.visibility = View.GONE
            } else {
                layout.visibility = View.VISIBLE
                // The layout manager and adapter are created once and kept; later calls only
                // refresh the same adapter.
                if (recyclerView.layoutManager == null) {
                    recyclerView.layoutManager = GridLayoutManager(layout.context, 2)
                }
                if (recyclerView.adapter == null) {
                    recyclerView.adapter = HotWordAdapter(layout.context)
                }
                recyclerView.adapter?.notifyDataSetChanged()
                lastShowTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Same record shape as the history exposure: comma-joined lists with a trailing comma, one
     * entry per word. It uses each item's id rather than its text, layout type D and type 263. For
     * three words shown 800 ms ago, offsets is "0,1,2," and dus is "800,800,800,". Errors are
     * printed, not thrown.
     */
    fun reportExposure() {
        if (hotWords.isNotEmpty()) {
            try {
                val bean = EVBean()
                bean.id = lastShowTime.toString()
                bean._pt = "搜索页"
                bean._pm = "热门搜索"
                bean.column = "搜索"
                val ids = StringBuffer()
                val offsetLists = StringBuffer()
                val layoutTypes = StringBuffer()
                val dus = StringBuffer()
                val types = StringBuffer()
                val dut = System.currentTimeMillis() - lastShowTime
                var offset = 0
                hotWords.forEach {
                    offsetLists.append(offset).append(",")
                    offset += 1
                    ids.append(it.id).append(",")
                    layoutTypes.append("D").append(",")
                    dus.append(dut).append(",")
                    types.append(263).append(",")
                }
                bean.ids = ids.toString()
                bean.offsets = offsetLists.toString()
                bean.layout_types = layoutTypes.toString()
                bean.dus = dus.toString()
                bean.types = types.toString()
                GalaxyReporter.reportEv(bean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called from each cell's click handler with the holder's current position and item. A null
     * item gives a null id, but the record is still filled and sent.
     */
    fun reportHotWordClick(position: Int, bean: SearchHotKeyItemBean?) {
        try {
            val rccBean = RCCBean()
            rccBean.rid = lastShowTime.toString()
            rccBean._pt = "搜索页"
            rccBean._pm = "热门搜索"
            rccBean.column = "搜索"
            rccBean.id = bean?.let { it.id.toString() }
            rccBean.offset = position.toString()
            rccBean.layout_type = "D"
            rccBean.type = 263.toString()
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inner, so it reads hotWords, reportHotWordClick and historyView from the enclosing view; it
     * keeps no list of its own.
     */
    inner class HotWordAdapter(private val context: Context?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return hotWords.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.new_search_hot_item, null, false)
            return HotWordViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = getItem(position)
            if (info != null && holder is HotWordViewHolder) {
                holder.bind(position, info)
            }
        }

        private fun getItem(position: Int): SearchHotKeyItemBean? {
            // Bounds-checked lookup: any position outside 0..size-1, including any position on an
            // empty list, gives null, and the holder is then left as it was.
            return if (itemCount <= 0 || position < 0 || position > itemCount - 1)
                null
            else hotWords[position]
        }
        inner class HotWordViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * Rewritten on every bind because holders are recycled. The click listener is set once
             * in init and reads these at click time, so it reports the cell as currently bound.
             */
            var itemPosition: Int = 0
                private set
            var item: SearchHotKeyItemBean? = null
                private set
            /**
             * Null if the item view is not a data-binding layout, in which case every binding call
             * below is skipped.
             */
            private val binding: HotWordBaseBinding? = DataBindingUtil.bind(itemView)

            init {
                binding?.root?.setOnClickListener {
                    reportHotWordClick(itemPosition, item)
                    historyView?.onHotWordClick(itemPosition, item)
                }
            }

            fun bind(position: Int, item: SearchHotKeyItemBean?) {
                this.itemPosition = position
                this.item = item
                if (item == null) return
                // Rank is 1-based: position 0 shows "1".
                binding?.hotNumTv?.text = (position + 1).toString()
                binding?.hotWordTv?.text = item.hotWordShow
                // Positions 0 to 3, shown as ranks 1 to 4, get the first colour; position 4 onward
                // gets the second.
                if (position <= 3) {
                    binding?.hotNumTv?.setTextColor(context?.resources!!.getColor(R.color.color_ff47b379))
                } else {
                    binding?.hotNumTv?.setTextColor(context?.resources!!.getColor(R.color.color_999999))
                }
                // A tagType of 0 hides the tag block. Any other value shows it, and 3 also shows
                // liveTag.
                if (item.tagType == 0) {
                    binding?.tagLayout?.visibility = View.GONE
                } else {
                    binding?.tagLayout?.visibility = View.VISIBLE
                    if (item.tagType == 3) {
                        binding?.liveTag?.visibility = View.VISIBLE
                    } else {
                        binding?.liveTag?.visibility = View.GONE
                    }
                    binding?.tagName?.text = item.tagName
                    // Custom colours are used only when both strings are non-empty; otherwise a
                    // fixed rounded background and text colour apply. Both strings go to
                    // Color.parseColor, which throws IllegalArgumentException for an unparseable
                    // value.
                    if (TextUtils.isEmpty(item.bgColor) || TextUtils.isEmpty(item.fontColor)) {
                        binding?.tagLayout?.setBackgroundResource(R.drawable.bg_round_66e5e5ea)
                        binding?.tagName?.setTextColor(Color.parseColor("#993C3C43"))
                    } else {
                        val bgColor = item.bgColor
                        val drawable = GradientDrawable()
                        // 2 dp converted to pixels, so the generated background has rounded
                        // corners.
                        drawable.cornerRadius = DeviceUtil.dpToPxApp(2).toFloat()
                        drawable.setColor(Color.parseColor(bgColor))
                        binding?.tagLayout?.background = drawable
                        binding?.tagName?.setTextColor(Color.parseColor(item.fontColor))
                    }
                }
            }

        }
    }

}
