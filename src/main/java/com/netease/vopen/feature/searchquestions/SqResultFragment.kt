/*
 * Shows the results of a question search as a scrolling list. The first page arrives in the
 * fragment arguments built by newInstance, and later pages come from a SearchPresenter that is
 * created on first use and calls back onSuccess or onError. statusText holds the paging cursor:
 * when it is empty, load-more is turned off and a "no more" footer is shown. The fragment also
 * times how long each result row stays on screen: evBeginTime is set when a row attaches or the
 * fragment is shown, and an EV event with the elapsed time is queued when the row detaches or the
 * fragment is hidden, after which EVManager sends the batch.
 */
package com.netease.vopen.feature.searchquestions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.appbar.AppBarStateListener
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.manager.LoginListener
import com.netease.vopen.feature.login.manager.LoginManager
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray
import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray.SqOnlineBean
import com.netease.vopen.feature.searchquestions.view.SearchView
import com.netease.vopen.feature.searchquestions.presenter.SearchPresenter
import com.netease.vopen.feature.searchquestions.result.SearchResultAdapter
import com.netease.vopen.feature.searchquestions.tab.SearchType
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.LoginBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

/**
 * Serves as the SearchView callback for its own presenter and as a LoginListener. refreshView,
 * recyclerView, adapter, dataList and statusText are used here but not declared in this class.
 */
class SqResultFragment : BaseRecyclerViewFragmentKt<SqOnlineBean>(), LoginListener, SearchView {

    private var backButton: ImageView? = null
    private var titleText: TextView? = null
    private var mainLayout: CoordinatorLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var editButton: TextView? = null
    private var questionText: TextView? = null
    private var emptyLayout: RelativeLayout? = null
    private var emptyEditButton: TextView? = null
    private var emptyQuestionText: TextView? = null
    private var feedbackText: TextView? = null

    private var collapsedLayout: FrameLayout? = null
    private var collapsedQuestionText: TextView? = null
    private var collapsedEditButton: TextView? = null

    private var bottomFeedbackText: TextView? = null
    private var bottomSearchAgainText: TextView? = null

    private var presenter: SearchPresenter? = null

    /**
     * Set from the size of the initial SqOnlineBeanArray. In initViews, a value of zero or less
     * selects the empty layout instead of the list.
     */
    private var totalSize: Int = 0
    /**
     * Read from the arguments. When true, edit and search-again post a SearchType event on
     * EventBus and close the activity instead of opening SqOnlineActivity.
     */
    private var homeTab: Boolean = false
    /**
     * Timestamp for isFastClick. It is rewritten on every check, so a run of taps each less than
     * 1000 ms apart keeps being rejected.
     */
    private var lastClickTime: Long = 0
    private var question: String = ""
    private var sourceFrom: String = ""
    /**
     * Sent as _pt in every Galaxy report, used as the prefix of the debug log tag, and passed to
     * the feedback screen.
     */
    private var pageName: String = "搜索题目结果页"
    /**
     * When non-empty, onSearch routes paging requests through searchWithContent scoped to this
     * course id.
     */
    private var ocCourseId: String = ""
    private var ocCourseName: String = ""

