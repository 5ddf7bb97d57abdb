/*
 * Lists the phases of a study guide and forwards taps to StudyCenterGuideViewModel.togglePhase.
 * setPhases copies the list and redraws all rows. Each PhaseHolder keeps its phase for the click
 * handler and hands it to the data binding layout.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.PhaseItemBinding
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel

class PhaseListAdapter(private val context: Context, val viewModel: StudyCenterGuideViewModel)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var phases: MutableList<PhaseGuideBean.PhaseBean> = ArrayList()

    /**
     * Null empties the list; items are copied into the adapter's own list.
     */
    fun setPhases(phases: List<PhaseGuideBean.PhaseBean>?) {
        this.phases.clear()
        if (null != phases) {
            this.phases.addAll(phases)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sc_phase_item, parent, false)
        return PhaseHolder(view)
    }

    override fun getItemCount(): Int {
        return phases.size
    }

    fun getPhase(position: Int): PhaseGuideBean.PhaseBean? {
        // Out-of-range positions, including any position on an empty list, give null.
        if (position in 0..(phases.size - 1)) {
            return phases[position]
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PhaseListAdapter.PhaseHolder) {
            holder.bind(phases[position], position)
        }
    }

    inner class PhaseHolder(private val stageView: View) : RecyclerView.ViewHolder(stageView) {
        private var phase: PhaseGuideBean.PhaseBean? = null
        private val binding: PhaseItemBinding? = DataBindingUtil.bind(itemView)

        init {
            stageView.setOnClickListener {
                val phase = phase
                if (null != phase) {
                    // Uses the layout position at click time; the phase comes from the last bind.
                    viewModel.togglePhase(phase, layoutPosition)
                }
            }
        }

        fun bind(bean: PhaseGuideBean.PhaseBean?, position: Int) {
            this.phase = bean

            if (null != bean) {
                // Pending bindings are not executed here, so the view updates on the binding's
                // next scheduled pass rather than immediately.
                binding?.setPhase(bean)
            }
        }
    }
}
