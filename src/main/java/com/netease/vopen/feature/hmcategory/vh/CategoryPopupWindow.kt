/*
 * Shows category tags in a focusable, full-width popup with a four-column grid, highlights the tag
 * whose tagId equals a given id, and reports a tapped tag to itemClickListener before closing.
 * showTags creates the grid layout manager and the adapter on its first call. It then replaces the
 * data, sets the selected id and refreshes the whole list. The view holders are inner classes, so
 * they reach this popup's listener and dismiss() directly, which ties the adapter to this popup
 * instance.
 */
package com.netease.vopen.feature.hmcategory.vh

import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean

/**
 * The content view must contain iv_close and rlv_recycler_view; if the recycler is missing,
 * showTags changes nothing.
 */
class CategoryPopupWindow(private val contentView: View): PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true) {

    private var recyclerView: RecyclerView? = null
    private var closeButton: ImageView? = null

    private var adapter: PopupTagAdapter? = null

    var itemClickListener: OnPopupItemClickListener? = null

    init {
        // The background drawable is set together with isOutsideTouchable so that touches outside
        // the popup's bounds are handled by the window.
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        initViews()
    }

    private fun initViews() {
        closeButton = contentView.findViewById(R.id.iv_close)
        recyclerView = contentView.findViewById(R.id.rlv_recycler_view)
        closeButton?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * The selected id is assigned after replaceData and before the single notifyDataSetChanged, so
     * one refresh applies both the new list and the new highlight. For example, selectedId 5
     * highlights the tag whose tagId is 5.
     */
    fun showTags(tedTagBeans: List<CommonCategoryModuleBean>, selectedId: Int) {
        if (recyclerView?.layoutManager == null ) {
            recyclerView?.layoutManager = GridLayoutManager(recyclerView?.context, 4)
        }
        if (adapter == null) {
            // The adapter starts with a null list, and its data always comes from replaceData. If
            // the recycler or its context is null, the adapter stays null and every later adapter
            // call does nothing.
            adapter = recyclerView?.context?.let { PopupTagAdapter(it, null) }
            recyclerView?.adapter = adapter
        }
        adapter?.replaceData(tedTagBeans.toMutableList())
        adapter?.selectedId = selectedId
        adapter?.notifyDataSetChanged()
    }

    inner class PopupTagAdapter(context: Context, list: MutableList<CommonCategoryModuleBean>?): BaseRecyclerAdapter<CommonCategoryModuleBean>(context, list) {

        /**
         * Compared against each item's tagId in bindData.
         */
        var selectedId: Int = -1

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.frag_ted_category_dtl_window_item
        }

        override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
            return PopupTagViewHolder(rootView)
        }

        inner class PopupTagViewHolder(itemView: View):
            ItemViewHolder<CommonCategoryModuleBean>(itemView){

            private val itemLayout: LinearLayout?
            private val nameView: TextView?



            private var bean: CommonCategoryModuleBean? = null

            init {
                itemLayout = itemView.findViewById(R.id.ll_category_item_layout)
                nameView = itemView.findViewById(R.id.tv_category_item)
                // The bean is forwarded only if one has been bound, but the popup is dismissed on
                // every tap.
                itemLayout?.setOnClickListener {
                    bean?.also {
                        itemClickListener?.onItemClick(bean!!)
                    }
                    dismiss()
                }
            }

            override fun bindData(position: Int, item: CommonCategoryModuleBean) {
                if (item !is CommonCategoryModuleBean ) return

                bean = item
                // Both branches set the text, background, colour and typeface, because recycled
                // holders would otherwise keep the previous item's highlight. A null tagId never
                // counts as selected.
                if (item.tagId == null || item.tagId != selectedId) {
                    nameView?.text = item.tagName
                    val drawable = context.resources.getDrawable(R.drawable.bg_black_stroke_round_1)
                    itemLayout?.background = drawable
                    val color = context.resources.getColor(R.color.color_db000000)
                    nameView?.setTextColor(color)
                    nameView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    nameView?.text  = item.tagName
                    val drawable = context.resources.getDrawable(R.drawable.bg_black_stroke_round_2)
                    itemLayout?.background = drawable
                    val color = context.resources.getColor(R.color.color_ff20d674)
                    nameView?.setTextColor(color)
                    nameView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
            }


        }
    }

    /**
     * Receives the tapped tag just before the popup dismisses itself.
     */
    interface OnPopupItemClickListener {
        fun onItemClick(bean: CommonCategoryModuleBean)
    }

}
