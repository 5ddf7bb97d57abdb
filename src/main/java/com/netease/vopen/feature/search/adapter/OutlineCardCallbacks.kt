/*
 * Shows each son of a search result as a short text item and reports item clicks to one listener.
 * setSonList stores the caller's list reference and redraws every item. onBindViewHolder and
 * getItemCount read that same reference, so the list the caller passed is what is shown.
 */
package com.netease.vopen.feature.search.adapter

import android.graphics.Rect
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.util.device.DeviceUtil

/**
 * Adapter of the outline card (SearchOutlineCardView): one title per son, clicks go to OnSonClickListener.
 */
class OutlineCardCallbacks : RecyclerView.Adapter<OutlineCardCallbacks.SearchOutlineViewHolder>() {

    private var sonList: List<SearchResultSonBean>? = null
    private var listener: OnSonClickListener? = null

    fun getSonList(): List<SearchResultSonBean>? = sonList

    fun setSonList(list: List<SearchResultSonBean>?) {
        sonList = list
        notifyDataSetChanged()
    }

    fun setOnSonClickListener(listener: OnSonClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchOutlineViewHolder {
        val textView = TextView(parent.context)
        // Items are fixed at 120 dp wide and as tall as their text, which maxLines caps at two
        // lines.
        textView.layoutParams = RecyclerView.LayoutParams(DeviceUtil.dpToPxApp(120), ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.maxLines = 2
        return SearchOutlineViewHolder(textView)
    }

    override fun onBindViewHolder(holder: SearchOutlineViewHolder, position: Int) {
        // getOrNull covers both a null list and a position past its end; in either case nothing is
        // bound.
        val son = sonList?.getOrNull(position) ?: return
        (holder.itemView as TextView).text = son.title
        // The son and position are captured at bind time, and a later bind replaces this listener.
        holder.itemView.setOnClickListener {
            listener?.onSonClick(son, position)
        }
    }

    override fun getItemCount(): Int = sonList?.size ?: 0

    class SearchOutlineViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {

        /** At least half of the item's width is on screen. */
        fun isVisibleEnough(): Boolean {
            val rect = Rect()
            if (!itemView.getLocalVisibleRect(rect)) return false
            // A width of 0 never counts. For example, a 300 px item with 150 px showing gives 300
            // >= 300, which is true; with 149 px showing, 298 falls short.
            return itemView.width > 0 && rect.width() * 2 >= itemView.width
        }
    }

    /**
     * Only onSonClick must be implemented, and it is the only one this adapter calls; the other
     * two default to doing nothing.
     */
    interface OnSonClickListener {
        fun onSonClick(sonBean: SearchResultSonBean, position: Int)

        fun onSonListClosed() {
        }

        fun onMoreClick() {
        }
    }
}
