/*
 * Shows sort types as selectable text items, and after a click exactly one of them is selected.
 * The adapter keeps its own list of the given beans and changes their selected field in place, so
 * a caller holding the same beans sees the new selection. The header listener hears the chosen
 * bean after the redraw is requested.
 */
package com.netease.vopen.feature.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.feature.search.beans.SearchSortTypeBean
import com.netease.vopen.feature.search.widget.SearchResultHeaderLayout

/**
 * Sort strip of the result header: one item per sort type; a click selects it and reports it.
 */
class SearchSortTypeAdapter : RecyclerView.Adapter<SearchSortTypeAdapter.SortViewHolder>() {

    private val sortTypes = mutableListOf<SearchSortTypeBean>()
    private var listener: SearchResultHeaderLayout.OnResultSortClickListener? = null

    fun setSortTypes(list: List<SearchSortTypeBean>?) {
        sortTypes.clear()
        // The list itself is copied, so later changes to the caller's list do not show; a null
        // list leaves the strip empty.
        list?.let { sortTypes.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnSortClickListener(listener: SearchResultHeaderLayout.OnResultSortClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_sort, parent, false)
        // The cast needs the root of the item layout to be a TextView.
        return SortViewHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
        val bean = sortTypes[position]
        holder.textView.text = bean.name
        holder.textView.isSelected = bean.selected == 1
        holder.textView.setOnClickListener {
            // Tapping the type that is already selected does nothing: there is no redraw and no
            // listener call.
            if (bean.selected == 1) return@setOnClickListener
            // Identity, not equality, picks the winner. For example, with the second of three
            // selected, tapping the third leaves 0, 0, 1.
            sortTypes.forEach { it.selected = if (it === bean) 1 else 0 }
            notifyDataSetChanged()
            listener?.onSortSelected(bean)
        }
    }

    override fun getItemCount(): Int = sortTypes.size

    class SortViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
