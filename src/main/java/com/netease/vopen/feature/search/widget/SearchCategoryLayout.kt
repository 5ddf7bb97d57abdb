/*
 * Builds a horizontal row of text entries, one per category, and leaves the selection itself in
 * the map that CategoryClickListener.selectedKeysMap returns. Clicking an entry opens
 * SearchCategoryPanel with that category and its selected keys. A pick becomes a one-key set for
 * onKeysSelected, renames the entry and then calls onCategoryClicked. The panel comes from
 * setPanel; until one is set, clicks do nothing.
 */
package com.netease.vopen.feature.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.vopen.feature.search.beans.SearchCategoryBean
import com.netease.vopen.feature.search.beans.SearchCategoryListBean
import com.netease.vopen.util.device.DeviceUtil

/**
 * Filter bar of a result tab: one entry per category showing its selected item; a click opens the
 * category's items in the panel, a pick stores the key through the listener and reloads.
 */
class SearchCategoryLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface CategoryClickListener {
        fun selectedKeysMap(): HashMap<String, Set<String>>

        fun onKeysSelected(key: String?, selectedKeysSet: Set<String>)

        fun onCategoryClicked(categoryBean: SearchCategoryBean, categoryListBean: SearchCategoryListBean)
    }

    var categoryClickListener: CategoryClickListener? = null
    private var panel: SearchCategoryPanel? = null
    private var categories: List<SearchCategoryListBean> = emptyList()

    init {
        orientation = HORIZONTAL
    }

    fun setPanel(panel: SearchCategoryPanel?) {
        this.panel = panel
    }

    /**
     * Entry names are read from the listener when the entries are built, so the listener must be
     * set before this call for saved selections to show; an empty list hides the layout.
     */
    fun setCategories(list: List<SearchCategoryListBean>) {
        categories = list
        removeAllViews()
        list.forEach { listBean ->
            val tv = TextView(context)
            val pad = DeviceUtil.dpToPxApp(8)
            tv.setPadding(pad, pad, pad, pad)
            tv.text = selectedName(listBean)
            tv.setOnClickListener {
                val key = listBean.key
                panel?.show(listBean, categoryClickListener?.selectedKeysMap()?.get(key)) { item ->
                    val set = HashSet<String>()
                    // An item with a null key yields an empty set.
                    item.categoryKey?.let { set.add(it) }
                    categoryClickListener?.onKeysSelected(key, set)
                    tv.text = item.categoryName
                    categoryClickListener?.onCategoryClicked(item, listBean)
                }
            }
            addView(tv)
        }
        visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Name of the selected item of the category, or its title when none is selected. */
    private fun selectedName(listBean: SearchCategoryListBean): String? {
        val keys = categoryClickListener?.selectedKeysMap()?.get(listBean.key)
        // Example: selected keys {"b"} with items a and b give b's name; no listener, no entry for
        // the key, or no match gives the title.
        val item = listBean.items?.firstOrNull { keys?.contains(it.categoryKey) == true }
        return item?.categoryName ?: listBean.title
    }

    fun hasSelectedItems(): Boolean {
        return categoryClickListener?.selectedKeysMap()?.values?.any { it.isNotEmpty() } == true
    }

    fun clearSelectedItems() {
        // The entries are rebuilt after the clear, so their names are read again through
        // selectedName.
        categoryClickListener?.selectedKeysMap()?.clear()
        panel?.hide()
        setCategories(categories)
    }
}
