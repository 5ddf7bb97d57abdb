/*
 * Adapter for a list of search query labels shown as text items. setLabels replaces the whole list
 * and refreshes every row. Tapping a label's text posts a CodedLabel event on the default EventBus
 * and then tells the optional OnLabelClickListener which label was tapped and at which position.
 */
package com.netease.vopen.feature.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.ThirdTextBinding
import com.netease.vopen.event.CodedLabel
import com.netease.vopen.feature.search.beans.SearchQueryLabelBean
import de.greenrobot.event.EventBus

class SearchLabelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val labels = mutableListOf<SearchQueryLabelBean>()


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder only ever creates LabelViewHolder instances.
        bindHolder(holder as LabelViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * A null list empties the adapter.
     */
    fun setLabels(labels: List<SearchQueryLabelBean>?) {
        this.labels.clear()
        labels?.let {
            this.labels.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_label, parent, false)
        return LabelViewHolder(view)
    }

    fun bindHolder(holder: LabelViewHolder, position: Int) {
        holder.bindLabel(labels[position])
    }

    override fun getItemCount(): Int = labels.size

    inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var binding: ThirdTextBinding? = DataBindingUtil.bind<ThirdTextBinding>(itemView)

        private var labelBean: SearchQueryLabelBean? = null


        init {
            // Nothing happens until a label is bound. The event is posted even when no listener is
            // set.
            binding?.textView?.setOnClickListener {
                labelBean?.let {
                    // 点击了标签
                    EventBus.getDefault().post(CodedLabel(it.id, it.name))
                    // layoutPosition is read at the time of the click, so it reflects the row's
                    // current position.
                    listener?.onLabelClick(it, layoutPosition)
                }
            }
        }


        fun bindLabel(label: SearchQueryLabelBean) {
            labelBean = label
            binding?.textView?.text = label.name
        }
    }

    private var listener: OnLabelClickListener? = null

    fun setOnLabelClickListener(listener: OnLabelClickListener) {
        this.listener = listener
    }

    interface OnLabelClickListener {

        fun onLabelClick(labelBean: SearchQueryLabelBean, position: Int)

    }
}
