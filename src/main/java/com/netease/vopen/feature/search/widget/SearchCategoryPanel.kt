/*
 * Shows one category's items as a vertical list of text rows, rebuilt on every show. Rows whose
 * key is in the selected set are marked, and a null set marks none. A click hides the panel and
 * then hands the item to onPick.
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
 * Drop-down of one filter category: one row per item, the selected one marked; a pick closes it.
 */
class SearchCategoryPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun show(listBean: SearchCategoryListBean, selectedKeys: Set<String>?, onPick: (SearchCategoryBean) -> Unit) {
        removeAllViews()
        listBean.items?.forEach { item ->
            val tv = TextView(context)
            val pad = DeviceUtil.dpToPxApp(10)
            tv.setPadding(pad, pad, pad, pad)
            tv.text = item.categoryName
            tv.isSelected = selectedKeys?.contains(item.categoryKey) == true
            tv.setOnClickListener {
                // Hiding comes first, so an onPick that calls show again leaves the panel open.
                hide()
                onPick(item)
            }
            addView(tv)
        }
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
