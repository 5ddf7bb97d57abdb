/*
 * Shows a one-row strip of calendar days, each cell a seventh of the screen wide, and tracks one
 * selected day. setCalendarItems keeps only the day entries, records where today sits and clears
 * the selection. The first bind of today's cell then selects it and tells the listener. Later taps
 * move the selection and tell the listener again. The selected cell is drawn white on a filled
 * circle, and a cell whose study time reached its target shows an extra icon.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.CalendarItemBinding
import com.netease.vopen.feature.studycenter.beans.CalendarBean
import com.netease.vopen.util.device.DeviceUtil
import java.util.ArrayList

class CalendarAdapter2(val context: Context) : RecyclerView.Adapter<CalendarAdapter2.CalendarViewHolder>() {

    /**
     * Holds only entries that passed the filter in setCalendarItems, so positions here can differ
     * from indexes in the list that was passed in.
     */
    private val items: MutableList<CalendarBean> = ArrayList()

    /**
     * Integer division by 7 sets each cell's width; on a 1080-pixel-wide display each cell is 154
     * pixels and the 2 leftover pixels stay unused.
     */
    val itemWidth: Int = DeviceUtil.getDisplayWidth(context) / 7

    private var clickListener: OnCalendarItemClickListener? = null

    interface OnCalendarItemClickListener {
        fun onItemClick(calendarBean: CalendarBean?, position: Int)
    }

    fun setCalendarItems(list: List<CalendarBean?>, todayDateNum: Int) {
        items.clear()
        selectedPosition = -1
        list.forEach {
            // Null entries and entries whose viewType is not 2 are dropped before any index is
            // counted.
            if (it != null && it.viewType == 2) {
                if (it.dateNum == todayDateNum) {//默认选中的一天
                    // items.size before the add is the index this entry is about to take in the
                    // filtered list.
                    todayPosition = items.size
                }
                items.add(it)
            }
        }
        notifyDataSetChanged()
    }

    private var selectedPosition: Int = -1

    var todayPosition: Int = 0
        private set

    fun setClickListener(listener: OnCalendarItemClickListener) {
        this.clickListener = listener
    }

    inner class CalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: CalendarItemBinding? = DataBindingUtil.bind(itemView)

        private var calendarBean: CalendarBean? = null

        init {
            itemView.layoutParams.width = itemWidth

            itemView.setOnClickListener {
                // Selection is stored before the redraw so every rebound cell compares against the
                // new position, and the listener is called last with the tapped entry.
                selectedPosition = layoutPosition
                notifyDataSetChanged()
                clickListener?.onItemClick(calendarBean, layoutPosition)
            }
        }

        fun bind(calendarBean: CalendarBean?, position: Int) {
            this.calendarBean = calendarBean
            calendarBean?.run {
                // The first time today's row is bound with nothing selected, it becomes selected
                // and the listener fires. After that selectedPosition stays >= 0 until
                // setCalendarItems resets it, so this fires once per set of items.
                if (selectedPosition < 0) {
                    if (todayPosition == position) {
                        selectedPosition = position

                        clickListener?.onItemClick(this, selectedPosition)
                    }
                }
                // When isCurrentDay is 1, the fixed label replaces the day number.
                if (isCurrentDay == 1) {
                    binding?.dialogCalendarItemTv?.text = "今"
                } else {
                    binding?.dialogCalendarItemTv?.text = this@CalendarViewHolder.calendarBean?.day.toString()
                }
                binding?.dialogCalendarItemTv?.setTextColor(context.resources.getColor(
                        if (position == selectedPosition) R.color.white else R.color.color_333333))

                binding?.dialogCalendarItemTv?.setBackgroundResource(
                        if (position == selectedPosition) R.drawable.bg_circle_43b478
                        else R.drawable.bg_circle_white)

                // The icon shows only when both durations are positive and study time reached the
                // target, so 30 against 30 shows it but 30 against 0 does not.
                if (studyDuration > 0 && targetDuration > 0 && studyDuration >= targetDuration) {
                    binding?.dialogCalendarItemIv?.visibility = View.VISIBLE
                } else {
                    binding?.dialogCalendarItemIv?.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holderP: CalendarViewHolder, position: Int) {
        holderP.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        return CalendarViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.dialog_sc_calendar_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
