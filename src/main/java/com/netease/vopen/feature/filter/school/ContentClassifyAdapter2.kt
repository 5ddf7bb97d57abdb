/*
 * Shows content category names as tinted labels in a RecyclerView built on BaseRecyclerAdapter.
 * Each bind takes the next of four background and text color pairs from one counter shared by all
 * holders, so colors follow the order of binding, not the item position. Every holder keeps the
 * bean and position it last bound, and a tap on the name reports them to the registered listener.
 */
package com.netease.vopen.feature.filter.school

import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.databinding.ClassifyItemBinding
import com.netease.vopen.feature.filter.bean.ContentClassifyBean
import com.netease.vopen.feature.filter.bean.FilterColorBean
import com.netease.vopen.util.device.DeviceUtil

class ContentClassifyAdapter2(context: Context, dataList: MutableList<ContentClassifyBean>?)
    : BaseRecyclerAdapter<ContentClassifyBean>(context, dataList) {

    /**
     * Bottom padding for even positions, used only when the list has more than seven items.
     */
    private var padding = DeviceUtil.dpToPxApp(7)

    private var listener: OnContentClassifyClickListener? = null

    /**
     * Four color pairs; pickNextColor walks indices 0 to 3 and wraps, so the list must keep at
     * least four entries.
     */
    private val COLORS = arrayListOf<FilterColorBean>()

    init {
        COLORS.add(FilterColorBean(R.color.color_ffcafce5, R.color.color_43b478))
        COLORS.add(FilterColorBean(R.color.color_fffef5f5, R.color.color_ffd88a8a))
        COLORS.add(FilterColorBean(R.color.color_ffc4fcf7, R.color.color_ff20a589))
        COLORS.add(FilterColorBean(R.color.color_ffcaedfc, R.color.color_ff3d99be))
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.partition_filter_item
    }

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return ContentClassifyViewHolder(rootView)
    }

    fun setOnContentClassifyClickListener(l: OnContentClassifyClickListener?) {
        this.listener = l
    }

    fun getOnContentClassifyClickListener(): OnContentClassifyClickListener? {
        return listener
    }

    /**
     * 颜色索引
     */
    private var colorIndex = 0

    inner class ContentClassifyViewHolder(itemView: View) : ItemViewHolder<Any?>(itemView) {

        private var binding: ClassifyItemBinding? = null

        private var bean: ContentClassifyBean? = null

        private var position: Int = 0

        init {
            binding = DataBindingUtil.bind(itemView)
            binding?.classifyName?.setOnClickListener {
                notifyListener()
            }
        }

        /**
         * bean stays null until a ContentClassifyBean has been bound, so a tap before that
         * notifies no one.
         */
        private fun notifyListener() {
            bean?.let { getOnContentClassifyClickListener()?.onClassifyClick(it, position) }
        }

        override fun bindData(position: Int, item: Any?) {
            // The padding is set on both branches because holders are recycled; without the else,
            // a holder reused at an odd position would keep the 7dp padding.
            if (itemCount > 7 && position % 2 == 0) {
                binding?.rootLayout?.setPadding(0, 0, 0, this@ContentClassifyAdapter2.padding)
            } else {
                binding?.rootLayout?.setPadding(0, 0, 0, 0)
            }
            // Items arrive as Any? from the base class; anything that is not a ContentClassifyBean
            // leaves the text, colors and stored bean as they were.
            if (item is ContentClassifyBean) {
                this.bean = item
                this.position = position
                binding?.classifyName?.text = item.name
                // Colors come from the adapter-wide counter, so the same item can get another pair
                // when it is bound again after scrolling.
                val colorBean = pickNextColor()
                binding?.classifyName?.background?.setTint(context.resources.getColor(colorBean.bgColor))
                binding?.classifyName?.setTextColor(context.resources.getColor(colorBean.textColor))
            }
        }
    }

    private fun pickNextColor(): FilterColorBean {
        // The index sequence is 0, 1, 2, 3, then 4 resets to 0; the fifth bind therefore uses
        // COLORS[0] again.
        if (colorIndex > 3) {
            colorIndex = 0
        }
        return COLORS[colorIndex++]
    }

    interface OnContentClassifyClickListener {
        fun onClassifyClick(bean: ContentClassifyBean, position: Int)
    }
}
