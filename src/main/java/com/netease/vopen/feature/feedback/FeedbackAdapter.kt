/*
 * Shows ad feedback items as rows that can be toggled, and reports each tap to a listener.
 * setItems copies the given beans into the adapter's own list and clears every isSelect flag, so a
 * newly loaded list starts unselected. Each view holder keeps the bean it last bound. A tap flips
 * that bean's isSelect, restyles the row and passes the bean with its layout position to the
 * listener. The selection lives in the beans themselves, so callers read it through getItems.
 */
package com.netease.vopen.feature.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.ad.bean.AdFeedBackItemBean

class FeedbackAdapter(val mContext: Context) : RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder>() {

    private val items = mutableListOf<AdFeedBackItemBean>()
    private var listener: OnFeedbackClickListener? = null

    interface OnFeedbackClickListener {
        fun onItemClick(item: AdFeedBackItemBean, position: Int)
    }

    /**
     * A null list leaves the adapter empty. The same bean objects are added, so resetting isSelect
     * also changes the caller's beans.
     */
    fun setItems(mItems: List<AdFeedBackItemBean>?) {
        items.clear()
        mItems?.let {
            for(item in it) {
                item.isSelect = false
                items.add(item)
            }
        }
        notifyDataSetChanged()
    }

    fun getItems() = items


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_main_feedback_layout, parent, false)
        return FeedbackViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount() = items.size

    fun setListener(listener: OnFeedbackClickListener) {
        this.listener = listener
    }


    inner class FeedbackViewHolder(private val feedBackView: View) : RecyclerView.ViewHolder(feedBackView) {
        private val layout: LinearLayout? = feedBackView.findViewById(R.id.item_feedback_ll)
        private val textView: TextView? = feedBackView.findViewById(R.id.item_feedback_tv)

        /**
         * bind sets this. Until the first bind it is null, and a tap does nothing.
         */
        private var item: AdFeedBackItemBean? = null

        init {
            // The click toggles the bound bean in place and restyles the row directly without
            // notifying the adapter. bind must apply the same two styles so that recycled rows
            // match the bean's flag.
            feedBackView.setOnClickListener(View.OnClickListener {
                item?.apply {
                    isSelect = !isSelect
                    if (isSelect) {
                        layout?.setBackgroundResource(R.drawable.item_main_feedback_selected_btn)
                        textView?.setTextColor(mContext.resources.getColor(R.color.color_43b478))
                    } else {
                        layout?.setBackgroundResource(R.drawable.item_main_feedback_btn)
                        textView?.setTextColor(mContext.resources.getColor(R.color.pay_333333))
                    }
                    // The listener gets layoutPosition at click time, not the position passed to
                    // bind.
                    listener?.onItemClick(this, layoutPosition)
                }
            })
        }

        /**
         * Sets the text and applies the row's style from the bean's isSelect.
         */
        fun bind(itemBean: AdFeedBackItemBean?, position: Int) {
            item = itemBean
            if (itemBean?.isSelect == true) {
                layout?.setBackgroundResource(R.drawable.item_main_feedback_selected_btn)
                textView?.setTextColor(mContext.resources.getColor(R.color.color_43b478))
            } else {
                layout?.setBackgroundResource(R.drawable.item_main_feedback_btn)
                textView?.setTextColor(mContext.resources.getColor(R.color.pay_333333))
            }

            itemBean?.adFeedbackItem?.apply {
                textView?.text = feedbackItemName
            }
        }
    }
}
