/*
 * Shows a course's reviews: a header with the overall score, the user's own rating or review and
 * the hot/new sort tabs, and below it a list of reviews loaded page by page with a cursor.
 * onCreate reads the course id and subscribes to EventBus and login changes. initViews creates the
 * ViewModel and observes its list, info and vote LiveData, then calls reload(true). onLoadData
 * sends the stored cursor in statusText and loads the header info only when that cursor is empty.
 * Exposure (EV) begin times are kept on each item bean: rows get one when they attach or when the
 * page shows, and events are sent to Galaxy when it hides.
 */
package com.netease.vopen.feature.pay.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.common.result.UIState
import com.netease.vopen.databinding.CourseRateBinding
import com.netease.vopen.databinding.FragCourseRateBinding
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.login.manager.LoginListener
import com.netease.vopen.feature.login.manager.LoginManager
import com.netease.vopen.feature.pay.adapter.CourseRateAdapter
import com.netease.vopen.feature.pay.audio.ReviewSubmitter
import com.netease.vopen.feature.pay.beans.CourseRateEvent
import com.netease.vopen.feature.pay.beans.CourseRateInfoBean
import com.netease.vopen.feature.pay.beans.CourseRateItemBean
import com.netease.vopen.feature.pay.beans.RateVoteBean
import com.netease.vopen.feature.pay.rate.CourseRateViewModel
import com.netease.vopen.feature.pay.ui.views.CourseRateStarView
import com.netease.vopen.feature.payment.model.QuantityOption
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.DINGBEAN
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

/**
 * 课程评价页面
 */
class CourseRateFragment : BaseRecyclerViewFragmentKt<Any?>(), LoginListener, ReviewSubmitter.ReviewCallback {
    /**
     * Bound in getHeaderView and null before that; every use goes through ?. so header updates are
     * skipped while it is null.
     */
    private var rateBinding: CourseRateBinding? = null
    private var fragmentBinding: FragCourseRateBinding? = null
    /** ViewModel */
    private var rateViewModel: CourseRateViewModel? = null

    /** 当前课程ID */
    private var courseId = 0
    /** 课程评分信息 */
    private var rateInfo: CourseRateInfoBean? = null

    /**
     * Created on the first star click in submitStarScore with this fragment as its callback, and
     * detached in onDestroy only if it was created.
     */
    private var ratePresenter: ReviewSubmitter? = null

    /** 评论排序：1-热门，2-新鲜（最新） */
    private var sortType = 2

    override fun getLayoutId(): Int {
        return R.layout.frag_course_rate
    }

    /**
     * A missing "course_id" argument leaves courseId at 0. Both registrations made here are undone
     * in onDestroy, so they last for the whole fragment and not just its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            courseId = it.getInt("course_id", 0)
        }
        EventBus.getDefault().register(this)
        LoginManager.getInstance().addListener(this)
    }

    override fun hasHeaderView(): Boolean {
        return true
    }

    /**
     * Left empty because onViewCreated sets the pull-to-refresh mode to DISABLED.
     */
    override fun onRefresh() {}

    /**
     * A row's vote toggles: voted 0 gives newValue 1 and any other value gives 0. For example,
     * voted 1 sends 0, which reportVote records as "cancel". A user who is not logged in is sent
     * to login and nothing is submitted. The row itself changes only when the vote observer in
     * initViews gets the server's result.
     */
    override fun createAdapter(): BaseRecyclerAdapter<Any?> {
        val adapter = CourseRateAdapter(context!!)
        adapter.setOnRateClickListener(object : CourseRateAdapter.OnRateClickListener {
            override fun onRateClick(bean: CourseRateItemBean) {
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.startActivity(context)
                    return
                }
                var newValue = 0
                if (bean.voted == 0) {
                    newValue = 1
                }
                reportVote(bean.id, newValue)
                if (rateViewModel != null) {
                    rateViewModel!!.submitVote(bean.id, newValue)
                }
            }
        })
        return adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding = rootView?.let { DataBindingUtil.bind<FragCourseRateBinding>(it) }
        // Change animations are turned off so that notifyItemChanged from the vote observer
        // redraws a row in place, without a cross-fade.
        if (recyclerView.itemAnimator != null) {
            recyclerView.itemAnimator!!.setChangeDuration(0L)
            val defaultItemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
            defaultItemAnimator.setSupportsChangeAnimations(false)
        }
        if (refreshView != null) {
            refreshView!!.setMode(PullToRefreshBase.Mode.DISABLED)
        }

