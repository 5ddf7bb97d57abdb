/*
 * Supplies phase rows to an AdapterView-style list. Each row shows a PhaseBean's name through data
 * binding, and a tap on the row passes that phase to the listener. The count follows phases, and
 * getView reuses convertView, rebinds the name and replaces the click listener on every call.
 */
package com.netease.vopen.feature.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.PhaseNameBaseBinding
import com.netease.vopen.feature.home.beans.HMColumnInfoBean

class PhaseAdapter(private val context: Context) : BaseAdapter() {
    /**
     * Replacing phases does not redraw the list on its own. A null value gives a count of 0.
     */
    var phases: List<HMColumnInfoBean.PhaseBean>? = ArrayList()
    var listener: OnPhaseClickListener? = null

    override fun getCount(): Int {
        return phases?.size ?: 0
    }

    /**
     * Returns the position itself, not the phase bean.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.hm_column_phase_item, parent, false)
        bindPhase(itemView, position)
        // A fresh listener is set on every getView call, so a recycled row reports its current
        // position. phases is read at click time.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onPhaseClick(phases?.get(position))
            }
        })
        return itemView
    }

    private fun bindPhase(v: View, position: Int) {
        // If the phase at this position is null or no binding is returned, the row keeps its
        // previous text.
        val binding: PhaseNameBaseBinding? = DataBindingUtil.bind(v)
        val bean = phases?.get(position)
        if (bean == null || binding == null) {
            return
        }
        binding.phaseNameTv?.text = bean.name
    }

    interface OnPhaseClickListener {
        fun onPhaseClick(phase: HMColumnInfoBean.PhaseBean?)
    }

}
