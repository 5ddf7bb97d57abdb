/*
 * Lists study targets and hands taps to StudyCenterGuideViewModel. setTargets copies the given
 * list into the adapter's own list and redraws every row. Each DirectionHolder binds the view
 * model and its target into the layout. A tap calls toggleTarget with that target and the holder's
 * current layout position.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.TargetItemBinding2
import com.netease.vopen.feature.studycenter.beans.TargetBean
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel

class DirectionListAdapter(private val activity: Activity, val viewModel: StudyCenterGuideViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var targets: MutableList<TargetBean> = ArrayList()

    /**
     * Null just clears the list; items are copied into the adapter's own list, so later changes to
     * the caller's list do not reach it.
     */
    fun setTargets(targets: List<TargetBean>?) {
        this.targets.clear()
        if (null != targets) {
            this.targets.addAll(targets)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.sc_direction_item, parent, false)
        return DirectionHolder(view)
    }

    override fun getItemCount(): Int {
        return targets.size
    }

    fun getTarget(position: Int): TargetBean? {
        // Any position outside 0 until size gives null, including every position on an empty list.
        if (position in 0..(targets.size - 1)) {
            return targets[position]
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DirectionHolder) {
            holder.bind(targets[position], position)
        }
    }

    inner class DirectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var target: TargetBean? = null
        private val binding: TargetItemBinding2? = DataBindingUtil.bind(itemView)

        init {
            itemView.setOnClickListener {
                val target = target
                if (null != target) {
                    // layoutPosition is read at click time, so it reflects where the row is laid
                    // out now rather than where it was bound.
                    viewModel.toggleTarget(target, layoutPosition)
                }
            }
        }

        fun bind(bean: TargetBean?, position: Int) {
            this.target = bean

            if (null != bean) {
                binding?.setViewModel(viewModel)
                binding?.setTarget(bean)
                // Applies the bindings at once so a recycled row shows its new target immediately.
                binding?.executePendingBindings()
            }
        }
    }
}
