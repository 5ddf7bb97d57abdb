/*
 * Shows parsed note points as a mix of title rows and content rows, and the row type comes from
 * each item's `type` field. `updateItems` either replaces the list or appends to it, and it sends
 * the matching change notification. Tapping a content row passes that row's content and `mid` to
 * `listener`. Title rows do not respond to taps.
 */
package com.netease.vopen.feature.note.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.netease.vopen.R
import com.netease.vopen.databinding.NotePointContentBinding
import com.netease.vopen.databinding.NotePointTitleBinding
import com.netease.vopen.feature.note.bean.NotePointParseItem

class NotePointAdapter(private val context: Context) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * These values serve both as view types and as the `type` values compared against each item.
     */
    companion object {
        public val TYPE_TITLE: Int = 0
        val TYPE_CONTENT: Int = 1
    }

    var listener: OnContentClickListener? = null

    private var items: MutableList<NotePointParseItem>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder
        if (viewType == TYPE_TITLE) {
            viewHolder =
                TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.note_point_item_title, parent, false))
        } else {
            viewHolder = ContentViewHolder(
                LayoutInflater.from(context).inflate(R.layout.note_point_item_content, parent, false)
            )
        }
        return viewHolder
    }

    /**
     * A null item, or one whose type is not `TYPE_TITLE`, is shown as a content row.
     */
    override fun getItemViewType(position: Int): Int {
        val item: NotePointParseItem? = items?.get(position)
        if (item != null) {
            if (item.type == TYPE_TITLE) {
                return TYPE_TITLE
            }
        }
        return TYPE_CONTENT
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            holder.bind(items?.get(position), position)
        } else if (holder is TitleViewHolder) {
            holder.bind(items?.get(position), position)
        }
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    /**
     * Records the old size before any clear. A refresh empties the list, adds the new items and
     * redraws everything. An append of 3 items to 5 calls `notifyItemRangeInserted(5, 3)`.
     * Appending a null or empty list sends no notification.
     */
    fun updateItems(itemList: MutableList<NotePointParseItem>?, isRefresh: Boolean) {
        if (items == null) {
            items = ArrayList()
        }
        val size: Int = items!!.size
        if (isRefresh) {
            items!!.clear()
        }
        if (!(itemList == null || itemList.isEmpty())) {
            items!!.addAll(itemList)
        }
        val newSize: Int = items!!.size
        if (isRefresh) {
            notifyDataSetChanged()
        } else if (newSize > size) {
            notifyItemRangeInserted(size, newSize - size)
        }
    }

    /**
     * The click handler reads `item` at tap time. A tap before the first `bind` passes null for
     * both content and `mid`.
     */
    inner class ContentViewHolder(private val view: View) : ViewHolder(view) {
        private val binding = DataBindingUtil.bind<NotePointContentBinding>(view)
        var item: NotePointParseItem? = null
            private set
        fun bind(newItem: NotePointParseItem?, position: Int) {
            this.item = newItem
            binding?.notePointContentTv?.setText(item?.content)
        }

        init {
            binding?.notePointLayout?.setOnClickListener {
                listener?.onItemClick(item?.content, item?.mid)
            }
        }
    }

    /**
     * Has no click handler, so taps on title rows do nothing.
     */
    inner class TitleViewHolder(private val view: View) : ViewHolder(view) {
        private val binding = DataBindingUtil.bind<NotePointTitleBinding>(view)
        private var item: NotePointParseItem? = null
        fun bind(newItem: NotePointParseItem?, position: Int) {
            this.item = newItem
            binding?.notePointTitleTv?.setText(item?.content)
        }
    }

    interface OnContentClickListener {
        fun onItemClick(content: String?, mid: String?)
    }
}
