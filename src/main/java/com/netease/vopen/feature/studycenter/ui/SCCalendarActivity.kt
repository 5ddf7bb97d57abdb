/*
 * Shows a study-plan calendar screen with a horizontal list of the user's plans, a horizontal list
 * of direction ranges, and a seven-column grid covering last, current and next month. loadData
 * creates the view model and observes its result. Each successful result colours the direction
 * ranges, fills both lists, rebuilds the grid through buildMonthDays and scrolls to the current
 * month's header. Tapping a plan stores it in scheduleBean and changes which layouts are visible;
 * onSetSchedule then sends that plan to PlanPresenter, first asking in a dialog when another plan
 * is already in progress. Attach and detach callbacks on the plan list time how long each plan
 * stays on screen, and onDestroy reports the remaining timers and sends the collected events.
 */
package com.netease.vopen.feature.studycenter.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.common.result.UIState
import com.netease.vopen.databinding.ListPageBase
import com.netease.vopen.feature.studycenter.PlanPresenter
import com.netease.vopen.feature.studycenter.StudyCenterColors
import com.netease.vopen.feature.studycenter.adapter.CalendarAdapter
import com.netease.vopen.feature.studycenter.adapter.DirInfoAdapter
import com.netease.vopen.feature.studycenter.adapter.PlanAdapter
import com.netease.vopen.feature.studycenter.beans.CalendarBean
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.feature.studycenter.beans.GuideEvent
import com.netease.vopen.feature.studycenter.beans.SCCalendarBean
import com.netease.vopen.feature.studycenter.mvvm.CalendarViewModel
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.BVXBean
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.LoadingView
import de.greenrobot.event.EventBus
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 计划日历页
 */
class SCCalendarActivity : BaseActivity(), LifecycleOwner {

    /**
     * Set in onCreate; every access goes through ?. so a call made before binding does nothing.
     */
    private var dataBinding: ListPageBase? = null
    /**
     * Its plans list is also indexed by adapter position when the attach, detach and destroy paths
     * time each plan.
     */
    private var planAdapter: PlanAdapter? = null
    private var dirInfoAdapter: DirInfoAdapter? = null
    private var calendarAdapter: CalendarAdapter? = null
    /**
     * Seven spans give one column per weekday, and the span lookup installed in initViews lets
     * month headers take a whole row.
     */
    private var gridLayoutManager: GridLayoutManager? = null

    private var viewModel: CalendarViewModel? = null
    /**
     * Created on the first onSetSchedule and reused afterwards, so its success callback always
     * reloads through the same viewModel.
     */
    private var schedulePresenter: PlanPresenter? = null

    // 设置日程的日程
    private var scheduleBean: ContentListBean? = null

    // 当前月在日历数据中的起始位置
    private var currentMonthStart = 0
    // 打开时携带的方向
    private var direction: String? = null
    // 日历的数据
    private val calendarItems: MutableList<CalendarBean> = ArrayList()
    // 当前正在学习的日程的name
    private var currentPlanName = ""

    // 当前日期
    private val currentCalendar: Calendar = Calendar.getInstance()
    // 实际当前日期{年，月，日}
    private var currentYear: Int = 0
    /**
     * One-based month, matching the month values built in buildMonthDays and packed into dateNum.
     */
    private var currentMonth: Int = 0
    private var currentDay: Int = 0

    companion object {

        /**
         * 打开时携带的参数，值为方向标识符ID
         */
        const val KEY_DIRECTION = "KEY_DIRECTION"

        /**
         * 埋点pt
         */
        const val PT = ""
    }


