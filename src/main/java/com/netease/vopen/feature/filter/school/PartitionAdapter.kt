/*
 * Shows TargetBean tiles four to a row in a RecyclerView and forwards taps to an
 * OnPartitionClickListener. setItems copies the given list and pads it with placeholder beans
 * (targetId -1) until its size is a multiple of four. Placeholders keep their grid slot but hide
 * their image and ignore taps. Every holder sets its tile width once, when it is created.
 */
package com.netease.vopen.feature.filter.school

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.TargetItemBinding
import com.netease.vopen.feature.studycenter.beans.TargetBean
import com.netease.vopen.util.device.DeviceUtil

class PartitionAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<TargetBean> = arrayListOf()

    /**
     * Screen width minus 24dp, split four ways; every holder uses the same value.
     */
    private var itemWidth = (DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(24)) / 4

    private var listener: OnPartitionClickListener? = null

    fun setItems(items: List<TargetBean>?) {
        this.items.clear()
        items?.let {
            this.items.addAll(it)
            // Example: 6 items give remainder 2 and delta 2, so 2 placeholders make 8; 8 items
            // give delta 4, which is outside 1..3, so nothing is added; an empty list also gets no
            // placeholders.
            val remainder = it.size % 4
            val delta = 4 - remainder
            if (delta in 1..3) {
                for (i in 0 until delta) {
                    val bean = TargetBean()
                    bean.targetId = -1
                    this.items.add(bean)
                }
            }
        }
        // The whole list is replaced, so a full refresh is signalled.
        notifyDataSetChanged()
    }

    /**
     * The returned list is the adapter's own list and includes any placeholders.
     */
    fun getItems(): List<TargetBean> {
        return items
    }

    fun setOnPartitionClickListener(listener: OnPartitionClickListener?) {
        this.listener = listener
    }

    fun getOnPartitionClickListener(): OnPartitionClickListener? {
        return listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.partition_item, parent, false)
        return PartitionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PartitionViewHolder) {
            holder.bind(items[position], position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PartitionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var binding: TargetItemBinding? = null

        private var target: TargetBean? = null

        private var position = 0

        init {
            binding = DataBindingUtil.bind(itemView)
            itemView.setOnClickListener {
                // Elvis binds tighter than >=, so a null target counts as -1; placeholders with
                // targetId -1 never reach the listener.
                if (target?.targetId ?: -1 >= 0) {
                    getOnPartitionClickListener()?.onPartitionClick(target!!, position)
                }
            }
            // The width is fixed at creation because every tile has the same size; only the
            // content changes on bind.
            val layoutParams = binding?.container?.layoutParams
            layoutParams?.width = itemWidth
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding?.container?.layoutParams = layoutParams
        }

        fun bind(targetBean: TargetBean?, position: Int) {
            // A null bean leaves the holder showing and reporting whatever it held before.
            if (targetBean == null) {
                return
            }
            this.target = targetBean
            this.position = position
            binding?.setTarget(targetBean)
            // INVISIBLE rather than GONE keeps a placeholder taking up the same space as a real
            // tile, so rows stay aligned.
            if (targetBean.targetId < 0) {
                binding?.image?.visibility = View.INVISIBLE
            } else {
                binding?.image?.visibility = View.VISIBLE
            }
        }
    }

    interface OnPartitionClickListener {
        fun onPartitionClick(bean: TargetBean, position: Int)
    }
}
