/*
 * Lists study plans with one plan highlighted and reports each tap to an analytics service.
 * setPlans replaces the list and stamps a load time. While nothing is selected, binding the first
 * row selects it and passes its plan to the listener. A tap reports the plan with that load time
 * and its position, moves the selection, redraws every row and then passes the plan on.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.PlanItemBinding2
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RCCBean
import java.util.ArrayList

class PlanAdapter(private val context: Context, val planClickListener: OnPlanClickListener) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    val plans: MutableList<ContentListBean> = ArrayList()

    private var selectedPosition = -1

    interface OnPlanClickListener {
        fun onPlanClick(plan: ContentListBean?)
    }

    fun setPlans(list: List<ContentListBean>) {
        loadTime = System.currentTimeMillis()
        plans.clear()
        plans.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Lets the next bind of row 0 select it and fire the listener again; setPlans itself leaves
     * the selection as it was.
     */
    fun resetSelection() {
        selectedPosition = -1
    }

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: PlanItemBinding2? = DataBindingUtil.bind(itemView)

        private var plan: ContentListBean? = null

        init {
            itemView.setOnClickListener {
                reportPlanItem(plan, layoutPosition);
                selectedPosition = layoutPosition
                notifyDataSetChanged()
                planClickListener.onPlanClick(plan)
            }
        }

        fun bind(plan: ContentListBean?, position: Int) {
            this.plan = plan
            plan?.run {
                binding?.planNameTv?.text = name
                // processRate is treated as a fraction: 0.456 becomes 45 after truncation, and the
                // text reads 已完成45%.
                binding?.processRateTv?.text = "已完成" + (processRate * 100).toInt() + "%"

                // Auto-selection only applies to row 0, so it happens when the first row is bound
                // while the selection is cleared, not on other rows.
                if (selectedPosition <= -1) {
                    if (position == 0) {
                        selectedPosition = position
                        planClickListener.onPlanClick(plan)
                    }
                }

                // When calendarProcess is 1, the finished label shows and the progress text turns
                // green; otherwise the label is hidden and the text uses the faded color.
                if (calendarProcess == 1) {
                    binding?.finishedTv?.visibility = View.VISIBLE
                    binding?.processRateTv?.setTextColor(Color.parseColor("#FF43B478"))
                } else {
                    binding?.finishedTv?.visibility = View.GONE
                    binding?.processRateTv?.setTextColor(Color.parseColor("#4D3C3C43"))
                }

                if (selectedPosition == position) {
                    binding?.itemLayout?.setBackgroundResource(R.drawable.bg_round_ffffff_border_55bb85_8)
                } else {
                    binding?.itemLayout?.setBackgroundResource(R.drawable.bg_publish_course)
                }

            }
        }
    }

    override fun onBindViewHolder(holderP: PlanViewHolder, position: Int) {
        holderP.bind(plans[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.calendar_plan_item, parent, false))
    }

    override fun getItemCount(): Int {
        return plans.size
    }

    /**
     * Set at construction and refreshed by each setPlans, so taps on the same loaded list are
     * reported with the same rid.
     */
    private var loadTime: Long = System.currentTimeMillis()

    private fun reportPlanItem(bean: ContentListBean?, offset: Int) {
        val rccBean: RCCBean = RCCBean()
        rccBean.column = "学习中心"
        rccBean._pt = "学习日程页"
        rccBean._pm = "设置日程"
        rccBean.rid = "" + loadTime.toString()
        // With a null plan, type and id are not filled in, and only the fixed page fields, rid and
        // offset are set.
        if (bean != null) {
            rccBean.type = "" + bean.contentType
            rccBean.id = bean.contentId
        }
        rccBean.offset = "" + offset.toString()
        GalaxyReporter.reportRcc(rccBean)
    }
}
