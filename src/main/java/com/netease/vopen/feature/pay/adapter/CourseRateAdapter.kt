/*
 * Shows a course's reviews in a RecyclerView and puts a single empty-state row in place of a
 * cleared, empty list. getItemViewType gives type 0 to CourseRateItemBean rows and 1 to anything
 * else. That type picks both the layout in getItemLayoutId and the holder in createViewHolder.
 * RateViewHolder fills the review text, star count and an optional reply block through data
 * binding. A tap on its vote icon goes to whichever OnRateClickListener is set at the moment of
 * the tap.
 */
package com.netease.vopen.feature.pay.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.databinding.CourseRateItemBinding
import com.netease.vopen.feature.pay.beans.CourseRateItemBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.CommonExpandableTextView

/**
 * 课程评论适配器
 */
class CourseRateAdapter(context: Context) : BaseRecyclerAdapter<Any?>(context) {

    companion object

    /**
     * Read at click time rather than captured by holders, so it can be set or replaced after rows
     * exist.
     */
    private var rateListener: OnRateClickListener? = null

    override fun createViewHolder(viewType: Int, root: View): RecyclerView.ViewHolder {
        // Type 1 is the EmptyRate placeholder; every other type gets a full review holder.
        return if (viewType == 1) {
            EmptyRateViewHolder(root)
        } else {
            RateViewHolder(root)
        }
    }

    override fun updateData(lis: List<Any?>?, clear: Boolean) {
        // Only a clearing update with a null or empty list shows the placeholder; an empty page
        // appended with clear false leaves the current rows as they are.
        if (clear && CollectionUtils2.isEmpty(lis)) {
            val list: MutableList<Any?> = ArrayList()
            list.add(CourseRateItemBean.EmptyRate())
            super.updateData(list, clear)
        } else {
            super.updateData(lis, clear)
        }
    }

    inner class EmptyRateViewHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any>(itemView) {
        /**
         * The empty layout is static, so there is nothing to bind.
         */
        override fun bindData(position: Int, data: Any) {}
    }

    inner class RateViewHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any>(itemView) {

        /**
         * Keeps the bean from the last bind, because a data item that is not a CourseRateItemBean
         * leaves both fields unchanged.
         */
        private var currentBean: CourseRateItemBean? = null
        private var currentPosition = 0
        private var binding: CourseRateItemBinding? = DataBindingUtil.bind<CourseRateItemBinding>(itemView)

        init {
            // The review text gets the cached screen width less 76dp and the reply text less
            // 100dp, and they fold at 5 and 3 lines.
            binding?.expandedText?.setTextWidth(DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(76))
            binding?.expandedText?.setMaxLines(5)
            binding?.replyExpandedText?.setTextWidth(DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(100))
            binding?.replyExpandedText?.setMaxLines(3)
            // The listener reads the bean bound at click time, so a recycled holder reports its
            // current review, and a holder never bound does nothing.
            binding?.voteIcon?.setOnClickListener {
                val bean = getBean()
                if (bean != null) {
                    getOnRateClickListener()?.onRateClick(bean)
                }
            }
        }

        fun getBean(): CourseRateItemBean? = currentBean

        override fun bindData(position: Int, data: Any) {
            if (data is CourseRateItemBean) {
                currentBean = data
                currentPosition = position
                bindRate(data)
            }
        }

        private fun bindRate(bean: CourseRateItemBean) {
            // Null or empty content shows fixed placeholder text, so the row is never left blank.
            if (TextUtils.isEmpty(bean.content)) {
                binding?.expandedText?.setOriginalText("该用户暂无评价内容")
            } else {
                binding?.expandedText?.setOriginalText(bean.content)
            }
            binding?.setItem(bean)
            // Applies the bound item at once instead of on the next frame, so a recycled row does
            // not briefly show the previous review's values.
            binding?.executePendingBindings()
            binding?.starView?.setStarCount(bean.reviewScore)
            // The reply block is shown only when the reply exists and has text; otherwise GONE
            // collapses it so it takes no space in the row.
            if (bean.replyInfo != null && !TextUtils.isEmpty(bean.replyInfo?.content)) {
                binding?.replayLayout?.visibility = View.VISIBLE
                // The label wrapped in ## markers goes with the reply text through
                // highlightKeywordsColor, using the color_999999 resource.
                val replyConent = "##讲师回复：##" + bean.replyInfo?.content
                binding?.replyExpandedText?.setOriginalText(
                    TextUtil.highlightKeywordsColor(
                        this@CourseRateAdapter.context,
                        replyConent,
                        this@CourseRateAdapter.context.resources.getColor(R.color.color_999999)
                    )
                )
            } else {
                binding?.replayLayout?.visibility = View.GONE
            }
        }
    }

    interface OnRateClickListener {
        fun onRateClick(bean: CourseRateItemBean)
    }

    override fun getItemViewType(position: Int): Int {
        val dataList = this.dataList
        return if (dataList != null) {
            // For example, a list holding only EmptyRate yields type 1 at position 0, and any
            // review bean yields 0. With no data list the base class decides.
            if (dataList[position] is CourseRateItemBean) 0 else 1
        } else {
            super.getItemViewType(position)
        }
    }

    fun setOnRateClickListener(listener: OnRateClickListener?) {
        rateListener = listener
    }

    fun getOnRateClickListener(): OnRateClickListener? = rateListener

    override fun getItemLayoutId(viewType: Int): Int {
        return if (viewType == 1) R.layout.empty_rate else R.layout.item_rate
    }
}