    /**
     * Runs when the activity object is constructed, so today's date is fixed for the life of the
     * activity, and later grid rebuilds in findCalendarBean still compare against it.
     */
    init {
        // 初始化当前日期
        currentCalendar.time = Date()
        currentYear = currentCalendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month used in dateNum.
        currentMonth = currentCalendar.get(Calendar.MONTH) + 1
        currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH)
    }

    override fun hasToolbar(): Boolean {
        return false
    }


    override fun isTransStatusBar(): Boolean {
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, which reaches every view through dataBinding.
        dataBinding = DataBindingUtil.setContentView<ListPageBase>(this, R.layout.activity_sc_calendar)

        // Registering lets onEventMainThread receive GuideEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        initViews()
        // initViews has to run first, because loadData's observer fills the adapters created
        // there.
        loadData()
    }


    private fun initViews() {
        setActCurrentPt(PT)
        // Direction passed by the caller; onEventMainThread may replace it later.
        this.direction = intent?.getStringExtra(KEY_DIRECTION)

        // 状态栏高度适配
        adapterStatusBarHeight(dataBinding?.toolbarLayout, true, false)

        // 日程列表
        dataBinding?.gridView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Selecting a plan only remembers it and changes which layouts are visible; the schedule
        // request itself waits for onSetSchedule.
        planAdapter = PlanAdapter(this, object : PlanAdapter.OnPlanClickListener {
            override fun onPlanClick(scheduleBean: ContentListBean?) {
                this@SCCalendarActivity.scheduleBean = scheduleBean
                scheduleBean?.let {
                    // finishStatusShow 2 shows only the bottom layout. Otherwise a plan with
                    // calendarProcess 1 shows the empty and header layouts, and any other plan
                    // shows the loading container. A null bean clears scheduleBean but leaves
                    // visibility as it was.
                    if (it.finishStatusShow == 2) {
                        dataBinding?.bottomLayout?.visibility = View.VISIBLE
                        dataBinding?.loadingContainer?.visibility = View.GONE
                        dataBinding?.emptyLayout?.visibility = View.GONE
                        dataBinding?.headerLayout?.visibility = View.GONE
                        dataBinding?.contentLayout?.visibility = View.GONE
                        dataBinding?.titleTv?.visibility = View.GONE
                    } else if (it.calendarProcess == 1) {
                        dataBinding?.bottomLayout?.visibility = View.GONE
                        dataBinding?.loadingContainer?.visibility = View.GONE
                        dataBinding?.emptyLayout?.visibility = View.VISIBLE
                        dataBinding?.headerLayout?.visibility = View.VISIBLE
                        dataBinding?.contentLayout?.visibility = View.GONE
                        dataBinding?.titleTv?.visibility = View.GONE
                    } else {
                        dataBinding?.bottomLayout?.visibility = View.GONE
                        dataBinding?.loadingContainer?.visibility = View.VISIBLE
                        dataBinding?.emptyLayout?.visibility = View.GONE
                        dataBinding?.headerLayout?.visibility = View.GONE
                        dataBinding?.contentLayout?.visibility = View.GONE
                        dataBinding?.titleTv?.visibility = View.GONE
                    }
                }
            }
        })
        dataBinding?.gridView?.adapter = planAdapter

        // 方向信息列表
        dataBinding?.listView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        dirInfoAdapter = DirInfoAdapter(this)
        dataBinding?.listView?.adapter = dirInfoAdapter
        dataBinding?.headerLayout?.visibility = View.VISIBLE

        // 日历
        gridLayoutManager = GridLayoutManager(this, 7)
        dataBinding?.secondListView?.layoutManager = gridLayoutManager
        calendarAdapter = CalendarAdapter(this)
        dataBinding?.secondListView?.adapter = calendarAdapter
        // 配置spanSize，月份头部占据7个，其余占据1个
        gridLayoutManager?.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                // View type 1 is the month header built in buildMonthDays, so it fills a whole row
                // and the first blank or day cell after it starts at column 0.
                return if (calendarAdapter?.getItemViewType(i) == 1) {
                    7
                } else {
                    1
                }
            }
        })

        // 日程计时
        dataBinding?.gridView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // onItemAttached
                onItemAttached(view)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // onItemDetached
                onItemDetached(view)
            }
        })

        // 请求失败重试
        dataBinding?.loadingView?.setRetryListener(View.OnClickListener {
            // Retry repeats only the request; the observer registered in loadData is still active
            // and handles the new result.
            showLoading()
            requestData()
        })
    }

    /**
     * Starts the view timer for the plan at this item's adapter position, when that plan is an
     * EVTimeTracker.
     */
    private fun onItemAttached(view: View) {
        val layoutParams = view.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {
            // An item that is not bound to a position gives -1, which the range check below
            // rejects, as it rejects any position past the end of plans.
            val position = layoutParams.getViewAdapterPosition()
            if (position in 0 until (planAdapter?.plans?.size
                            ?: 0)) {
                // 当前位置在范围内
                planAdapter?.plans?.get(position)?.let {
                    // Only a timer that is unset (0 or less) is started, so re-attaching an item
                    // that is already being timed keeps its original start time.
                    if (it is EVTimeTracker) {
                        // 如果计时没有开始，则开始计时
                        if (it.evBeginTime <= 0) {
                            it.evBeginTime = System.currentTimeMillis()
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the timer for the plan at this item's position; if the timer was running, an event with
     * the elapsed time is queued in EVManager and the timer is reset.
     */
    private fun onItemDetached(view: View) {
        val layoutParams = view.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {
            val position = layoutParams.getViewAdapterPosition()
            if (position in 0 until (planAdapter?.plans?.size
                            ?: 0)) {
                // 当前位置在范围内
                planAdapter?.plans?.get(position)?.let {
                    if (it is EVTimeTracker) {
                        // 如果计时开始了，则发送埋点
                        if (it.evBeginTime > 0) {
                            // 算法：当前时间 - 开始计时的时间 = 在当前元素的停留时长
                            EVManager.getInstance()
                                    .addEvent(buildEvent(it, position))
                            // The reset comes after buildEvent, which reads evBeginTime to get the
                            // duration; resetting first would record the current time itself as
                            // the duration. The reset also stops reportVisibleItems from reporting
                            // the same stretch again.
                            it.evBeginTime = 0
                        }
                    }
                }
            }
        }
    }

    /**
     * 批量上传所有的可见的，但是未获取参与时间的元素
     */
    private fun reportVisibleItems() {
        // Items still on screen when the activity is destroyed may never get a detach callback, so
        // their running timers are reported here instead.
        val layoutManager = dataBinding?.gridView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val startPosition = layoutManager.findFirstVisibleItemPosition()
            val endPosition = layoutManager.findLastVisibleItemPosition()
            // With no visible items both positions are -1, and the range check skips that index.
            for (i in startPosition..endPosition) {
                if (i in 0 until (planAdapter?.plans?.size
                                ?: 0)) {
                    // 当前位置在范围内
                    planAdapter?.plans?.get(i)?.let {
                        if (it is EVTimeTracker) {
                            // 如果计时开始了，则发送埋点
                            if (it.evBeginTime > 0) {
                                // 算法：当前时间 - 开始计时的时间 = 在当前元素的停留时长
                                EVManager.getInstance()
                                        .addEvent(buildEvent(it, i))
                                // Same reset as in onItemDetached, so each started timer is
                                // reported once.
                                it.evBeginTime = 0
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the view model, observes its result with this activity as lifecycle owner, then
     * shows loading and starts the first request.
     */
    private fun loadData() {
        viewModel = CalendarViewModel()
        viewModel?.resultLive?.observe(this, object : Observer<UIState<SCCalendarBean?>> {
            override fun onChanged(state: UIState<SCCalendarBean?>) {
                if (state.isSuccess) {
                    // 埋点数据，有效刷新
                    mRefreshTime = System.currentTimeMillis()

                    state.data?.let {
                        // 首先给每一个方向分配颜色
                        it.dirInfoList?.forEach {
                            it.rangeColorRes =
                                    StudyCenterColors.ColorProvider.nextChapterColor()
                        }
                        showPlanList(it.userPlanList)
                        showDirInfo(it.dirInfoList)
                        // Rebuilds the grid and updates currentMonthStart, which
                        // scrollToCurrentMonth reads further down.
                        fillCalendar(it)

                        // 如果没有计划
                        if (it.userPlanList == null || (it.userPlanList?.size ?: 0) <= 0) {
                            // 当前没有日程
                            dataBinding?.bottomLayout?.visibility =
                                    View.GONE
                            dataBinding?.loadingContainer?.visibility =
                                    View.GONE
                            dataBinding?.emptyLayout?.visibility =
                                    View.VISIBLE
                            dataBinding?.headerLayout?.visibility =
                                    View.GONE
                            dataBinding?.contentLayout?.visibility =
                                    View.GONE
                            dataBinding?.titleTv?.visibility =
                                    View.VISIBLE
                        }

                        // 定位到当前月
                        scrollToCurrentMonth()
                        hideLoading()
                    }

                } else {
                    // A failed result leaves both lists and the grid unchanged and shows the
                    // loading view's error state, whose retry listener was set in initViews.
                    dataBinding?.loadingView?.showError()
                }
            }
        })
        showLoading()
        requestData()
    }

    private fun requestData() {
        // Does nothing until loadData has created viewModel.
        viewModel?.loadCalendar()
    }


    /**
     * Rebuilds the grid as last month, this month and next month, in that order; the list is
     * cleared first so repeated loads do not append.
     */
    private fun fillCalendar(bean: SCCalendarBean) {
        calendarItems.clear()
        // 上个月
        calendarItems.addAll(buildMonthDays(-1, bean))

        // 当前月（定位这个View的位置）
        currentMonthStart = calendarItems.size
        // currentMonthStart now holds the size of last month's block, which is the index of this
        // month's header; if last month adds no items it is 0.
        calendarItems.addAll(buildMonthDays(0, bean))

        // 下个月
        calendarItems.addAll(buildMonthDays(1, bean))
        calendarAdapter?.setData(calendarItems)
    }

    private fun scrollToCurrentMonth() {
        // Uses the header index recorded by fillCalendar.
        dataBinding?.secondListView?.scrollToPosition(currentMonthStart)
    }

    /**
     * 构建一个月的日历数据：月份头部、1号之前的空位、每一天以及最后一行的空位
     */
    private fun buildMonthDays(offset: Int, bean: SCCalendarBean?): MutableList<CalendarBean> {
        // A fresh Calendar is made on each call, so the offset counts from the moment of the call
        // and not from currentCalendar.
        val items: MutableList<CalendarBean> = ArrayList()
        // 日历组件
        val calendar = Calendar.getInstance()
        // 获取前后几个月
        calendar.add(Calendar.MONTH, offset)
        // 设置为当月1号
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // 年、月及本月完整天数
        val year = calendar.get(Calendar.YEAR)
        // 1 is added for the zero-based Calendar.MONTH, so month matches dateNum.
        val month = calendar.get(Calendar.MONTH) + 1
        val maxDayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // 一号在一周中的哪一位
        val firstDayOffset =
                StudyCenterColors.ColorProvider.getWeekIndex(calendar.time)

        // 每月开头添加头部
        if (firstDayOffset > 0) {
            // Items are built only when getWeekIndex returns a value above 0; otherwise the month
            // adds an empty list. Type 1 marks the full-row header.
            val headerBean = CalendarBean()
            headerBean.viewType = 1
            headerBean.year = year
            headerBean.month = month
            items.add(0, headerBean)

            // 补齐1号之前的空位
            for (day in 1 until firstDayOffset) {
                // firstDayOffset - 1 blanks are added, so an offset of 1 puts day 1 in the first
                // column and an offset of 3 leaves two blanks before it.
                val emptyBean = CalendarBean()
                emptyBean.viewType = 0
                items.add(emptyBean)
            }

            // 从1号到最后一号
            for (day in 1..maxDayNum) {
                // Reuses the server's cell for this date when one exists, otherwise gets a new
                // cell; viewType, day and the range flags are then written onto that object.
                val dateBean =
                        findCalendarBean(bean?.dateList, year, month, day)
                dateBean.viewType = 2
                dateBean.day = day
                // 设置时间范围标签
                setRangeFlags(dateBean, bean?.dirInfoList, items, day, maxDayNum)

                // setRangeFlags ran before this add, so the items.size it saw did not yet include
                // this day; its row tests depend on that.
                items.add(dateBean)
            }

            // 补齐最后一行的空位，header占据一个位置
            val emptyDayCount = 7 - (items.size - 1) % 7
            // Worked example: an offset of 3 and 30 days give 1 header + 2 blanks + 30 days = 33
            // items; (33 - 1) % 7 = 4, so 3 blanks follow and the month fills 35 cells, which is 5
            // rows.
            for (index in 1..emptyDayCount) {
                val emptyBean = CalendarBean()
                emptyBean.viewType = 0
                items.add(emptyBean)
            }
        }
        return items
    }

    /**
     * Unpacks each server dateNum into year, month and day digits; for example, a value ending in
     * 1207 gives month 12 and day 7, with the leading digits as the year. The first match is
     * returned. Without a match, a new cell gets a packed dateNum, and isCurrentDay 1 when the
     * date equals the one captured at construction.
     */
    private fun findCalendarBean(dateList: List<CalendarBean>?, year: Int, month: Int, day: Int): CalendarBean {
        dateList?.forEach {
            val dateNumYear = (it.dateNum / 10000)
            val dateNumMonth = (it.dateNum / 100) % 100
            val dateNumDay = it.dateNum % 100

            if (year == dateNumYear &&
                    month == dateNumMonth &&
                    day == dateNumDay) {
                return it
            }
        }
        val calendarBean = CalendarBean()
        setDateNum(calendarBean, year, month, day)
        // 如果是今天, 则标记isCurrentDay为1
        if (year == currentYear &&
                month == currentMonth &&
                day == currentDay) {
            calendarBean.isCurrentDay = 1
        }
        return calendarBean
    }

    /**
     * Packs the date into one int with two-digit month and day, so month 3 and day 5 end in 0305.
     * Because the parts have fixed width, a larger int is a later date for years of the same
     * length, which the range test in setRangeFlags relies on.
     */
    private fun setDateNum(date: CalendarBean, year: Int, month: Int, day: Int) {
        val sb = StringBuilder()

        sb.append(year)
        if (1 <= month && 9 >= month) {
            sb.append("0")
            sb.append(month)
        } else {
            sb.append(month)
        }

        if (1 <= day && 9 >= day) {
            sb.append("0")
            sb.append(day)
        } else {
            sb.append(day)
        }
        date.dateNum = sb.toString().toInt()
    }

    /**
     * Marks a day cell that falls inside the first direction range whose start and end dateNum
     * include it, and copies that range's colour.
     */
    private fun setRangeFlags(bean: CalendarBean, dirInfoList: List<SCCalendarBean.DirInfoListBean>?, calendarBeans: MutableList<CalendarBean>,
                              dateNum: Int, dateNumCount: Int) {

        dirInfoList?.let {
            val rangeItem = it.find { bean.dateNum in it.startDateNum..it.endDateNum }

            if (rangeItem != null) {
                bean.isRange = true
                bean.rangeColorRes = rangeItem.rangeColorRes

                if (bean.dateNum == rangeItem.startDateNum) {
                    bean.isStartRange = true
                } else {
                    // Besides the range's own first day, a segment also starts at the first grid
                    // column and on the 1st of the month, so a range that crosses rows or months
                    // is drawn as separate pieces.
                    bean.isStartRange = isRowStart(calendarBeans) || isFirstDay(dateNum)
                }

                if (bean.dateNum == rangeItem.endDateNum) {
                    bean.isEndRange = true
                } else {
                    // Likewise, a segment ends on the range's last day, at the last grid column,
                    // or on the month's last day.
                    bean.isEndRange = isRowEnd(calendarBeans) || isLastDay(dateNum, dateNumCount)
                }
            }
        }
    }

    /**
     * Called before the cell is added. With the header counted, the next cell's column is (size -
     * 1) % 7, so size % 7 == 1 means column 0; for example, a header plus 7 cells gives size 8.
     */
    private fun isRowStart(calendarBeans: MutableList<CalendarBean>): Boolean {
        return calendarBeans.size % 7 == 1
    }

    /**
     * Same counting: size % 7 == 0 means the next cell lands in column 6; for example, a header
     * plus 6 cells gives size 7.
     */
    private fun isRowEnd(calendarBeans: MutableList<CalendarBean>): Boolean {
        return calendarBeans.size % 7 == 0
    }

    private fun isFirstDay(dateNum: Int): Boolean {
        return dateNum == 1
    }

    private fun isLastDay(date: Int, dateNumCount: Int): Boolean {
        return date == dateNumCount
    }

    /**
     * A null list leaves the adapter and currentPlanName as they were.
     */
    private fun showPlanList(userPlanList: List<ContentListBean>?) {
        if (userPlanList != null) {
            // Selection is cleared before the new plans arrive, and the list scrolls back to its
            // start.
            planAdapter?.resetSelection()
            planAdapter?.setPlans(userPlanList)
            dataBinding?.gridView?.scrollToPosition(0)

            // currentPlanName takes the first plan with calendarProcess 1; when none matches, it
            // keeps its earlier value, which decides whether onSetSchedule asks for confirmation.
            val currentStudy = userPlanList.find {
                it.calendarProcess == 1
            }
            currentStudy?.let {
                currentPlanName = it.name
            }
        }
    }

    private fun showDirInfo(dirInfoList: List<SCCalendarBean.DirInfoListBean>?) {
        // A null or empty list only hides the header layout; the adapter's data is left as it was.
        if (dirInfoList != null && dirInfoList.size > 0) {
            dataBinding?.headerLayout?.visibility = View.VISIBLE
            dirInfoAdapter?.setData(dirInfoList)
            dataBinding?.listView?.scrollToPosition(0)
        } else {
            dataBinding?.headerLayout?.visibility = View.GONE
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the page.
     */
    fun onBackClick(view: View) {
        finish()
    }

    /**
     * Reports the click, creates PlanPresenter once, then either sets the schedule at once or asks
     * first when currentPlanName shows a plan already in progress.
     */
    fun onSetSchedule(view: View) {
        // 点击设为日程埋点
        reportEntryClick(PT, "设定为当前日程")

        if (schedulePresenter == null) {
            schedulePresenter = PlanPresenter(object : PlanPresenter.OnScheduleListener {
                override fun onSuccess() {
                    // A successful change reloads the calendar so the lists and grid show the new
                    // schedule.
                    requestData()
                }

                override fun onFail(code: Int, desc: String) {
                    ToastUtil.showShortToast(desc)
                }
            })
        }
        // 是否需要弹窗拦截：有正在进行的学习计划
        if (TextUtil.isEmpty(currentPlanName)) {
            setSchedule()
        } else {
            showSetScheduleDialog()
        }
    }

    fun onAddPlan(view: View) {
        // 添加计划的位置有两个
        if (view.id == R.id.activity_sc_calendar_plan_add_ll) {
            reportEntryClick(PT, "")
        } else if (view.id == R.id.activity_sc_calendar_add_plan_ll) {
            reportEntryClick(PT, "")
        }
        // 跳转到方向页，需要埋点信息
        IntentLauncher.startSCDirectionGuide(this, false, actOuterGalaxy)
    }

    private fun showLoading() {
        dataBinding?.loadingView?.showLoading()
    }

    private fun hideLoading() {
        dataBinding?.loadingView?.hideLoading()
    }

    //region - 弹窗展示
    private fun showSetScheduleDialog() {
        val tips1 = this.resources.getString(R.string.sc_schedule_dialog_tip1)
        // The first line names the plan the user tapped, and the second the plan currently in
        // progress.
        val formatTips1 = String.format(tips1, scheduleBean?.name)
        val tips2 = this.resources.getString(R.string.sc_schedule_dialog_tip2)
        val formatTips2 = String.format(tips2, currentPlanName)

        DialogTool.showCloseableLayoutDialog(this, formatTips1, formatTips2, "",
                "", object : DialogTool.OnSureCancelListener {
            // Confirming runs setSchedule; cancelling only closes the dialog.
            override fun onSure(dialog: Dialog) {
                dialog.dismiss()
                setSchedule()
            }

            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }


        }, false).show()
    }

    /**
     * Copies the fields to locals so the null checks hold for the call; with no plan tapped or no
     * presenter yet, nothing is sent.
     */
    private fun setSchedule() {
        val scheduleBean = this.scheduleBean
        val schedulePresenter = this.schedulePresenter
        if (scheduleBean != null && schedulePresenter != null) {
            schedulePresenter.requestPlan(scheduleBean.planKey, scheduleBean.planType)
        }
    }
    //endregion

    //region - 生命周期
    override fun onDestroy() {
        // Unregisters from EventBus, reports the page leave, queues the timers still running, and
        // only then sends the queued events, so those last events are included.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // 埋点数据
        reportPageLeave()
        // 批量上传可见view中未上传的元素
        reportVisibleItems()
        // 埋点数据上传
        EVManager.getInstance().sendToGalaxy()
    }
    //endregion

    //region - 埋点
    private fun reportPageLeave() {
        val bvxBean = BVXBean()
        bvxBean._pt = actCurrentPt
        GalaxyReporter.reportBvx(bvxBean, getDU())
    }

    /**
     * The event's _pt gets the page's current pt, while the _pt argument goes into _pm.
     */
    private fun reportEntryClick(_pt: String, tag: String) {
        val entryBean = ENTRYXBean()
        entryBean._pt = actCurrentPt
        entryBean._pm = _pt
        entryBean.tag = tag
        GalaxyReporter.reportEntryx(entryBean)
    }

    /**
     * dus is the milliseconds since evBeginTime, so callers must call this before they reset that
     * field; for example, a start 4000 ms ago gives dus 4000. A null bean leaves dus, types and
     * ids unset.
     */
    private fun buildEvent(scheduleBean: ContentListBean?, index: Int): EVBean {
        val evBean = EVBean()
        evBean.column = ""
        evBean._pm = ""
        evBean._pt = actCurrentPt

        // 索引：当前位置
        evBean.offsets = index.toString()
        // 刷新时间
        evBean.id = mRefreshTime.toString()

        scheduleBean?.let {
            val dust = System.currentTimeMillis() - it.evBeginTime
            evBean.dus = dust.toString()
            evBean.types = it.contentType.toString()
            evBean.ids = it.contentId
        }
        return evBean
    }
    //endregion

    fun onEventMainThread(guideEvent: GuideEvent) {
        // EventBus delivers GuideEvent here on the main thread while the activity is registered;
        // only the stored direction changes.
        direction = guideEvent.targetIds
    }
}