    override fun getLayoutId(): Int = R.layout.frag_sq_online_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for login callbacks. onDestroy removes this registration, so the two calls
        // must stay paired.
        LoginManager.getInstance().addListener(this)
    }

    /**
     * Caches the views. An id missing from the layout leaves its field null, which is why the
     * listener setup checks each view before use.
     */
    override fun bindViews(v: View) {
        super.bindViews(v)
        backButton = v.findViewById(R.id.sq_title_back)
        titleText = v.findViewById(R.id.sq_title_tv)
        mainLayout = v.findViewById(R.id.sq_result_main)
        appBarLayout = v.findViewById(R.id.sq_result_appbar_layout)
        editButton = v.findViewById(R.id.sq_result_edit)
        questionText = v.findViewById(R.id.sq_result_question)
        emptyLayout = v.findViewById(R.id.sq_result_empty_layout)
        emptyEditButton = v.findViewById(R.id.sq_result_edit_empty)
        feedbackText = v.findViewById(R.id.feed_back_tv)
        emptyQuestionText = v.findViewById(R.id.sq_result_question_empty)
        collapsedLayout = v.findViewById(R.id.sq_result_collapsed_layout)
        collapsedQuestionText = v.findViewById(R.id.sq_result_collapsed_question)
        collapsedEditButton = v.findViewById(R.id.sq_result_collapsed_edit)
        bottomFeedbackText = v.findViewById(R.id.tv_bottom_feedback)
        bottomSearchAgainText = v.findViewById(R.id.tv_bottom_search_again)
    }

    override fun initListeners() {
        super.initListeners()
        // 禁用下拉刷新
        refreshView!!.mode = PullToRefreshBase.Mode.DISABLED
        // Forwards each row's attach and detach to the exposure timing in onChildAttached and
        // onChildDetached.
        val listener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                onChildAttached(view)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                onChildDetached(view)
            }
        }
        recyclerView?.addOnChildAttachStateChangeListener(listener)
        if (backButton != null) {
            backButton!!.setOnClickListener { v ->
                if (activity != null) {
                    activity!!.finish()
                }
            }
        }
        if (editButton != null) {
            editButton!!.setOnClickListener { v -> onEditClick() }
        }
        if (appBarLayout != null) {
            // A collapsed app bar shows the compact question bar, and any intermediate offset
            // hides it again. The expanded state only logs.
            appBarLayout!!.addOnOffsetChangedListener(object : AppBarStateListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateListener.State, verticalOffset: Int) {
                    if (state === AppBarStateListener.State.EXPANDED) {
                        //展开状态
                        UiLog.logInfo("SqResultFragment", "State.EXPANDED verticalOffset = $verticalOffset")
                        onAppBarExpanded()

                    } else if (state === AppBarStateListener.State.COLLAPSED) {
                        //折叠状态
                        UiLog.logInfo("SqResultFragment", "State.COLLAPSED verticalOffset = $verticalOffset")
                        showCollapsedLayout()
                    } else {
                        //中间状态
                        UiLog.logInfo("SqResultFragment", "State.IDLE verticalOffset = $verticalOffset")
                        hideCollapsedLayout(appBarLayout, verticalOffset)
                    }
                }
            })
        }
        if (emptyLayout != null) {
            // Kept hidden until initViews decides from the result count whether the empty state
            // applies.
            emptyLayout!!.visibility = View.GONE
        }
        if (feedbackText != null) {
            feedbackText!!.setOnClickListener { v -> openFeedback("中间_反馈按钮") }
        }
        if (emptyEditButton != null) {
            emptyEditButton!!.setOnClickListener { v -> onEditClick() }
        }
        if (collapsedEditButton != null) {
            collapsedEditButton!!.setOnClickListener { v -> onEditClick() }
        }
        if (collapsedQuestionText != null) {
            // Tapping the compact question expands the app bar with animation and scrolls the list
            // back to the first row. Exceptions are printed and swallowed.
            collapsedQuestionText!!.setOnClickListener {
                try {
                    val appBarLayout = appBarLayout
                    appBarLayout?.setExpanded(true, true)
                    val recyclerView = recyclerView
                    recyclerView?.scrollToPosition(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (bottomFeedbackText != null) {
            bottomFeedbackText!!.setOnClickListener { v -> openFeedback("左下角_反馈按钮") }
        }
        if (bottomSearchAgainText != null) {
            bottomSearchAgainText!!.setOnClickListener { v -> searchAgain() }
        }
    }

    /**
     * Logs the tap first. On the home tab it asks the host through EventBus and closes this
     * screen; otherwise it starts a fresh SqOnlineActivity, which needs a non-null context.
     */
    private fun searchAgain() {
        logSearchTrack("再搜一题", "")

        if (isHomeTab) {
            EventBus.getDefault().post(SearchType(100))
            if (activity != null) {
                activity!!.finish()
            }
        } else {
            SqOnlineActivity.start(context!!)
        }
    }

    private val isHomeTab: Boolean
        get() = homeTab

    /**
     * Reads the launch arguments and fills the first page. A missing question becomes an empty
     * string. A null bean array leaves both the list and the empty layout as they are.
     */
    override fun initViews() {
        val arguments = arguments
        if (arguments != null) {

            homeTab = arguments.getBoolean(PARAMS_HOME_TAB, false)

            question = arguments.getString(PARAMS_QUESTION)?:""
            val args = arguments.getSerializable(PARAMS_BEAN) as? SqOnlineBeanArray


            // The cursor is copied into statusText only when the bean array has a positive size
            // and a non-null list. For example, cursor "c1" with 10 beans enables load-more, while
            // a size of 0 shows the empty layout and leaves statusText as it was.
            val cursor = arguments.getString(PARAMS_CURSOR) ?: ""
            sourceFrom = arguments.getString(PARAMS_SOURCE_FROM) ?: ""

            ocCourseId = arguments.getString(PARAMS_OC_COURSE_ID, "") ?: ""
            ocCourseName = arguments.getString(PARAMS_OC_COURSE_NAME, "") ?: ""

            if (args != null) {
                // A null size counts as zero, so it also leads to the empty layout.
                val total = args.size ?: 0
                totalSize = total
                if (total <= 0) {
                    showEmptyLayout()
                } else {
                    hideEmptyLayout()

                    val beans = args.arrayBean
                    if (beans != null) {
                        statusText = cursor
                        beans.forEach {
                            // Stamps each row with the load time. That value later becomes the rid
                            // of RCC reports and the id of EV events for this batch.
                            if (it is EVTimeTracker) {
                                it.refreshTime = System.currentTimeMillis()
                            }
                        }
                        val adapter = adapter
                        adapter?.replaceData(beans)
                        notifyAdapterChanged()
                    }

                }
            }

            // An empty cursor means the server has no further pages. The "no more" footer replaces
            // load-more.
            if (TextUtils.isEmpty(statusText)) {
                val pullRefreshView = refreshView
                pullRefreshView?.getFooterText(R.layout.frag_sq_online_result_nomore)

                val view = refreshView
                view?.disableLoadMore()
            } else {
                val view = refreshView
                view?.enableLoadMore()
            }

        }

        // All three question labels get the same text, so the expanded, empty and collapsed views
        // stay in sync.
        questionText?.text = question
        emptyQuestionText?.text = question
        collapsedQuestionText?.text = question
    }

    override fun createAdapter(): BaseRecyclerAdapter<SqOnlineBean> {
        // Builds the result adapter and connects its clicks to reporting, copying and login.
        val adapter = SearchResultAdapter(context!!)
        adapter.listener = (object : SearchResultAdapter.ResultListener {

            // The RCC and "复制" events are reported before the login check, so they fire even for
            // logged-out users. Only a logged-in user gets the clipboard copy and the centered
            // toast. The copied text is the question passed in by the adapter.
            override fun onAnswerClick(question: String?, bean: SqOnlineBean, position: Int) {
                try {
                    logRccEvent(bean, position)
                    val key = buildBeanId(bean)
                    logSearchTrack("复制", key)
                    if (LoginHelper.isLogin()) {
                        copyToClipboard(context, question)
                        ToastUtil.showCustomToast(R.layout.frag_sq_result_toast, Gravity.CENTER, 0, 0, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Reports the tap and a login page entry, then opens LoginActivity. The login callback
            // later refreshes the rows.
            override fun onNoLoginClick(bean: SqOnlineBean) {
                val key = buildBeanId(bean)
                logSearchTrack(" 登录查看答案", key)

                logLogin("进入登录页")
                LoginActivity.startActivity(context)
            }
        })
        return adapter
    }

    override fun getHeaderView(): View? {
        // Inflated without a parent, so the list applies its own layout params to the header.
        return LayoutInflater.from(context!!).inflate(R.layout.frag_sq_online_result_header, null)
    }

    override fun onLoadData() {
        // 不需要
    }

    /**
     * Requests the next page with the cursor saved from the last response.
     */
    override fun onLoadMore() {
        onSearch(question, statusText)
    }

    /**
     * Always false here, so the base fragment does not run its own initial loading.
     */
    override val isLoadingEnabled: Boolean
        get() = false

    fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun onRefresh() {
        //不需要
    }

    /**
     * Creates the presenter on first access and caches it. After releasePresenter, the next access
     * builds a new one.
     */
    private val searchPresenter: SearchPresenter
        get() = presenter ?: SearchPresenter(this).also { presenter = it }

    /**
     * Null question or cursor is sent as an empty string. A blank ocCourseId selects the unscoped
     * search.
     */
    private fun onSearch(question: String?, cursor: String?) {
        if (TextUtils.isEmpty(ocCourseId)) {
            searchPresenter.search(question ?: "", cursor ?: "")
        } else {
            searchPresenter.searchWithContent(question ?: "", cursor ?: "", ocCourseId)
        }
    }

    private fun releasePresenter() {
        // Clears the reference after release so no callback path reuses a released presenter.
        presenter?.release()
        presenter = null
    }

    override fun logout() {

    }

    /**
     * Logs the success and redraws the rows so they reflect the new login state.
     */
    override fun login(sid: String?, token: String?, expireDate: Int, bundle: Bundle?) {
        logLogin("登录成功")
        notifyAdapterChanged()
    }

    /**
     * Ends the loading indicator as a success even when data is null. A null result leaves the
     * list and the cursor unchanged.
     */
    override fun onSuccess(data: SqOnlineBeanArray?, statusText: String?) {
        refreshView?.onRefreshComplete()
        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)

        if (data != null) {
            val beans = data.arrayBean
            beans?.forEach {
                if (it is EVTimeTracker) {
                    it.refreshTime = System.currentTimeMillis()
                }
            }
            // The flag is computed from the cursor used for this request, before the next line
            // overwrites it. For example, a request sent with cursor "c1" passes false, and the
            // new cursor then replaces "c1".
            updateData(beans, TextUtils.isEmpty(this.statusText))
            this.statusText = statusText ?: ""
            if (TextUtils.isEmpty(this.statusText)) {
                refreshView?.getFooterText(R.layout.frag_sq_online_result_nomore)
                refreshView?.disableLoadMore()
            } else {
                refreshView?.enableLoadMore()
            }
        }
    }

    /**
     * Marks the load as failed. statusText is unchanged, so the next load-more retries the same
     * cursor.
     */
    override fun onError(code: Int, message: String?) {
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
    }

    /**
     * Logs the edit tap. On the home tab it also posts a SearchType event, and in every case it
     * closes the hosting activity.
     */
    private fun onEditClick() {
        logSearchTrack("编辑", "")
        if (isHomeTab) {
            EventBus.getDefault().post(SearchType(200))
        }

        if (activity != null) {
            activity!!.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter before unregistering from LoginManager. Both are tied to this
        // fragment's lifetime.
        releasePresenter()
        LoginManager.getInstance().removeListener(this)
    }

    private fun onAppBarExpanded() {
    }

    private fun showCollapsedLayout() {
        // The compact bar is visible only while the app bar is fully collapsed.
        collapsedLayout?.visibility = View.VISIBLE
    }

    private fun hideCollapsedLayout(layout: AppBarLayout, verticalOffset: Int) {
        collapsedLayout?.visibility = View.GONE
    }

    private fun openFeedback(type: String) {
        // Drops a second feedback tap that comes within 1000 ms of the previous tap.
        if (isFastClick) {
            return
        }

        logSearchTrack("反馈意见_$type", "")

        // Passes the question, page name, course id and the button position label to the feedback
        // screen.
        SqResultFbActivity.start(activity, question, pageName, ocCourseId, type)
    }

    /**
     * Returns false only when more than 1000 ms have passed since the last check. For example,
     * taps at 0, 500 and 1200 ms give false for the first (if the previous tap was long ago), then
     * true, then true, since 1200 − 500 = 700.
     */
    private val isFastClick: Boolean
        get() {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis()
                return false
            } else {
                lastClickTime = System.currentTimeMillis()
                return true
            }
        }

    private fun showEmptyLayout() {
        emptyLayout?.visibility = View.VISIBLE
    }

    private fun hideEmptyLayout() {
        emptyLayout?.visibility = View.GONE
    }

    /**
     * Does nothing when the context is null or the service is not a ClipboardManager. The clip
     * carries the text under an empty label.
     */
    fun copyToClipboard(context: Context?, content: String?) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText("", content))
    }

    /**
     * Sends a 搜题 column entry event with the action tag and the row key. Reporting errors are
     * printed and never reach the caller.
     */
    private fun logSearchTrack(tag: String, id: String) {
        try {
            val ev = ENTRYXBean()
            ev._pt = pageName
            ev.column = "搜题"
            ev.tag =tag
            ev.id = id
            GalaxyReporter.reportEntryx(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Joins course, chapter and question ids with underscores. For example, 12, 3 and 45 give
     * "12_3_45". The same key is used in track, RCC and EV reports.
     */
    private fun buildBeanId(data: SqOnlineBean): String {
        val id = try {
            data.courseId + "_" + data.chapterId + "_" + data.questionId
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        return id
    }

    /**
     * Reports one step of the login-to-see-answer flow under a fixed plat value.
     */
    private fun logLogin(action: String) {
        try {
            val ev = LoginBean()
            ev.action= action
            ev.plat="登录查看答案"
            GalaxyReporter.reportLogin(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts timing a row only while the fragment is shown and attached. The data row comes from
     * the view's layout position, and positions outside dataList are ignored.
     */
    fun onChildAttached(view: View) {
        logEvDebug("doChildViewAttachedToWindow: isShowed = $isShowed")
        if (activity != null && isShowed) {
            var pos: Int
            try {
                val layoutParams = view.layoutParams
                when (layoutParams) {
                    is RecyclerView.LayoutParams -> pos = layoutParams.viewLayoutPosition
                    else -> return
                }
                val beanList = dataList
                if (beanList != null && pos >= 0 && pos < beanList.size) {
                    val bean = beanList[pos]
                    if (bean is EVTimeTracker) {
                        bean.evBeginTime = System.currentTimeMillis()
                    }
                    logEvDebug("ChildViewAttachedPosition：position = $pos  Title = ${bean.question}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Unlike attach, this does not check isShowed. An event is queued only if timing had started,
     * and evBeginTime is then reset to 0 so controlEvData does not queue the same visit again.
     */
    fun onChildDetached(view: View) {
        logEvDebug("doChildViewDetachedFromWindow: ")
        if (activity == null) {
            return
        }

        var pos: Int
        try {
            val layoutParams = view.layoutParams
            when (layoutParams) {
                is RecyclerView.LayoutParams -> pos = layoutParams.viewLayoutPosition
                else -> return
            }
            val beanList = dataList
            if (beanList != null) {
                if (pos < beanList.size && pos >= 0) {
                    val bean = beanList[pos]
                    if (bean is EVTimeTracker && bean is SqOnlineBeanArray.SqOnlineBean) {
                        if (bean.evBeginTime > 0L) {
                            val sqBean = buildEvBean(bean, pos)
                            EVManager.getInstance().addEvent(sqBean)
                            logEvDebug("doChildViewDetachedFromWindow：position = $pos  Title = ${bean.question} addEVBean ")
                        }
                        bean.evBeginTime = 0L
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Restarts timing for the rows currently on screen when the fragment becomes visible again.
     */
    override fun onFragShow() {
        super.onFragShow()
        try {
            resetEvData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queues events for rows still on screen, then sends everything EVManager has collected. Both
     * steps must run in this order so the visible rows are included.
     */
    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)

        try {
            controlEvData()
            EVManager.getInstance().sendToGalaxy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Skips the reset when the fragment is detached from its activity. Errors from the list scan
     * are swallowed.
     */
    private fun resetEvData() {
        logEvDebug("resetEVData：")
        if (activity == null) {
            return
        }

        try {
            resetEvDataList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scans every row. A layout manager that is not a LinearLayoutManager makes the cast throw,
     * and resetEvData catches that. With first 2 and last 5, rows 2 to 5 are stamped. An empty
     * list reports −1 for both, so no row is stamped.
     */
    private fun resetEvDataList() {
        logEvDebug("是当前页，屏幕上 evBeginTime 置 currentTimeMillis")
        var layoutManager: LinearLayoutManager? = recyclerView!!.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            UiLog.logInfo("SqResultFragment", "resetEVData：first = $first  last = $last")
            val dataList = dataList
            val dataSize = dataList?.size ?: 0
            var i = 0
            while (i < dataSize) {
                val bean = dataList!![i]
                // Only rows from first up to and including last get a fresh evBeginTime. Rows
                // outside that range keep whatever value they already had.
                if (first <= i && last >= i && bean is EVTimeTracker) {
                    bean.evBeginTime = System.currentTimeMillis()
                    logEvDebug("resetEVData：position = $i  Title = ${bean.question}")
                }

                i++
            }
        }
    }

    /**
     * Closes out every row whose timing has started, queues one event for each, and sets
     * evBeginTime to 0. Rows already closed on detach are skipped.
     */
    private fun controlEvData() {
        logEvDebug("controlEVData：")
        try {
            val dataList = dataList
            val dataSize = dataList?.size ?: 0
            var i = 0
            while (i < dataSize) {
                val bean = dataList!![i]
                if (bean is EVTimeTracker && bean is SqOnlineBeanArray.SqOnlineBean) {
                    if (bean.evBeginTime > 0L) {
                        val sqBean = buildEvBean(bean, i)
                        EVManager.getInstance().addEvent(sqBean)
                        bean.evBeginTime = 0L
                        logEvDebug("controlEVData：position = $i  Title = ${bean.question} addEVBean ")
                    }
                }
                i++
            }
            if (dataList != null) {
                logEvDebug("controlEVData：Current Page has no EVBeans")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Computes the dwell time as now minus evBeginTime. For example, a start at 10000 ms and a
     * call at 13500 ms give dus "3500". The row's refreshTime serves as the event id and the
     * position as its offset.
     */
    private fun buildEvBean(bean: SqOnlineBeanArray.SqOnlineBean, position: Int): EVBean {
        val sqBean = EVBean()
        sqBean.column = "搜题"
        sqBean.id= bean.refreshTime.toString()
        sqBean._pk= ""
        sqBean._pt= pageName
        sqBean.ids= buildBeanId(bean)
        sqBean.offsets= position.toString()
        sqBean.types= 229.toString()
        sqBean.pay_types= "free"
        sqBean.layout_types= "S"
        sqBean.dus= (System.currentTimeMillis() - bean.getEVBeginTime()).toString()
        return sqBean
    }

    /**
     * Reports the answer click with the same key, page and type values as the EV events. rid is
     * the row's refresh time, so a click can be matched to the batch that showed it.
     */
    private fun logRccEvent(bean: SqOnlineBean, position: Int) {
        try {
            val ev = RCCBean()
            ev.column = "搜题"
            ev.id= buildBeanId(bean)
            ev.offset= position.toString()
            ev.rid= bean.getEVRefreshTime().toString()
            ev.type= 229.toString()
            ev.pay_type= "free"
            ev.layout_type= "S"
            ev._pk= ""
            ev._pt= pageName
            GalaxyReporter.reportRcc(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes to the log only when ApiEndpoints enables debug logging. Errors in logging are
     * swallowed.
     */
    private fun logEvDebug(message: String?) {
        try {
            val debug = ApiEndpoints.debugLogEnabled
            if (debug) {
                UiLog.logInfo(pageName + "_EVManager", "message  = " + message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        /**
         * Bundle keys shared by newInstance, which writes them, and initViews, which reads them
         * back.
         */
        private val PARAMS_QUESTION = "PARAMS_QUESTION"
        private val PARAMS_BEAN = "PARAMS_BEAN"
        private val PARAMS_CURSOR = "PARAMS_CURSOR"
        private val PARAMS_HOME_TAB = "PARAMS_HOME_TAB"
        private val PARAMS_SOURCE_FROM = "PARAMS_SOURCE_FROM"
        private val PARAMS_OC_COURSE_ID = "PARAMS_OC_COURSE_ID"
        private val PARAMS_OC_COURSE_NAME = "PARAMS_OC_COURSE_NAME"

        /**
         * Packs every launch value into the arguments. The bean array is stored as a Serializable
         * and read back in initViews with a safe cast.
         */
        fun newInstance(question: String?, bean: SqOnlineBeanArray?, cursor: String?,
                        homeTab: Boolean, sourceFrom: String,
                        ocCourseId:String, ocCourseName: String): SqResultFragment {
            val fragment = SqResultFragment()
            val arguments = Bundle()
            arguments.putString(SqResultFragment.PARAMS_QUESTION, question)
            arguments.putSerializable(SqResultFragment.PARAMS_BEAN, bean)
            arguments.putString(SqResultFragment.PARAMS_CURSOR, cursor)
            arguments.putBoolean(SqResultFragment.PARAMS_HOME_TAB, homeTab)
            arguments.putString(SqResultFragment.PARAMS_SOURCE_FROM, sourceFrom)
            arguments.putString(SqResultFragment.PARAMS_OC_COURSE_ID, ocCourseId)
            arguments.putString(SqResultFragment.PARAMS_OC_COURSE_NAME, ocCourseName)

            fragment.arguments = arguments
            return fragment
        }
    }
}
