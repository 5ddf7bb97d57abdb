/*
 * Shows a bottom-anchored, full-width dialog with a horizontal strip of calendar days; picking a
 * day fills a vertical content area with one row per content item of that day. Live items
 * (contentType 250) are styled and made clickable by their liveStatus, and other items by whether
 * the day is the current day. Each row stamps evBeginTime when it is built; reportEvents turns
 * those stamps into exposure-duration events and resets them. It runs before another day is shown
 * and when the dialog is cancelled, and the cancel path then sends the queued events. Clickable
 * rows report a click event right away and dispatch an action. openTime ties both kinds of event
 * to one opening of the dialog.
 */
package com.netease.vopen.feature.studycenter.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.CalendarDialogBinding
import com.netease.vopen.databinding.CalendarPlanItemBinding
import com.netease.vopen.feature.studycenter.adapter.CalendarAdapter2
import com.netease.vopen.feature.studycenter.beans.CalendarBean
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.ActionBeanFactory
import com.netease.vopen.util.TimeUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean

/**
 * mList and index are handed unchanged to the adapter's setCalendarItems.
 */
class SCCalendarBottomDialog(private val activity: Activity,
                             private val mList: MutableList<CalendarBean>,
                             private val index: Int) : Dialog(activity, R.style.BottomDialog) {

    private var binding: CalendarDialogBinding? = null
    private var adapter: CalendarAdapter2? = null
    /**
     * Day whose contents are currently shown; reportEvents reads only this day's items, so it must
     * still hold the previous day when reportEvents runs.
     */
    private var contentBean: CalendarBean? = null

    /**
     * Taken once at construction and used as the id of exposure events and the rid of click
     * events.
     */
    private val openTime = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sc_calendar)
        // The binding is nullable, so every later access goes through ?. and silently does nothing
        // if binding failed.
        binding = DataBindingUtil.bind<CalendarDialogBinding>(findViewById(R.id.dialog_sc_calendar_root)) as CalendarDialogBinding?

        setupRecycler()

        // 埋点
        setOnCancelListener {
            // Runs only on cancel (back, outside touch or cancel()), not on a plain dismiss();
            // flushes the current day's open exposures before sending the queue.
            reportEvents()
            EVManager.getInstance().sendToGalaxy()
        }

        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.attributes
        val m = window?.windowManager
        val d = m?.defaultDisplay // 获取屏幕宽、高用
        // Sets the window width to the display width so the bottom sheet spans the screen.
        lp?.width = d?.width!! // 宽度与屏幕保持一致
    }

    private fun setupRecycler() {
        binding?.calendarRecycler?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        adapter = CalendarAdapter2(activity)
        adapter?.setClickListener(object : CalendarAdapter2.OnCalendarItemClickListener {
            override fun onItemClick(item: CalendarBean?, index: Int) {
                // Reporting before contentBean is replaced closes out the durations of the day
                // being left, not the day being opened.
                reportEvents()

                contentBean = item
                contentBean?.let { showDate(it) }
            }
        })
        binding?.calendarRecycler?.adapter = adapter
        adapter?.setCalendarItems(mList, index)

        // Deferred with post until the recycler is laid out; it then scrolls by itemWidth ×
        // todayPosition, e.g. width 120 and position 5 scroll by 600.
        binding?.calendarRecycler?.post {
            val scrollX = adapter!!.itemWidth * adapter!!.todayPosition
            binding?.calendarRecycler?.scrollBy(scrollX, 0)
        }
    }

    fun showDate(dateBean: CalendarBean) {
        // Old rows are cleared first; if contents is null the method returns here, leaving an
        // empty area and the previous visibility of nullLayout and the scroll view.
        binding?.contentLayout?.removeAllViews()

        val beanList = dateBean.contents ?: return
        // An empty list shows the empty-state layout instead of the scroll view.
        if (beanList.size <= 0) {
            binding?.nullLayout?.visibility = View.VISIBLE
            binding?.calendarScrollView?.visibility = View.GONE

        } else {
            binding?.nullLayout?.visibility = View.GONE
            binding?.calendarScrollView?.visibility = View.VISIBLE
            for (index in 0 until beanList.size) {
                // Null entries are skipped but index keeps their position, so offsets match the
                // indexing reportEvents uses for the same list.
                val itemBean = beanList[index] ?: continue

                // attachToRoot true appends each new row to contentLayout in list order.
                val layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.sc_calendar_plan_item, binding?.contentLayout, true) as CalendarPlanItemBinding

                // The first row has no divider above it.
                if (index == 0) {
                    layoutBinding.dividerView.visibility = View.GONE
                }

                layoutBinding.titleTv.text = itemBean.subTitle
                layoutBinding.subtitleTv.text = itemBean.title

                // The first row gets a different corner icon from the rows after it.
                if (itemBean.contentType == 250) { // 直播
                    if (index == 0) {
                        layoutBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_live)
                    } else {
                        layoutBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_live_rect)
                    }

                    val liveStatus = itemBean.liveStatus
                    // Only statuses 0, 1 and 3 make the row clickable; 2, 4 and 6 only show text,
                    // and any other value leaves only the titles.
                    if (liveStatus == 0L) { // 未开始
                        layoutBinding.leftTv.visibility = View.VISIBLE
                        layoutBinding.rightTv.visibility = View.VISIBLE
                        layoutBinding.leftTv.text = TimeUtil.formatHourMinute(itemBean.liveStartTime) + "开播："
                        layoutBinding.leftTv.setTextColor(activity.resources.getColor(R.color.color_fff84d4d))
                        layoutBinding.rightTv.text = "未开始"

                        bindItemClick(layoutBinding.rootLayout, itemBean, index)

                    } else if (liveStatus == 1L) { // 直播中
                        layoutBinding.arrowIv.visibility = View.VISIBLE
                        layoutBinding.rightTv.visibility = View.VISIBLE
                        layoutBinding.liveLottie.visibility = View.VISIBLE
                        layoutBinding.rightTv.text = "直播中"
                        layoutBinding.rightTv.setTextColor(activity.resources.getColor(R.color.color_fff84d4d))

                        bindItemClick(layoutBinding.rootLayout, itemBean, index)

                    } else if (liveStatus == 2L) { // 回放生成中
                        layoutBinding.rightTv.visibility = View.VISIBLE
                        layoutBinding.rightTv.text = "回放生成中…"
                        layoutBinding.rightTv.setTextColor(activity.resources.getColor(R.color.color_ff56bc86))

                    } else if (liveStatus == 3L) { // 可播
                        layoutBinding.rightTv.visibility = View.VISIBLE
                        layoutBinding.arrowIv.visibility = View.VISIBLE
                        layoutBinding.rightTv.text = "查看回放"
                        layoutBinding.rightTv.setTextColor(activity.resources.getColor(R.color.color_ff333333))

                        bindItemClick(layoutBinding.rootLayout, itemBean, index)

                    } else if (liveStatus == 4L) { // 未回放
                        layoutBinding.rightTv.visibility = View.VISIBLE
                        layoutBinding.rightTv.text = "暂无直播回放"

                    } else if (liveStatus == 6L) {
                        layoutBinding.rightTv.visibility = View.VISIBLE
                        layoutBinding.rightTv.text = "直播回放失效"
                    }

                } else {
                    if (index == 0) {
                        layoutBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_plan)
                    } else {
                        layoutBinding.cornerIv.setImageResource(R.drawable.icon_sc_calendar_plan_rect)
                    }

                    layoutBinding.leftTv.visibility = View.VISIBLE
                    layoutBinding.leftTv.text = "所属计划："
                    layoutBinding.leftTv.setTextColor(activity.resources.getColor(R.color.color_43b478))
                    // Non-live items open only on the current day; on other days they show "未开始"
                    // and have no click handler.
                    if (dateBean.isCurrentDay == 1) {
                        layoutBinding.arrowIv.visibility = View.VISIBLE
                        bindItemClick(layoutBinding.rootLayout, itemBean, index)
                    } else {
                        layoutBinding.rightTv.visibility = View.VISIBLE
                        layoutBinding.rightTv.text = "未开始"
                    }
                }
                // Starts the exposure timer; reportEvents reports only items whose evBeginTime is
                // above zero.
                itemBean.evBeginTime = System.currentTimeMillis()
            }
        }
    }

    private fun bindItemClick(view: View, bean: ContentListBean?, index: Int) {
        view.setOnClickListener {
            // A null bean makes the click a no-op: no report, no action.
            if (bean == null) {
                return@setOnClickListener
            }
            reportClickEvent(bean, index)

            val galaxyBean = GalaxyBean.obtain()
            galaxyBean.column = "学习中心"
            galaxyBean._pt = "学习日历页"
            // The galaxy bean carries the source column and page into the dispatched action.
            VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, bean, galaxyBean))
        }
    }

    /**
     * Resetting evBeginTime to 0 means a second call, such as a day switch followed by cancel,
     * does not report the same exposure twice.
     */
    private fun reportEvents() {
        val beanList = contentBean?.contents
        if (beanList != null) {
            for (index in 0 until beanList.size) {
                val itemBean = beanList[index] ?: continue
                if (itemBean.evBeginTime > 0) {
                    EVManager.getInstance().addEvent(buildEvent(itemBean, index))
                    itemBean.evBeginTime = 0
                }
            }
        }
    }

    /**
     * dus is now minus evBeginTime, e.g. shown at 10,000 ms and reported at 13,500 ms gives
     * "3500"; with a null bean only the fixed fields, id and offsets are set.
     */
    private fun buildEvent(bean: ContentListBean?, index: Int): EVBean {
        val bean1 = EVBean()
        bean1.column = "学习中心"
        bean1._pt = "学习日程页"
        bean1._pm = "单日任务列表"
        bean1.id = openTime.toString() + ""
        bean?.let {
            bean1.types = it.contentType.toString() + ""
            bean1.ids = it.typeInfo
            bean1.dus = (System.currentTimeMillis() - it.evBeginTime).toString()
        }
        bean1.offsets = index.toString() + ""
        return bean1
    }

    /**
     * Unlike exposure events, which wait in EVManager until sendToGalaxy, this click event is
     * reported straight away; rid uses openTime so it matches the exposure id.
     */
    private fun reportClickEvent(bean: ContentListBean?, index: Int) {
        val rccBean = RCCBean()
        rccBean.column = "学习中心"
        rccBean._pt = "学习日程页"
        rccBean._pm = "单日任务列表"
        rccBean.rid = openTime.toString() + ""
        bean?.let {
            rccBean.type = it.contentType.toString() + ""
            rccBean.id = it.getContentId()
        }
        rccBean.offset = index.toString() + ""
        GalaxyReporter.reportRcc(rccBean)
    }
}
