/*
 * Shows targets in a RecyclerView, with one data-bound row for each TargetBean. setData replaces
 * the held list and redraws every row. Each holder binds its row view once, when it is created,
 * and after that only swaps the target it shows.
 */
package com.netease.vopen.feature.studycenter.beans

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.netease.vopen.R
import com.netease.vopen.databinding.TargetTitleBinding

import java.util.ArrayList

class SCPlanGuideDirectionAdapter(private var activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList: MutableList<TargetBean>

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen.
     * Passing null clears all rows.
     */
    fun setData(list: List<TargetBean>?) {
        mList.clear()
        if(list != null) mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.sc_plan_guide_direction_item, parent, false)
        return PlanDirectionHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if(holder is PlanDirectionHolder) {
            holder.bindData(mList[i], i)
        }
    }

    internal inner class PlanDirectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var mDataBinding: TargetTitleBinding?

        init {
            // The binding is nullable, so bindData does nothing for a row whose view has no
            // binding.
            mDataBinding = DataBindingUtil.bind(itemView)
        }

        fun bindData(o: Any?, i: Int) {
            // Anything other than a TargetBean is ignored, and the row keeps what it showed
            // before.
            if(o is TargetBean) {
                mDataBinding?.setTarget(o)
            }
        }
    }

    init {
        mList = ArrayList()
    }
}
