/*
 * Lists search result items and, once there are six or more, adds one extra "more" cell after
 * them. setResults replaces the backing list and refreshes the whole list. getItemCount and
 * getItemViewType agree that the one position equal to the list size is the more cell, and
 * onCreateViewHolder inflates that cell from its own layout. Clicks on rows and on the more cell
 * both go to the single optional ResultClickListener.
 */
package com.netease.vopen.feature.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.databinding.SearchContentBindingBase
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class SearchResultAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val itemViewType = 0
    private val moreViewType = 1

    /**
     * Backing list for the rows. setResults copies entries into it rather than keeping the
     * caller's list, and getResults returns this instance itself.
     */
    private val results = mutableListOf<SearchResultSonBean>()
    /**
     * Read once at construction: margin is 20dp converted to pixels and screenWidth is the window
     * width. Only MoreViewHolder.isInRange uses them.
     */
    private val margin = DeviceUtil.dpToPxApp(20)
    private val screenWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())

    private var listener: ResultClickListener? = null

    /**
     * A null list leaves the adapter empty. The whole list is refreshed rather than individual
     * items.
     */
    fun setResults(resultList: List<SearchResultSonBean>?) {
        this.results.clear()
        resultList?.let { this.results.addAll(it) }
        notifyDataSetChanged()
    }

    fun getResults() = results

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == moreViewType) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_result_more, parent, false)
            MoreViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.frag_search_item_layout, parent, false)
            ResultViewHolder(itemView)
        }
    }

    /**
     * The more cell carries no data, so only result rows are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ResultViewHolder) {
            holder.bind(results[position])
        }
    }

    /**
     * Example: with 6 results getItemCount is 7 and position 6 gets moreViewType. With 5 results
     * the count is 5, so no position ever reaches results.size.
     */
    override fun getItemViewType(position: Int) =
        if (position == results.size) moreViewType else itemViewType

    override fun getItemCount() = if (shouldShowMore()) results.size + 1 else results.size

    private fun shouldShowMore(): Boolean {
        return results.size >= 6
    }

    fun setListener(listener: ResultClickListener?) {
        this.listener = listener
    }

    interface ResultClickListener {
        fun onItemClick(sonBean: SearchResultSonBean, position: Int)
        fun onMoreClick()
    }

    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var binding: SearchContentBindingBase? = DataBindingUtil.bind(itemView)
        private var bean: SearchResultSonBean? = null

        init {
            itemView.setOnClickListener {
                // bean stays null until the first bind, so a click before that reports nothing.
                // layoutPosition is read at click time, not at bind time.
                bean?.let {
                    listener?.onItemClick(it, layoutPosition)
                }
            }
        }

        fun bind(data: SearchResultSonBean) {
            this.bean = data
            binding?.let {
                ImageLoader.display(it.imageSdv, data.image)
                // A missing play amount is shown as a count of zero.
                it.playCount.text = it.playCount.context.getString(R.string.search_play_count)
                    .format(TextUtil.formatCount(data.playAmount ?: 0))
                it.titleTv.text = data.title ?: ""
                it.itemEpisodes.text = data.quantity
            }
        }
    }

    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                listener?.onMoreClick()
            }
        }

        // 右边缘是否落在屏幕右侧 margin 范围内
        fun isInRange(): Boolean {
            // Example: with screenWidth 1080 and margin 60 px, a right edge from 1080 through 1139
            // gives true, while 1079 or 1140 gives false.
            if (itemView.right >= screenWidth) {
                if (itemView.right < screenWidth + margin) {
                    return true
                }
            }
            return false
        }
    }
}
