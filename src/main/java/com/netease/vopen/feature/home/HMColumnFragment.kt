/*
 * Shows one home-screen column as a two-column, pull-to-refresh feed of recommended items, with a
 * header that holds a rank strip, function shortcuts, a school module and a phase selector. A
 * refresh or load-more goes through applyPlayback, which asks ColumnRequester for column info
 * (refresh only) and for content; the results return through the ColumnListener callbacks. Those
 * callbacks fill the header and the ColumnAdapter list and cache the refreshed content for the
 * next start. Item exposure is tracked by stamping evBeginTime on DoubleFeedBean items as they
 * appear and turning it into EVBean events when they leave, or when the fragment is hidden or
 * gone.
 */
package com.netease.vopen.feature.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.netease.vopen.R
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.beans.IActionBean
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.databinding.HomeHeaderBinding
import com.netease.vopen.databinding.RefreshLayoutBinding
import com.netease.vopen.feature.BrowserActivity
import com.netease.vopen.feature.filter.bean.CollageBean
import com.netease.vopen.feature.filter.view.HorizontalRankView
import com.netease.vopen.feature.filter.view.HotSchoolView
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.home.beans.HMColumnContentBean
import com.netease.vopen.feature.home.beans.HMColumnInfoBean
import com.netease.vopen.feature.home.beans.HeaderFuncBean
import com.netease.vopen.feature.home.data.ColumnRequester
import com.netease.vopen.feature.home.func.HeaderFuncAdapter
import com.netease.vopen.feature.home.view.HmColumnPhaseView
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.studycenter.beans.GuideEvent
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.cache.AppCache
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.util.time.TimeFormatUtil
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter

/**
 * Acts as the requester's listener, and as a ResultCallback so that outside code and header
 * widgets can force a scroll-to-top refresh through onResult.
 */
class HMColumnFragment : HmBaseFragment(), ColumnRequester.ColumnListener, ResultCallback {
    /**
     * Kept across onCreateView calls so the inflated layout and its adapter state are built once
     * and reused.
     */
    private var rootView: View? = null
    private var mDataBinding: RefreshLayoutBinding? = null
    private var headerBinding: HomeHeaderBinding? = null
    private var presenter: ColumnRequester? = null

    private var adapter: ColumnAdapter? = null

    private var headerFuncAdapter: HeaderFuncAdapter? = null

    /**
     * Cursor returned by the last content response and sent back on the next request;
     * NEXT_FN_EMPTY (0) means no further page.
     */
    private var mNextFn = NEXT_FN_EMPTY
    private var layoutManager: GridLayoutManager? = null
    /**
     * Label passed to the refresh report; reset to "pull" after each report and overridden by a
     * non-empty refreshType in onResult.
     */
    private var mRefreshType = "pull"
    private var mFirstLoad = true
    /**
     * Running display index given to feed items; reset to -1 on refresh so the first item of a
     * fresh list gets 0.
     */
    private var mLastShowPos = -1

    private var needLogin = false
    /**
     * Phase chosen in the header phase view, sent with every content request; -1 until the user
     * picks one.
     */
    private var mPhaseId = -1
    /**
     * Sent as the showTarget flag of a content request; updatePhaseParam sets it to 1 or to
     * SHOW_PHASE_NONE.
     */
    private var showTargetReq = SHOW_PHASE_NONE
    /**
     * Set once a feed item is clicked; after that, updatePhaseParam no longer asks for the target
     * card.
     */
    private var phaseChanged = false
    /**
     * Number of content requests since the last refresh, counted after each request is sent.
     */
    private var requestCount = 0
    private var columnInfo: HMColumnInfoBean? = null

