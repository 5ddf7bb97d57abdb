/*
 * Wraps an inflated header that holds a CommonCategoryLayout and shows it only when at least four
 * modules are bound; otherwise the header is collapsed. listener must be assigned before
 * bindModules, because it is copied into the layout at bind time. Callers place getRootView() into
 * their own list or container.
 */
package com.netease.vopen.feature.hmcategory.vh

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.vopen.R
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean

class CommonCategoryHeader(private val context: Context) {

    private val layout: CommonCategoryLayout?

    private val rootView: View?

    var listener: CommonCategoryLayout.OnTagClickListener? = null

    init {
        // Inflating with a null parent leaves layoutParams null until the view is attached. Before
        // attachment, hide and show only change visibility.
        rootView = LayoutInflater.from(context).inflate(R.layout.frag_ted_header, null)
        layout = rootView?.findViewById(R.id.tag_category_layout)
    }

    fun bindModules(modulesBeans: List<CommonCategoryModuleBean>) {
        // Three or fewer modules collapse the header. For example, 3 modules are hidden and 4 are
        // shown.
        if (modulesBeans.isNullOrEmpty() || modulesBeans.size < 4) {
            hide()
            return
        }

        show()
        // Setting listener after this call has no effect until the next bindModules.
        layout?.listener = listener
        layout?.bindModules(modulesBeans)
    }

    fun hide() {
        rootView?.visibility = View.GONE
        val params = rootView?.layoutParams
        params?.apply {
            // The height is zeroed as well as set to GONE, so the header takes no space in its
            // parent.
            height = 0
            rootView?.layoutParams = params
        }

    }

    private fun show() {
        rootView?.visibility = View.VISIBLE
        val params  = rootView?.layoutParams
        params?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            rootView?.layoutParams = params
        }
    }

    fun getRootView(): View? {
        return rootView
    }
}
