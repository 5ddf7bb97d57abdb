/*
 * Adapts a list of items to RecyclerView rows. Subclasses give a layout id and a holder for each
 * view type; each row is inflated and then bound with its item through one of two holder kinds.
 * The items live in dataList, which updateData and replaceData change in place. setDataList swaps
 * the list reference, so a caller can share one list object with the adapter.
 */
package com.netease.vopen.common.baseptr.kotlin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.util.galaxy.event.BaseEvViewHolder

abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val items: MutableList<T>?
        get() {
            return dataList
        }

    protected var context: Context
        private set
    protected var dataList: MutableList<T>? = null
        private set

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, datas: MutableList<T>?) : this(context) {
        if (datas == null) {
            dataList = ArrayList()
        } else {
            dataList = datas
        }
    }

    /**
     * The row is inflated without attaching it to parent, because RecyclerView attaches the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false)
        return createViewHolder(viewType, view)
    }

    abstract fun getItemLayoutId(viewType: Int): Int

    abstract fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // A position outside the list yields null, and that row is left unbound.
        if (item == null) return
        // Holders that are neither ItemViewHolder nor EVItemViewHolder get no binding here.
        if (holder is ItemViewHolder<*>) {
            (holder as ItemViewHolder<T>).bindData(position, item)
        } else if (holder is EVItemViewHolder<*>) {
            (holder as EVItemViewHolder<T>).bindData(position, item)
        }
    }

    /**
     * Requires a list to be set first: with the one-argument constructor that happens through
     * setDataList, getItem or one of the update methods.
     */
    override fun getItemCount(): Int {
        return dataList!!.size
    }

    fun setDataList(datas: MutableList<T>) {
        this.dataList = datas
    }

    /**
     * Copies into the current list; an empty datas leaves the old contents untouched, and no
     * change is notified either way.
     */
    fun replaceData(datas: MutableList<T>) {
        if (dataList == null) {
            dataList = ArrayList()
        }
        if (!datas.isEmpty()) {
            dataList!!.clear()
            dataList!!.addAll(datas)
        }
    }

    open fun updateData(data: List<T>?, isRefresh: Boolean) {
        if (dataList == null) {
            dataList = ArrayList()
        }
        // oldCount is taken before any clear, so the append case can report exactly the rows it
        // added.
        val oldCount = dataList!!.size
        if (isRefresh) {
            dataList!!.clear()
        }
        if (data != null && !data.isEmpty()) {
            dataList!!.addAll(data)
        }
        val newCount = dataList!!.size
        // A refresh may shrink or reorder the list, so only a full change notification covers it.
        if (isRefresh) {
            notifyDataSetChanged()
        } else if (newCount > oldCount) {
            notifyItemRangeInserted(oldCount, newCount - oldCount)
        }
    }

    fun getItem(position: Int): T? {
        if (dataList == null) {
            dataList = ArrayList()
        }
        // For an empty list the range 0..-1 is empty, so every position returns null.
        return if (position in 0..(dataList!!.size - 1)) {
            dataList!![position]
        } else {
            null
        }
    }


    /**
     * Base holder whose bindData receives the row position and the non-null item from
     * onBindViewHolder.
     */
    abstract class ItemViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        val context: View
            get() = itemView

        abstract fun bindData(position: Int, data: T)
    }


    /**
     * Same contract as ItemViewHolder, but built on BaseEvViewHolder.
     */
    abstract class EVItemViewHolder<T>(view: View) : BaseEvViewHolder(view) {
        val context: View
            get() = itemView

        abstract fun bindData(position: Int, data: T)
    }
}