    /**
     * Direction cards the user has tapped, remembered so that a later GuideEvent can take them out
     * of the list.
     */
    private var directionCards: ArrayList<HMColumnContentBean.DirectionCard> = ArrayList<HMColumnContentBean.DirectionCard>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Build the view only on first creation; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_hm_column, container, false)
            mDataBinding = DataBindingUtil.bind<RefreshLayoutBinding>(rootView!!)
            initViews()
            attachScrollListener()
            handleVisibilityChange(false)
        }
        // A reused rootView may still be attached to its old container, and a View with a parent
        // cannot be added again, so it is detached first.
        val parent = rootView?.parent
        if (rootView?.parent is ViewGroup) {
            (parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews() {
        // Pull gestures only refresh from the top; paging goes through the separate load-more
        // listener.
        mDataBinding?.refreshView?.mode = PullToRefreshBase.Mode.PULL_FROM_START
        mDataBinding?.refreshView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Marks the header as refreshing before the reload starts.
                refreshView.setRefreshing()
                refreshByPull()
            }
        })
        mDataBinding?.refreshView?.setOnLoadMoreListener(object : PullToRefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }
        })

        adapter = ColumnAdapter(context!!, columnName)
        adapter!!.galaxyBean = createGalaxyBean()
        // Grid of 2 spans; the lookup below decides which rows take the full width.
        layoutManager = CommonGridLayoutManager(activity, 2) as GridLayoutManager
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The PullToRefreshAdapter puts the header at position 0, so position - 1 maps the
            // grid position to the ColumnAdapter index before the view type is read.
            override fun getSpanSize(position: Int): Int {
                if (adapter != null) {
                    val itemViewType: Int = adapter!!.getItemViewType(position - 1)
                    // Video, note and direction rows span both columns (return 2); any other type
                    // takes one column, so two such items share a row.
                    if (itemViewType == ColumnAdapter.TYPE_VIDEO || itemViewType == ColumnAdapter.TYPE_NOTE
                        || itemViewType == ColumnAdapter.TYPE_DIRECTION
                    ) {
                        return 2
                    }
                }
                return 1
            }
        }
        mDataBinding?.refreshView?.refreshableView?.layoutManager = layoutManager
        val pullToRefreshAdapter = PullToRefreshAdapter(adapter)

        // The header must be created here, before initHeaderFuncs and the header listeners below,
        // because they read headerBinding.
        pullToRefreshAdapter.addHeaderView(createHeaderView())
        mDataBinding?.refreshView?.refreshableView?.adapter = pullToRefreshAdapter
        mDataBinding?.refreshView?.refreshableView?.addOnScrollListener(mMiniPlayerScrollListener)

        initHeaderFuncs()

        // 11dp side padding with clipping disabled lets items and their shadows draw into the
        // padding area.
        mDataBinding?.refreshView?.refreshableView
            ?.setPadding(DeviceUtil.dpToPxApp(11), 0, DeviceUtil.dpToPxApp(11), 0)
        mDataBinding?.refreshView?.refreshableView?.clipToPadding = false
        mDataBinding?.refreshView?.refreshableView?.clipChildren = false

        headerBinding?.hotSchoolView?.mGalaxyBean = createGalaxyBean()
        headerBinding?.hotSchoolView
            ?.mListener = object : HotSchoolView.OnSchoolClickListener {
                override fun onItemClick(bean: CollageBean, position: Int, category: Int?) {
                    val safeCategory = category ?: 0
                    // An id of 0 opens the school list for the category, falling back to category
                    // 0; any other id opens the item's url in the browser.
                    if (bean.id == 0) {
                        IntentLauncher.startSchoolActivity(context, safeCategory.toString() + "", null)
                    } else {
                        BrowserActivity.start(context, bean.url, GalaxyBean())
                    }
                }

                override fun onMoreClick(category: Int?) {
                    // The "more" action does nothing when no category is given.
                    if (category != null) {
                        val safeCategory = category
                        IntentLauncher.startSchoolActivity(context, safeCategory.toString() + "", null)
                    }
                }
            }

        adapter!!.listener = (object : ColumnAdapter.ItemActionListener {
            override fun onFeedClick(bean: DoubleFeedBean, position: Int) {
                openFeedVideo(bean, position, false, false)
                // After a feed click, later requests stop asking for the target card (see
                // updatePhaseParam).
                phaseChanged = true
            }

            override fun onVideoPlay(bean: DoubleFeedBean, position: Int) {
                openFeedVideo(bean, position, true, false)
            }

            override fun onVideoEnd(bean: DoubleFeedBean, position: Int) {
                openFeedVideo(bean, position, false, true)
            }

            override fun onCardClick(card: HMColumnContentBean.DirectionCard, position: Int) {
                // The card is remembered so onEventMainThread can remove it once the guide reports
                // a choice.
                directionCards.add(card)
                IntentLauncher.startSCDirectionGuide(context, false, createGalaxyBean())
            }
        })

        mDataBinding?.refreshView?.refreshableView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            // Starts exposure timing for a feed item when its view attaches, but only while the
            // fragment is visible; the start time is the time of the last request, not the attach
            // time.
            override fun onChildViewAttachedToWindow(view: View) {
                if (!mIsFragmentVisible) {
                    return
                }
                val lp = view.layoutParams
                if (lp is RecyclerView.LayoutParams) {
                    val itemPos = lp.viewLayoutPosition
                    // The layout position is converted with RecyclerViewUtils before it is used as
                    // an index into adapter.dataList.
                    val dataPosition: Int =
                        RecyclerViewUtils.getAdapterPosition(mDataBinding?.refreshView?.refreshableView!!, itemPos)
                    if (adapter != null && dataPosition >= 0) {
                        // The index is checked against itemCount before dataList is read; only
                        // DoubleFeedBean items are tracked.
                        if (dataPosition < adapter!!.itemCount && adapter!!.dataList!![dataPosition] is DoubleFeedBean) {
                            val itemBean = (adapter!!.dataList!![dataPosition] as DoubleFeedBean)
                            // An item that already has a start time keeps it, so re-attaching does
                            // not restart its timing.
                            if (itemBean.evBeginTime <= 0) {
                                itemBean.evBeginTime = mRefreshTime
                            }
                        }
                    }
                }
            }

            // Ends exposure for a feed item as its view leaves the window: a started item produces
            // one EVBean, and the timer is cleared so the same exposure is not reported twice.
            override fun onChildViewDetachedFromWindow(view: View) {
                val lp = view.layoutParams
                if (lp is RecyclerView.LayoutParams) {
                    val itemPos = lp.viewLayoutPosition
                    val dataPosition: Int =
                        RecyclerViewUtils.getAdapterPosition(mDataBinding?.refreshView?.refreshableView!!, itemPos)
                    if (adapter != null && dataPosition >= 0) {
                        if (dataPosition < adapter!!.itemCount && adapter!!.dataList!![dataPosition] is DoubleFeedBean) {
                            val itemBean = (adapter!!.dataList!![dataPosition] as DoubleFeedBean)
                            if (itemBean.evBeginTime > 0) {
                                val bean = createEvBean(itemBean, dataPosition)
                                EVManager.getInstance().addEvent(bean)
                            }
                            itemBean.evBeginTime = 0
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the last cached content for this classifyId at once, so the list is filled before the
     * network answers; a cache without recommended items is ignored.
     */
    fun loadCachedContent() {
        val bean: HMColumnContentBean? =
            AppCache.getHomeClassifyList(classifyId)
        if (bean != null) {
            val hzRecommendList = bean.hzRecommendList
            if (hzRecommendList != null && hzRecommendList.size > 0) {
                // Applied as a refresh, so the cache replaces the list and sets the layout mode.
                applyContent(bean, true)
            }
        }
    }

    /**
     * Turns a content response into list items and passes them to the adapter; init is passed on
     * to setData together with the list. A null bean leaves the list as it is.
     */
    private fun insertData(bean: HMColumnContentBean?, init: Boolean) {
        UiLog.logInfo("HMColumnFragment", "insertDataUpdateUI:")
        val dataList: List<Any>? = buildItemList(bean)
        if (dataList != null) {
            if (adapter != null) {
                adapter!!.setData(dataList, init)
            }
        }
    }

    /**
     * Builds the flat item list in display order: each recommended video, then any module placed
     * after it, then at most one direction card at the end. Returns null for a null bean and an
     * empty list when hzRecommendList is null.
     */
    private fun buildItemList(bean: HMColumnContentBean?): List<Any>? {
        // One timestamp is shared by every item built in this batch.
        val evTime = System.currentTimeMillis()
        if (bean != null) {
            val contentList: MutableList<Any> = ArrayList<Any>()
            val videoList = bean.hzRecommendList
            val modules = bean.homeModuleList
            // The direction card is left out while the header phase selector is on screen.
            val phaseShowing = headerBinding?.phaseView?.visibility == View.VISIBLE
            val showChoose: Boolean = bean.showTargetRes == 1
            if (videoList != null) {
                val m = videoList.size
                for (i in 0 until m) {
                    val video = videoList[i]
                    video.setEVRefreshTime(evTime)
                    video.showPosition = ++mLastShowPos
                    contentList.add(video)
                    if (i == videoList.size - 1) {
                        mLastShowPos = video.showPosition
                    }
                    // Modules are placed only when the column info has no phase list.
                    if (modules != null && CollectionUtils2.isEmpty(columnInfo?.phaseList)) {
                        //根据position判断模块投放的位置
                        for (module in modules) {
                            module.setEVRefreshTime(evTime)
                            // A module follows the video whose "type#id" key equals
                            // module.position; for example, a video of type 2 with id 15 gives
                            // "2#15" and pulls in a module whose position is "2#15". A module that
                            // matches no video is not added.
                            val position = video.type.toString() + "#" + video.id
                            if (position == module.position) {
                                contentList.add(module)
                            }
                        }
                    }
                }
                // The card is added only when the response asks for it (showTargetRes == 1) and
                // the phase view is not showing.
                if (showChoose && !phaseShowing) {
                    //加到最后一个
                    contentList.add(HMColumnContentBean.DirectionCard())
                }
            }

            return contentList
        }
        return null
    }

    /**
     * Does the first load: applies the cache, creates a new ColumnRequester and sends a refresh.
     * It runs only once the binding exists, and only if the caller passes true or the fragment is
     * already visible, so the early call from onCreateView does nothing on a hidden fragment.
     */
    private fun handleVisibilityChange(isVisible: Boolean) {
        if (mDataBinding != null && (isVisible || mIsFragmentVisible)) {
            loadCachedContent()
            presenter = ColumnRequester(this)
            applyPlayback(true)
            GalaxyReporter.reportListRefresh(columnName, "down", "auto", mRefreshType)
        }
    }

    override fun getRecyclerView(): RecyclerView? {
        return mDataBinding?.refreshView?.refreshableView
    }

    override fun getDataList(): List<Any>? {
        // The list is exposed only while the adapter is in TYPE_VIDEO layout mode; in any other
        // mode the result is null.
        return if (adapter?.layoutMode == ColumnAdapter.TYPE_VIDEO) adapter?.dataList else null
    }

    /**
     * Inflates the list header and wires the rank and phase widgets; the binding is stored in
     * headerBinding, which applyColumnInfo and initHeaderFuncs use later.
     */
    private fun createHeaderView(): View {
        headerBinding = DataBindingUtil.inflate<HomeHeaderBinding>(
            LayoutInflater.from(context), R.layout.hm_column_frag_header, null, false
        )
        headerBinding!!.rankView
            .mListener = object : HorizontalRankView.OnRankClickListener {
                override fun onItemClick(bean: CommonCategoryContentBean) {
                    bean.galaxyBean = createGalaxyBean()
                    bean.galaxyBean?.setPm("排行榜")
                    VActionManager.performAction(getActivity(), bean.getActionBean() as IActionBean)
                }
            }
        headerBinding!!.rankView.mGalaxyBean = createGalaxyBean()
        if (null != headerBinding!!.phaseView) {
            headerBinding!!.phaseView.mGalaxyBean = createGalaxyBean()
        }
        if (null != headerBinding!!.phaseView) {
            headerBinding!!.phaseView.mListener = object : HmColumnPhaseView.OnPhaseSelectedListener {
                // A null selection is ignored. A chosen phase is stored, kept in AppCache for
                // users who are logged out, and then a top refresh is started so the next request
                // carries the new phase.
                override fun onPhaseSelected(bean: HMColumnInfoBean.PhaseBean?) {
                    if (bean != null) {
                        mPhaseId = bean.id
                        if (!LoginHelper.isLoggedIn()) {
                            AppCache.setScGuidePhase(mPhaseId.toString() + "")
                        }
                        onResult(true, "")
                    }
                }
            }
        }
        return headerBinding!!.root
    }

    /**
     * Binds the function shortcuts inside the header root; it needs headerBinding, so it must run
     * after createHeaderView.
     */
    private fun initHeaderFuncs() {
        headerFuncAdapter = HeaderFuncAdapter(
            context,
            headerBinding!!.root,
            columnName
        )
        headerFuncAdapter!!.setListener(object : HeaderFuncAdapter.HeaderFuncListener {
            override fun onHeaderFuncClick(item: HeaderFuncBean?, position: Int) {
                // Exceptions from a shortcut action are printed, not passed up, so one bad item
                // cannot crash the click handler.
                try {
                    startHeaderFunc(item, position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Fills or hides the header from column info. A null info, as after an info error, hides all
     * four sections. Otherwise the rank strip, school module and phase view are bound, and the
     * shortcut area is shown only when gkList is not empty.
     */
    private fun applyColumnInfo(info: HMColumnInfoBean?) {
        columnInfo = info
        if (info == null) {
            if (null != headerBinding && null != headerBinding!!.rootLayout) {
                headerBinding!!.rootLayout.visibility = View.GONE
            }
            if (null != headerBinding && null != headerBinding!!.rankView) {
                headerBinding!!.rankView.visibility = View.GONE
            }
            if (null != headerBinding && null != headerBinding!!.hotSchoolView) {
                headerBinding!!.hotSchoolView.visibility = View.GONE
            }
            if (null != headerBinding && null != headerBinding!!.phaseView) {
                headerBinding!!.phaseView.visibility = View.GONE
            }
        } else {
            if (null != headerBinding && null != headerBinding!!.rankView) {
                headerBinding!!.rankView.bindRank(info.rankList)
            }
            if (CollectionUtils2.isEmpty(info.gkList)) {
                if (null != headerBinding && null != headerBinding!!.rootLayout) {
                    headerBinding!!.rootLayout.visibility = View.GONE
                }
            } else {
                if (null != headerBinding && null != headerBinding!!.rootLayout) {
                    headerBinding!!.rootLayout.visibility = View.VISIBLE
                }
                if (headerFuncAdapter != null) {
                    headerFuncAdapter!!.setItems(info.gkList)
                }
            }

            if (null != headerBinding && null != headerBinding!!.hotSchoolView) {
                headerBinding!!.hotSchoolView.bindModule(info.openSDInfo)
            }
            if (null != headerBinding && null != headerBinding!!.phaseView) {
                headerBinding!!.phaseView.bindPhases(info.phaseList)
            }
        }
    }

    /**
     * Tags the shortcut with the column and page before running its action; a null item throws
     * here, and initHeaderFuncs catches it.
     */
    private fun startHeaderFunc(item: HeaderFuncBean?, position: Int) {
        item!!.beanOuterGalaxy = GalaxyBean().setColumn(columnName).setPt("首页")
        VActionManager.performAction(getActivity(), item as IActionBean?)
    }

    /**
     * Reloads the feed from the top and reports the refresh. An empty mRefreshType is reported as
     * "auto" and any other value as "manual", with the type itself; the type then goes back to
     * "pull".
     */
    private fun refreshByPull() {
        applyPlayback(true)
        if (TextUtil.isEmpty(mRefreshType)) {
            GalaxyReporter.reportListRefresh(columnName, "down", "auto", mRefreshType)
        } else {
            GalaxyReporter.reportListRefresh(columnName, "down", "manual", mRefreshType)
        }
        mRefreshType = "pull"
    }

    /**
     * Fetches the next page with the current mNextFn and reports it as a manual upward load.
     */
    private fun loadMoreData() {
        applyPlayback(false)
        GalaxyReporter.reportListRefresh(columnName, "up", "manual", mRefreshType)
        mRefreshType = "pull"
    }

    /**
     * Shared entry for refresh and load-more. It updates the login flag and request time, and on
     * refresh resets the display index and asks for column info before the content request goes
     * out.
     */
    private fun applyPlayback(isRefresh: Boolean) {
        updateNeedLogin()
        // mRefreshTime is the start time that newly attached feed items take for exposure
        // tracking.
        mRefreshTime = System.currentTimeMillis()
        if (isRefresh) {
            //刷新时重置展示位置
            mLastShowPos = -1
        }
        if (isRefresh) {
            if (presenter != null) presenter!!.requestColumnInfo(classifyId, needLogin)
        }
        loadFeedData(isRefresh)
    }

    /**
     * Sends the content request. Because requestCount is reset before updatePhaseParam and raised
     * after the request, a refresh always goes out with requestCount 0, and only the first
     * load-more after it goes out with 1.
     */
    private fun loadFeedData(isRefresh: Boolean) {
        if (isRefresh) {
            requestCount = 0
        }
        updatePhaseParam()
        if (presenter != null) presenter!!.requestColumnContent(
            classifyId,
            isRefresh,
            mNextFn,
            mPhaseId,
            showTargetReq
        )
        UiLog.logInfo(
            "HMColumnFragment",
            "loadFeedData params mClassifyId:$classifyId refresh:$isRefresh mNextFn:$mNextFn mPhaseId:$mPhaseId showTargetReq:$showTargetReq"
        )
        requestCount++
    }

    /**
     * Opens the player for a feed item and logs the click first. fromOnPlay lets the item's next
     * id, when present, replace typeInfo as the starting id. fromVideoEnd asks the player to show
     * the video chooser. Any exception is printed.
     */
    private fun openFeedVideo(model: DoubleFeedBean, position: Int, fromOnPlay: Boolean, fromVideoEnd: Boolean) {
        reportRccEvent(model, position)
        try {
            model.setBeanOuterGalaxy(createGalaxyBean())
            // The outer galaxy bean is tagged with the module, column and page before it is handed
            // to the player.
            if (null != model.getBeanOuterGalaxy()) {
                model.getBeanOuterGalaxy()!!.setPm("信息流")
            }
            if (null != model.getBeanOuterGalaxy()) {
                model.getBeanOuterGalaxy()!!.column = columnName
            }
            if (null != model.getBeanOuterGalaxy()) {
                model.getBeanOuterGalaxy()!!.setPt("首页")
            }
            val bundle: Bundle = Bundle()
            // The item's custom position travels in the bundle, but the player is told not to show
            // it.
            bundle.putLong("custom_position", model.customPosition)
            bundle.putBoolean("show_custom_position", false)
            var pullFid = model.typeInfo
            if (fromOnPlay && !TextUtils.isEmpty(model.getExtNextMid())) {
                pullFid = model.getExtNextMid()!!
            }
            if (fromVideoEnd) {
                bundle.putBoolean("KEY_SHOW_CHOOSE_VIDEO", true)
            }
            FreeVideoActivity.start(
                getActivity() as Context?,
                model.getPid(),
                pullFid,
                -1,
                true,
                false,
                bundle,
                model.getBeanOuterGalaxy()
            )
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    override fun onInfoLoaded(info: HMColumnInfoBean) {
        applyColumnInfo(info)
    }

    override fun onInfoError(code: Int, msg: String?) {
        applyColumnInfo(null)
    }

    /**
     * Handles a content response: ends the loading and refresh indicators, applies the items,
     * stores the next cursor and, on refresh, caches the response as JSON for loadCachedContent.
     */
    override fun onContentLoaded(info: HMColumnContentBean) {
        mDataBinding?.loadingView?.showContent()
        mDataBinding?.refreshView?.onRefreshComplete()
        mDataBinding?.refreshView
            ?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        val refresh: Boolean = info.isRefresh
        applyContent(info, refresh)
        mNextFn = info.nextFn
        // A cursor of 0 marks the end of the list; otherwise the view is set ready to load more at
        // the bottom.
        if (mNextFn == NEXT_FN_EMPTY) {
            mDataBinding?.refreshView?.isReadyAtTop()
        } else {
            mDataBinding?.refreshView?.isReadyAtBottom()
        }
        if (refresh) {
            // An empty list after a refresh switches the footer to the no-more layout.
            if (CollectionUtils2.isEmpty(adapter?.dataList)) {
                mDataBinding?.refreshView?.getFooterText(R.layout.footer_no_more)
                mDataBinding?.refreshView?.resetFooter()
            }
            AppCache.saveHomeClassifyList(classifyId, Gson().toJson(info))
        }
        // Playback scheduling runs last, after the adapter has the new items.
        scheduleVideoPlay(refresh)
    }

    /**
     * Replaces or appends list items. Only a refresh can change the layout mode: displayType 2
     * gives mode 2, and any other value gives mode 1. A non-empty title replaces the header title.
     */
    private fun applyContent(
        info: HMColumnContentBean,
        refresh: Boolean
    ) {
        if (refresh) {
            if (adapter != null) {
                if (info.displayType == 2) {
                    adapter!!.layoutMode = 2
                } else {
                    adapter!!.layoutMode = 1
                }
            }
        }
        insertData(info, refresh)
        if (!TextUtils.isEmpty(info.title)) {
            if (null != headerBinding && null != headerBinding!!.recTitleTv) {
                headerBinding!!.recTitleTv.text = info.title
            }
        }
    }

    /**
     * On a content error the indicators are cleared as for a success; the empty state is shown
     * only if nothing is listed yet, so cached or earlier items stay on screen.
     */
    override fun onContentError(code: Int, msg: String?) {
        mDataBinding?.loadingView?.showContent()
        mDataBinding?.refreshView?.onRefreshComplete()
        mDataBinding?.refreshView
            ?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        mDataBinding?.refreshView?.isReadyAtTop()
        if (CollectionUtils2.isEmpty(adapter?.dataList)) {
            mDataBinding?.loadingView!!.showEmptyState(false)
        }
    }

    /**
     * Decides the needLogin flag sent with the column-info request. It is false once the column
     * phase has been shown. A logged-out user gets true only when no guide phase is stored. A
     * logged-in user always gets true.
     */
    private fun updateNeedLogin() {
        if (AppCache.isScShowedColumnPhase()) {
            needLogin = false
            return
        }
        if (!LoginHelper.isLoggedIn()) {
            needLogin = TextUtils.isEmpty(AppCache.getScGuidePhase())
        } else {
            needLogin = true
        }
    }

    /**
     * Decides whether this request asks for the direction card. It is asked for only when no feed
     * item was clicked, this is the first load-more after a refresh, a logged-out user has no
     * stored direction ids, and enough whole days have passed since the card was last shown.
     */
    private fun updatePhaseParam() {
        if (phaseChanged) {
            showTargetReq = SHOW_PHASE_NONE
            return
        }
        if (requestCount != 1) {
            showTargetReq = SHOW_PHASE_NONE
            return
        }
        if (!LoginHelper.isLoggedIn() && !TextUtils.isEmpty(AppCache.getScGuideDirectionIds())) {
            showTargetReq = SHOW_PHASE_NONE
            return
        }
        val lastChooseDirectionTime =
            AppCache.getScLastShowColumnDirectionTime()
        //判断考试方向可展示的最小时间间隔
        if (lastChooseDirectionTime > 0) {
            val date = TimeFormatUtil.formatDate(lastChooseDirectionTime, "yyyy-MM-dd")
            val day = TimeFormatUtil.daysSince(date)
            if (day < AppCache.getChooseDirectionTimeInterval()) {
                showTargetReq = SHOW_PHASE_NONE
                return
            }
        }
        showTargetReq = 1
    }

    /**
     * Restarts exposure timing for items already on screen when the fragment is shown again.
     */
    override fun onFragShow() {
        super.onFragShow()
        markVisibleEvTime()
    }

    /**
     * Closes every open exposure and sends the batch when the fragment is hidden.
     */
    override fun onFragHidden(startTime: Long) {
        super.onFragHidden(startTime)
        reportVisibleEvents()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onFragVisible() {
        super.onFragVisible()
        // The first time the fragment becomes visible it does the initial load; after that it only
        // restarts exposure timing.
        if (mFirstLoad) {
            handleVisibilityChange(true)
            mFirstLoad = false
        } else {
            markVisibleEvTime()
        }
    }

    /**
     * Same flush as onFragHidden, for when the fragment is gone.
     */
    override fun onFragGone(startTime: Long) {
        super.onFragGone(startTime)
        reportVisibleEvents()
        EVManager.getInstance().sendToGalaxy()
    }

    /**
     * Builds one exposure event for a feed item. It uses traceId as the id, or the exposure start
     * time when there is no traceId. Layout mode 1 gets the auto-play module label and layout type
     * "H"; any other mode gets "D".
     */
    private fun createEvBean(bean: DoubleFeedBean, pos: Int): EVBean {
        val evBean: EVBean = EVBean()
        evBean.column = columnName
        evBean.ids = bean.id
        if (!TextUtils.isEmpty(bean.traceId)) {
            evBean.id = bean.traceId
        } else {
            evBean.id = bean.evBeginTime.toString() + ""
        }
        evBean.offsets = bean.showPosition.toString() + ""
        evBean.types = bean.type.toString() + ""
        if (adapter != null && adapter!!.layoutMode == 1) {
            evBean._pm = "自动播放卡片"
            evBean.layout_types = "H"
        } else {
            evBean._pm = "信息流"
            evBean.layout_types = "D"
        }
        evBean._pt = "首页"
        return evBean
    }

    /**
     * Stamps the current time on every feed item whose layout row is inside the visible range.
     * Data index i sits at layout position i + 1 because of the header, so for first = 3 and last
     * = 6, indices 2 to 5 are stamped.
     */
    private fun markVisibleEvTime() {
        if (CollectionUtils2.isEmpty(adapter?.dataList)) {
            return
        }
        if (null != layoutManager && adapter != null) {
            val first: Int = layoutManager!!.findFirstVisibleItemPosition()
            val last: Int = layoutManager!!.findLastVisibleItemPosition()
            for (i in 0 until adapter!!.dataList!!.size) {
                if (adapter!!.dataList!![i] is DoubleFeedBean) {
                    val itemBean = adapter!!.dataList!![i] as DoubleFeedBean
                    if (first <= i + 1 && last > i) {
                        itemBean.evBeginTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     * Sends an event for every feed item whose exposure has started, whether or not it is on
     * screen, and clears its timer so the item is not reported again.
     */
    private fun reportVisibleEvents() {
        if (CollectionUtils2.isEmpty(adapter?.dataList)) {
            return
        }
        if (adapter != null) {
            for (i in 0 until adapter!!.dataList!!.size) {
                if (adapter!!.dataList!![i] is DoubleFeedBean) {
                    val itemBean: DoubleFeedBean = adapter!!.dataList!![i] as DoubleFeedBean
                    if (itemBean.evBeginTime > 0) {
                        val bean: EVBean = createEvBean(itemBean, i)
                        EVManager.getInstance().addEvent(bean)
                        itemBean.evBeginTime = 0
                    }
                }
            }
        }
    }

    /**
     * Logs a click on a feed item, using the same id fallback and module choice as createEvBean,
     * but without a layout type.
     */
    private fun reportRccEvent(bean: DoubleFeedBean, position: Int) {
        val rccBean: RCCBean = RCCBean()
        rccBean.column = columnName
        rccBean._pt = "首页"
        rccBean.id = bean.id.toString() + ""
        if (!TextUtils.isEmpty(bean.traceId)) {
            rccBean.rid = bean.traceId
        } else {
            rccBean.rid = bean.evBeginTime.toString() + ""
        }
        rccBean.offset = bean.showPosition.toString() + ""
        rccBean.type = bean.getType().toString() + ""
        if (adapter != null && adapter!!.layoutMode == 1) {
            rccBean._pm = "自动播放卡片"
        } else {
            rccBean._pm = "信息流"
        }
        GalaxyReporter.reportRcc(rccBean)
    }

    /**
     * Runs when the guide reports a choice. With neither phase nor target ids set it does nothing.
     * Otherwise every direction card the user tapped is removed from the list, the record is
     * cleared, and the list is refreshed from the top.
     */
    fun onEventMainThread(event: GuideEvent) {
        if (TextUtils.isEmpty(event.phaseIds) && TextUtils.isEmpty(event.targetIds)) {
            return
        }
        if (!CollectionUtils2.isEmpty(directionCards)) {
            val m = directionCards.size
            for (i in 0 until m) {
                if (adapter != null) {
                    val dataList: MutableList<Any>? = adapter!!.dataList
                    dataList?.remove(directionCards[i])
                }
                adapter?.notifyDataSetChanged()
            }
        }
        directionCards.clear()
        // An empty refreshType keeps the current mRefreshType.
        onResult(true, "")
    }

    /**
     * The requester is released before the fragment is torn down.
     */
    override fun onDestroy() {
        if (presenter != null) {
            presenter!!.release()
        }
        super.onDestroy()
    }

    /**
     * Starts a refresh from the top: it keeps a non-empty refreshType for the next report, scrolls
     * to the first row and sets the refresh view to refreshing. initCache is not read here.
     */
    override fun onResult(initCache: Boolean, refreshType: String) {
        if (!TextUtil.isEmpty(refreshType)) mRefreshType = refreshType
        scrollToTop()
        mDataBinding?.refreshView?.setRefreshing()
    }

    fun scrollToTop() {
        if (null != mDataBinding && null != mDataBinding!!.refreshView.refreshableView) {
            val recyclerView = mDataBinding!!.refreshView.refreshableView
            if (null != recyclerView) {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Creates a fresh tracking bean for this page and column on each call, so each consumer gets
     * its own instance to change.
     */
    private fun createGalaxyBean(): GalaxyBean {
        val bean: GalaxyBean = GalaxyBean()
        bean._pt = "首页"
        bean.column = columnName
        return bean
    }


    companion object {
        /**
         * Value of showTargetReq when the direction card is not asked for.
         */
        const val SHOW_PHASE_NONE = 0
        /**
         * Cursor value that means no further page.
         */
        private const val NEXT_FN_EMPTY = 0
    }
}
