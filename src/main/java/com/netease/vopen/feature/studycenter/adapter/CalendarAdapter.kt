/*
 * Shows a calendar in which each CalendarBean picks its own cell kind through viewType: an empty
 * placeholder, a month header or a day cell. setData replaces the whole list, and
 * onCreateViewHolder and onBindViewHolder dispatch on that type, binding only headers and days.
 * Day cells draw a goal check and coloured date ranges, sized with a half-cell width computed once
 * from the screen. Tapping a day sends an analytics event and opens SCCalendarBottomDialog with
 * the whole list and the tapped day's dateNum.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.CalendarItemBinding2
import com.netease.vopen.databinding.CalendarItemMonthBinding
import com.netease.vopen.feature.studycenter.beans.CalendarBean
import com.netease.vopen.feature.studycenter.view.SCCalendarBottomDialog
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean

class CalendarAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val calendarList = mutableListOf<CalendarBean>()

    /**
     * Half of one of seven equal columns across the display, using integer division: a 1080-pixel
     * screen gives 1080 / 7 = 154, then 154 / 2 = 77. It is computed once, at construction.
     */
    private val cellHalfWidth = (DeviceUtil.getDisplayWidth(activity) / 7) / 2

    /**
     * Replaces rather than appends; the elements are copied into calendarList, so later changes to
     * the passed list are not seen.
     */
    fun setData(list: List<CalendarBean>) {
        calendarList.clear()
        calendarList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 0) {
            // Placeholder cells get a bare View with no layout; onBindViewHolder never binds them,
            // so they only fill a slot.
            val view = "".run { View(activity) }
            holder = PlaceholderViewHolder(view)
        } else if (viewType == 1) {
            val view = LayoutInflater.from(activity).inflate(R.layout.calendar_item_month, parent, false)
            holder = MonthViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.calendar_item, parent, false)
            holder = DayViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MonthViewHolder) {
            holder.bind(calendarList[position], position)
        } else if (holder is DayViewHolder) {
            holder.bind(calendarList[position], position)
        }
    }

    /**
     * 0 maps to a placeholder, 1 to a month header and any other value to a day cell in
     * onCreateViewHolder; a null entry falls back to 2, a day cell.
     */
    override fun getItemViewType(position: Int): Int {
        return calendarList[position]?.viewType ?: 2
    }

    override fun getItemCount(): Int {
        return calendarList.size
    }

    private class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: CalendarItemMonthBinding? = DataBindingUtil.bind(itemView)

        fun bind(bean: CalendarBean?, position: Int) {
            // Only the first header hides its arrow; both branches are needed so a recycled holder
            // does not keep the previous state.
            if (position == 0) {
                binding?.arrowImage?.visibility = View.GONE
            } else {
                binding?.arrowImage?.visibility = View.VISIBLE
            }
            bean?.let {
                val month = StringBuilder()
                month.append(it.year).append("-")
                // Months 1 to 9 are zero-padded, so month 3 gives the year followed by "-03" and
                // month 11 gives "-11"; any other value is appended as it stands.
                if (1 <= it.month && 9 >= it.month) {
                    month.append("0").append(it.month)
                } else {
                    month.append(it.month)
                }
                binding?.monthText?.text = month.toString()
            }
        }
    }

    /**
     * Inner, unlike the month holder, so it can reach the adapter's activity, calendarList,
     * cellHalfWidth and reportCalendarEntry.
     */
    private inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: CalendarItemBinding2? = DataBindingUtil.bind(itemView)
        private var item: CalendarBean? = null

        init {
            // The listener reads item at tap time, so it acts on the bean bound last; the event is
            // reported even when item is null, but the dialog opens only for a bound bean.
            itemView.setOnClickListener {
                reportCalendarEntry()
                item?.let {
                    val dialog = SCCalendarBottomDialog(activity, calendarList, it.dateNum)
                    dialog.show()
                }
            }
        }

        fun bind(bean: CalendarBean?, position: Int) {
            item = bean
            bean?.let {
                if (it.isCurrentDay == 1) {
                    binding?.dayText?.text = "今"
                } else {
                    binding?.dayText?.text = it.day.toString()
                }
                // The check needs both durations positive and study reaching the target: 1800
                // against 1800 shows it, while a target of 0 hides it.
                if (it.studyDuration > 0L && it.targetDuration > 0L && it.studyDuration >= it.targetDuration) {
                    binding?.checkIcon?.visibility = View.VISIBLE
                } else {
                    binding?.checkIcon?.visibility = View.GONE
                }
                // Range days tint the background and the edge piece with the same colour resource;
                // every branch sets visibility and padding so recycled cells do not keep an
                // earlier day's range.
                if (it.isRange) {
                    binding?.rangeBackground?.visibility = View.VISIBLE
                    binding?.rangeBackground?.hierarchy?.setPlaceholderImage(it.rangeColorRes)
                    binding?.rangeEdge?.setImageResource(it.rangeColorRes)
                    if (it.isStartRange && it.isEndRange) {
                        binding?.rangeEdge?.visibility = View.GONE
                    } else {
                        // The first day insets the edge from the left by cellHalfWidth and the
                        // last day from the right, confining it to the half of the cell facing the
                        // rest of the range; middle days clear the padding.
                        if (it.isStartRange) {
                            binding?.rangeEdge?.visibility = View.VISIBLE
                            binding?.rangeEdge?.setPadding(cellHalfWidth, 0, 0, 0)
                        } else if (it.isEndRange) {
                            binding?.rangeEdge?.visibility = View.VISIBLE
                            binding?.rangeEdge?.setPadding(0, 0, cellHalfWidth, 0)
                        } else {
                            binding?.rangeEdge?.visibility = View.VISIBLE
                            binding?.rangeEdge?.setPadding(0, 0, 0, 0)
                        }
                    }
                } else {
                    binding?.rangeBackground?.visibility = View.GONE
                    binding?.rangeEdge?.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Builds an entry event with fixed page, module and tag values and hands it to GalaxyReporter.
     */
    private fun reportCalendarEntry() {
        val entryx = ENTRYXBean()
        entryx._pt = "学习日程页"
        entryx._pm = "日历"
        entryx.tag = "日期"
        GalaxyReporter.reportEntryx(entryx)
    }
}