        // Adds 56dp of bottom padding. With clipToPadding false, rows still draw into that
        // padding, and the last row can scroll clear of it.
        recyclerView.setPadding(0, 0, 0, DeviceUtil.dpToPxApp(56))
        recyclerView.clipToPadding = false
        // 处理EV监控
        recyclerView.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
            // Stamps a begin time and records an EV event when a review row attaches while the
            // fragment is visible. The layout position goes through RecyclerViewUtils to get the
            // adapter index, which is checked against itemCount before use. Only beans whose
            // evBeginTime is 0 or less are stamped, so a row already being tracked keeps its start
            // time until endEvTracking resets it.
            override fun onChildViewAttachedToWindow(view: View) {
                if (!mIsFragmentVisible) {
                    // 不可见，不处理
                    return
                }
                val layoutParams = view.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    val layoutPosition = layoutParams.getViewLayoutPosition()
                    val index = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutPosition)
                    val cAdapter = adapter
                    if (cAdapter != null && index >= 0
                            && index < cAdapter.itemCount
                    ) {
                        val item = cAdapter.getItem(index)
                        if (item is CourseRateItemBean) {
                            val bean = cAdapter.getItem(index) as CourseRateItemBean
                            if (bean.evBeginTime <= 0) {
                                bean.evBeginTime = System.currentTimeMillis()
                                val ev = buildEvBean(bean, index)
                                EVManager.getInstance().addEvent(ev)
                            }
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    /**
     * The ViewModel is created here, not in onCreate. The observers use viewLifecycleOwner, so
     * they stop when the view is destroyed.
     */
    override fun initViews() {
        rateViewModel = CourseRateViewModel()
        val listLiveData = rateViewModel!!.listLiveData
        listLiveData.observe(viewLifecycleOwner,
                Observer<ListUIState<CourseRateItemBean>> { listUIState ->
                    hideLoading()
                    refreshView!!.onRefreshComplete()
                    refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                    if (listUIState.isSuccess) {
                        // statusText holds the cursor left by the previous page, so an empty value
                        // means this response is the first page. That is the flag passed to
                        // updateData.
                        val isFirst = isEmptyOrNull(statusText)
                        val cursor = listUIState.cursor
                        val dataList = listUIState.listData
                        val count = dataList.size
                        for (c in 0 until count) {
                            val bean = dataList[c]
                            if (bean is CourseRateItemBean) {
                                // Each bean gets mRefreshTime, which onLoadData set when the
                                // request was sent.
                                bean.refreshTime = mRefreshTime
                            }
                        }
                        adapter?.updateData(dataList, isFirst)
                        // The sort tabs are hidden only when the first page comes back empty. An
                        // empty later page leaves them as they are.
                        val isEmpty = isFirst && CollectionUtils2.isEmpty(dataList)
                        if (isEmpty) {
                            // 隐藏“热门”“最新”tab
                            rateBinding?.sortLayout?.visibility = View.GONE
                        } else {
                            rateBinding?.sortLayout?.visibility = View.VISIBLE
                        }
                        // A null or empty cursor means there are no more pages, so load-more is
                        // turned off. The empty view is shown only when the first page itself had
                        // no rows.
                        if (isEmptyOrNull(cursor)) {
                            if (isEmpty) {
                                showEmpty()
                            }
                            refreshView?.disableLoadMore()
                        } else {
                            refreshView?.enableLoadMore()
                        }
                        // Stores the next cursor, or "" when the list is exhausted. For example, a
                        // first page with cursor "abc" stores "abc", so the next onLoadData passes
                        // "abc" and does not reload the header info.
                        val nextCursor = if (isEmptyOrNull(cursor)) "" else cursor!!
                        statusText = nextCursor
                    } else {
                        // In this branch dataList is the fragment's list, not the response's. The
                        // error view replaces the list only when nothing has been shown yet; rows
                        // already loaded stay on screen.
                        if (CollectionUtils2.isEmpty(dataList)) {
                            loadingView!!.showError(false)
                        }
                        refreshView!!.disableLoadMore()
                    }
                })
        if (rateViewModel != null) {
            val infoLiveData = rateViewModel!!.infoLiveData
            // Only successful info results update the header. Failures are ignored without any
            // message.
            infoLiveData?.observe(viewLifecycleOwner, Observer<UIState<CourseRateInfoBean>> { bean ->
                if (bean.isSuccess) {
                    bindRateInfo(bean.data)
                }
            })
        }
        if (rateViewModel != null) {
            val voteLiveData = rateViewModel!!.voteLiveData
            // A successful vote result first goes to the user's own review in the header, if the
            // ids match, and the header is redrawn. Otherwise the first list row with that id gets
            // the new voted and voteCount values and is redrawn by its dataList index. A failed
            // vote shows the server's errorMsg as a toast.
            voteLiveData?.observe(viewLifecycleOwner, Observer<UIState<RateVoteBean>> { bean ->
                if (bean.isSuccess) {
                    val voteBean = bean.data

                    if (rateInfo != null && rateInfo!!.reviewInfo != null && voteBean != null && rateInfo!!.reviewInfo!!.id == voteBean.id) {
                        rateInfo!!.reviewInfo!!.voted = voteBean.voted
                        rateInfo!!.reviewInfo!!.voteCount = voteBean.voteCount
                        bindRateInfo(rateInfo)
                    } else if (!CollectionUtils2.isEmpty(dataList)) {
                        for (c in dataList!!.indices) {
                            val obj = dataList!!.get(c)
                            if (obj != null && obj is CourseRateItemBean) {
                                val rate = obj
                                if (voteBean != null && rate.id == voteBean.id) {
                                    rate.voted = voteBean.voted
                                    rate.voteCount = voteBean.voteCount
                                    adapter?.notifyItemChanged(c)
                                    break
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showCenterToast(context, bean.errorMsg)
                }
            })
        }
        reload(true)
    }

    /**
     * Asks the base class for the next page. onLoadData then sends the stored cursor.
     */
    override fun onLoadMore() {
        reload(false)
    }

    /**
     * Becoming shown or visible restarts the begin times of the rows on screen. Becoming hidden or
     * gone records their events and then flushes EVManager to Galaxy.
     */
    override fun onFragShow() {
        super.onFragShow()
        startEvTracking()
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        endEvTracking()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onFragVisible() {
        super.onFragVisible()
        startEvTracking()
    }

    override fun onFragGone(duration: Long) {
        super.onFragGone(duration)
        endEvTracking()
        EVManager.getInstance().sendToGalaxy()
    }

    /**
     * The header is inflated without a parent and bound here, which fills rateBinding. A star
     * click submits the rating at once through submitStarScore. The write button opens the publish
     * screen with the current review.
     */
    override fun getHeaderView(): View {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.course_rate_header, null)
        rateBinding = DataBindingUtil.bind<CourseRateBinding>(view)
        rateBinding?.rateStarView?.setTextVisible(true)
        rateBinding?.rateStarView?.mStarClickListener = object : CourseRateStarView.OnStarClickListener {
            override fun onStarClick(starCount: Int) {
                submitStarScore(starCount)
                reportEntry("星级评价")
            }
        }
        rateBinding?.writeRateTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                reportEntry(rateBinding?.writeRateTv?.text?.toString())
                shareRate()
            }
        })
        // The review text is laid out 72dp narrower than the cached screen width and the reply
        // text 96dp narrower, collapsed to 5 and 3 lines.
        rateBinding?.rateInclude?.expandedText?.setTextWidth(DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(72))
        rateBinding?.rateInclude?.expandedText?.setAutoExpand(true)
        rateBinding?.rateInclude?.expandedText?.setMaxLines(5)
        rateBinding?.rateInclude?.replyExpandedText?.setTextWidth(DeviceUtil.cachedWidth - DeviceUtil.dpToPxApp(96))
        rateBinding?.rateInclude?.replyExpandedText?.setAutoExpand(true)
        rateBinding?.rateInclude?.replyExpandedText?.setMaxLines(3)
        // Toggles the vote on the user's own review the same way list rows do (0 becomes 1,
        // anything else becomes 0). Unlike the list path, this one does not check login or send a
        // ding report.
        rateBinding?.rateInclude?.voteIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (rateInfo != null && rateInfo!!.reviewInfo != null) {
                    var isVoted = 0
                    if (rateInfo!!.reviewInfo!!.voted == 0) {
                        isVoted = 1
                    }
                    if (rateViewModel != null) {
                        rateViewModel!!.submitVote(rateInfo!!.reviewInfo!!.id, isVoted)
                    }
                }
            }
        })
        // Hides the divider line in the header's copy of the review item.
        rateBinding?.rateInclude?.itemLine?.visibility = View.GONE
        rateBinding?.hotSortTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeSort(1)
            }
        })
        rateBinding?.newSortTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeSort(2)
            }
        })
        return view
    }

    /**
     * Tapping the tab that is already selected does nothing. Otherwise the chosen tab gets the
     * dark colour, the click is reported, and the list reloads from the first page with the new
     * sortType.
     */
    private fun changeSort(newSort: Int) {
        if (sortType == newSort) {
            return
        }
        sortType = newSort
        if (sortType == 2) {
            reportEntry("最新")
            rateBinding?.newSortTv?.setTextColor(resources.getColor(R.color.color_ff333333))
            rateBinding?.hotSortTv?.setTextColor(resources.getColor(R.color.color_ff777777))
        } else {
            reportEntry("最热")
            rateBinding?.newSortTv?.setTextColor(resources.getColor(R.color.color_ff777777))
            rateBinding?.hotSortTv?.setTextColor(resources.getColor(R.color.color_ff333333))
        }
        reload(true)
    }

    /**
     * 页面上固定的评分信息
     */
    private fun bindRateInfo(reviewInfo: CourseRateInfoBean?) {
        if (reviewInfo == null) {
            return
        }
        rateInfo = reviewInfo
        var hasTotalScore = false
        var hasMyScore = false
        if (reviewInfo.reviewStatInfo != null && reviewInfo.reviewStatInfo!!.reviewScore > 0) {
            // 总评分信息
            rateBinding?.rateTotalView?.visibility = View.VISIBLE
            rateBinding?.rateTotalView?.setReviewStats(reviewInfo.reviewStatInfo!!)
            hasTotalScore = true
        } else {
            rateBinding?.rateTotalView?.visibility = View.GONE
        }
        if (reviewInfo.reviewInfo != null) {
            // 显示我的评分
            if (TextUtils.isEmpty(reviewInfo.reviewInfo!!.content)) {
                // 星级评价
                rateBinding?.noRateTipsTv?.visibility = View.GONE
                rateBinding?.writeRateEnterLayout?.visibility = View.VISIBLE
                rateBinding?.myRateTipsTv?.setText("我的评分")
                rateBinding?.writeRateTv?.setText("撰写评价")
                rateBinding?.rateStarView?.visibility = View.VISIBLE
                rateBinding?.rateInclude?.rootLayout?.visibility = View.GONE
                setRateScore(reviewInfo.reviewInfo!!.reviewScore)
            } else {
                // 详细评价
                rateBinding?.noRateTipsTv?.visibility = View.GONE
                rateBinding?.writeRateEnterLayout?.visibility = View.VISIBLE
                rateBinding?.myRateTipsTv?.setText("我的评价")
                rateBinding?.writeRateTv?.setText("修改评价")
                rateBinding?.rateStarView?.visibility = View.GONE
                rateBinding?.rateInclude?.rootLayout?.visibility = View.VISIBLE
                bindMyReview(reviewInfo.reviewInfo!!)
            }
            hasMyScore = true
        } else {
            // 显示我的评分入口
            if (reviewInfo.extraInfo != null && reviewInfo.extraInfo!!.hasBuy == 1) {
                rateBinding?.noRateTipsTv?.visibility = View.VISIBLE
                rateBinding?.noRateTipsTv?.setText(reviewInfo.extraInfo?.guideText)
                rateBinding?.rateStarView?.visibility = View.VISIBLE
                hasMyScore = true
            } else {
                rateBinding?.noRateTipsTv?.visibility = View.GONE
                rateBinding?.rateStarView?.visibility = View.GONE
                hasMyScore = false
            }
            rateBinding?.writeRateEnterLayout?.visibility = View.GONE
            rateBinding?.rateInclude?.rootLayout?.visibility = View.GONE
            // Clears any stars left from an earlier bind, for example after logout.
            setRateScore(0)
        }
        if (!hasTotalScore && !hasMyScore) {
            rateBinding?.bottomLine?.visibility = View.GONE
        } else {
            rateBinding?.bottomLine?.visibility = View.VISIBLE
        }
    }

    /**
     * 绑定评论信息
     */
    private fun bindMyReview(rate: CourseRateItemBean) {
        // executePendingBindings applies the item binding at once, so the star count and status
        // set next act on a bound layout. A status of 3 shows the alarm layout; any other status
        // hides it.
        rateBinding?.rateInclude?.expandedText?.setOriginalText(rate.content)
        rateBinding?.rateInclude?.setItem(rate)
        rateBinding?.rateInclude?.executePendingBindings()
        rateBinding?.rateInclude?.starView?.setStarCount(rate.reviewScore)
        if (rate.status == 3) {
            rateBinding?.rateInclude?.alarmLayout?.visibility = View.VISIBLE
        } else {
            rateBinding?.rateInclude?.alarmLayout?.visibility = View.GONE
        }
        // 处理回复信息
        if (rate.replyInfo != null && !TextUtils.isEmpty(rate.replyInfo?.content)) {
            // 有回复信息
            rateBinding?.rateInclude?.replayLayout?.visibility = View.VISIBLE
            // The prefix is wrapped in ## markers and handed to TextUtil.highlightKeywordsColor
            // with color_999999.
            val content = "##讲师回复：##" + (if (rate.replyInfo != null) rate.replyInfo!!.content else null)
            rateBinding?.rateInclude?.replyExpandedText?.setOriginalText(
                    TextUtil.highlightKeywordsColor(context, content, resources.getColor(R.color.color_999999)))
        } else {
            // 没有回复信息
            rateBinding?.rateInclude?.replayLayout?.visibility = View.GONE
        }
    }

    /**
     * 跳转撰写评价
     */
    private fun shareRate() {
        // With no own review, the publish screen gets a score of 0 and empty content. Otherwise it
        // gets the existing score and text to edit.
        var reviewContent = ""
        var reviewScore = 0
        if (rateInfo != null) {
            if (rateInfo!!.reviewInfo != null) {
                reviewScore = rateInfo!!.reviewInfo!!.reviewScore
            }
            if (rateInfo!!.reviewInfo != null && rateInfo!!.reviewInfo!!.content != null) {
                reviewContent = rateInfo!!.reviewInfo!!.content!!
            }
        }
        IntentLauncher.startRatePublish(context!!,
                courseId, reviewScore, reviewContent, buildGalaxyBean())
    }

    /**
     * The header info is requested only for the first page, which is when the cursor is empty.
     * Later pages fetch only list rows.
     */
    override fun onLoadData() {
        if (isEmptyOrNull(statusText)) {
            // 第一次访问，同时加载评价信息
            loadRateInfoIfNeeded()
        }
        if (rateViewModel != null) {
            rateViewModel!!.loadRateList(courseId, sortType, statusText)
        }
        mRefreshTime = System.currentTimeMillis()
    }

    /**
     * 加载整体评价信息
     */
    private fun loadRateInfoIfNeeded() {
        if (rateViewModel != null) {
            rateViewModel!!.loadRateInfo(courseId)
        }
    }

    /**
     * 根据评分设置星级
     */
    private fun setRateScore(rateScore: Int) {
        rateBinding?.rateStarView?.setStarCount(rateScore)
    }

    /**
     * 提交星级评分
     */
    fun submitStarScore(rating: Int) {
        if (ratePresenter == null) {
            ratePresenter = ReviewSubmitter(this)
        }
        ratePresenter!!.submitReview(courseId, rating, "")
    }

    /**
     * Posts a type 1 CourseRateEvent. This fragment receives it too, in onEventMainThread, and
     * reloads the header info. The list is not reloaded.
     */
    override fun onSubmitSuccess(requestCode: Int) {
        ToastUtil.showCenterToast(context, "评价成功")
        val event = CourseRateEvent()
        event.type = 1
        EventBus.getDefault().post(event)
    }

    override fun onSubmitFailed(requestCode: Int, msg: String?) {
        ToastUtil.showCenterToast(context, msg)
    }

    /**
     * Any type 1 CourseRateEvent on the bus refreshes only the header info.
     */
    fun onEventMainThread(event: CourseRateEvent?) {
        if (event != null && event.type == 1) {
            // CourseRateEvent.type == 1, 保存评价信息成功
            loadRateInfoIfNeeded()
        }
    }

    /**
     * Reloads from the first page only when the event's quantity equals this courseId.
     */
    fun onEventMainThread(event: QuantityOption) {
        if (event.quantity == courseId) {
            reload(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reportSubpageExit()
    }

    /**
     * The unsubscriptions here pair with the registrations in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        LoginManager.getInstance().removeListener(this)
        EventBus.getDefault().unregister(this)
        if (ratePresenter != null) {
            ratePresenter!!.detach()
        }
    }

    /**
     * Login and logout both reload from the first page, because the own rating, the purchase guide
     * and vote states depend on the user.
     */
    override fun login(phone: String?, session: String?, username: Int, bundle: Bundle?) {
        reload(true)
    }

    override fun logout() {
        reload(true)
    }

    companion object {
    }

    // GALAXY相关
    private fun reportSubpageExit() {
        // Nothing is reported unless fragDU is above 0.
        if (fragDU <= 0) {
            return
        }
        val dub = SUBPAGEBean()
        dub.id = courseId.toString()
        dub.column = fragOuterColumn
        dub._pt = "付费详情页"
        dub.tag = "课程评价"
        dub._pm = "TAB切换"
        dub._rec_pt = fragOuterPT
        GalaxyReporter.reportSubpage(dub, fragDU)
    }

    /**
     * The event's id is the bean's evRefreshTime and its offset is the row's adapter index. The
     * type is "1013", the same as in reportVote, and _pm names the current sort tab.
     */
    private fun buildEvBean(rateBean: CourseRateItemBean, index: Int): EVBean {
        val evb = EVBean()
        evb.column = fragOuterColumn
        evb.ids = rateBean.id.toString()
        evb.id = rateBean.evRefreshTime.toString()
        evb.offsets = index.toString()
        evb.types = 1013.toString()
        evb.layout_types = "S"
        evb._pt = fragCurrentPt
        if (sortType == 2) {
            evb._pm = "最新"
        } else {
            evb._pm = "最热"
        }
        return evb
    }

    private fun startEvTracking() {
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        if (null == recyclerView) {
            return
        }
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (layoutManager == null) {
            return
        }
        // Items whose dataList index lies in [start, end] get a new begin time. Every other item
        // keeps the value it had.
        val start = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutManager.findFirstVisibleItemPosition())
        val end = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutManager.findLastVisibleItemPosition())
        for (i in dataList!!.indices) {
            val rateObj = dataList!![i] ?: continue
            if (rateObj is CourseRateItemBean) {
                val bean = rateObj
                if (start <= i && end >= i) {
                    // 可见范围内的条目
                    bean.evBeginTime = System.currentTimeMillis()
                }
            }

        }
    }

    /**
     * Records one event for every review bean with a begin time above 0, using its dataList index,
     * and then clears that time. A row that attaches again later can then start a new measurement.
     */
    private fun endEvTracking() {
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        for (i in dataList!!.indices) {
            if (dataList!![i] !is CourseRateItemBean) {
                continue
            }
            if (dataList!![i] !is CourseRateItemBean) {
                continue
            }
            val bean = dataList!![i] as CourseRateItemBean
            if (bean.evBeginTime > 0) {
                val evb = buildEvBean(bean, i)
                EVManager.getInstance().addEvent(evb)
                bean.evBeginTime = 0 // 如果用户上下多次滚动，可能会在同一个item上产生多个EV，需要屏蔽一下
            }
        }
    }

    /**
     * tag is the label of the clicked entry, such as a sort tab name or the write button's current
     * text.
     */
    private fun reportEntry(tag: String?) {
        val bean = ENTRYXBean()
        bean.id = courseId.toString()
        bean.tag = tag
        bean._pt = fragCurrentPt
        GalaxyReporter.reportEntryx(bean)
    }

    /**
     * voteFlag 1 is reported as "agree" and any other value as "cancel".
     */
    private fun reportVote(rateId: Int, voteFlag: Int) {
        val bean = DINGBEAN()
        bean.id = rateId.toString()
        if (voteFlag == 1) {
            bean.action = "agree"
        } else {
            bean.action = "cancel"
        }
        bean.type = 1013.toString()
        bean._pt = fragCurrentPt
        GalaxyReporter.reportDing(bean)
    }

    /**
     * Carries the page and column into the publish screen opened by shareRate.
     */
    private fun buildGalaxyBean(): GalaxyBean {
        val bean = GalaxyBean.obtain()
        bean._pt = fragCurrentPt
        bean.column = fragOuterColumn
        return bean
    }
}
