/*
 * Keeps its own copy of the selection, one key set per category key, and redraws every row from
 * categories and that copy on each change. Both setCategories and setSelectedKeys redraw;
 * setSelectedKeys also replaces the whole copy and sets the listener. A click makes its item the
 * only selected one of its category, redraws, and then calls the listener with the category key
 * and the new set.
 */
package com.netease.vopen.feature.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.vopen.feature.search.beans.SearchCategoryListBean
import com.netease.vopen.feature.search.listener.CategoryListener
import com.netease.vopen.util.device.DeviceUtil

/**
 * Filter panel under the result tabs: one row per category with its items; one item per category
 * is selected, a pick is reported through CategoryListener.
 */
class SearchCategoryPanelVH @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var categories: List<SearchCategoryListBean> = emptyList()
    private val selectedKeys = HashMap<String, Set<String>>()
    private var listener: CategoryListener? = null

    init {
        orientation = VERTICAL
    }

    fun setExpanded(expanded: Boolean) {
        visibility = if (expanded) View.VISIBLE else View.GONE
    }

    fun setCategories(list: List<SearchCategoryListBean>) {
        categories = list
        render()
    }

    fun setSelectedKeys(keys: Map<String, Set<String>>, listener: CategoryListener?) {
        selectedKeys.clear()
        selectedKeys.putAll(keys)
        this.listener = listener
        render()
    }

    private fun render() {
        removeAllViews()
        val pad = DeviceUtil.dpToPxApp(8)
        categories.forEach { listBean ->
            val key = listBean.key ?: return@forEach
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            listBean.items?.forEach { item ->
                val tv = TextView(context)
                tv.setPadding(pad, pad, pad, pad)
                tv.text = item.categoryName
                tv.isSelected = selectedKeys[key]?.contains(item.categoryKey) == true
                tv.setOnClickListener {
                    val set = HashSet<String>()
                    item.categoryKey?.let { set.add(it) }
                    // Replacing the set rather than adding to it keeps one item per category; an
                    // item with a null key leaves the category with an empty set.
                    selectedKeys[key] = set
                    render()
                    listener?.onCategoryChanged(key, set)
                }
                row.addView(tv)
            }
            addView(row)
        }
    }
}
