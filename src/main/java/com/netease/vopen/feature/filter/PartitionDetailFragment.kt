/*
 * Shows one content partition: a header with a classify grid and a horizontal rank list, above a
 * two-column feed that pages by a server cursor. ContentViewModel loads the header info and the
 * feed pages and publishes them through two LiveData streams. The observers in initViews bind
 * those results into the header and the adapter. Item exposure is timed by stamping evBeginTime on
 * beans as views attach or the fragment shows, and reporting EVBeans to EVManager as they detach
 * or the fragment hides. Clicks report RCC events and launch actions carrying a GalaxyBean built
 * from the fragment's current page type and column.
 */
package com.netease.vopen.feature.filter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.beans.IActionBean
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.databinding.FilterBinding
import com.netease.vopen.databinding.RefreshLoadingBinding
import com.netease.vopen.feature.filter.bean.ContentClassifyBean
import com.netease.vopen.feature.filter.bean.PartitionInfoBean
import com.netease.vopen.feature.filter.request.ContentViewModel
import com.netease.vopen.feature.filter.school.ContentClassifyAdapter2
import com.netease.vopen.feature.filter.view.HorizontalRankView
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.home.card.DoubleFeedAdapter
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

/**
 * 分区详情页面
 */
class PartitionDetailFragment : BaseRecyclerViewFragmentKt<Any>() {

    //分区id
    var partitionId = 0
        /**
         * Set only from the fragment arguments in initViews, then sent as the partition key for
         * both info and content requests.
         */
        private set
    //数据
    private var viewModel: ContentViewModel? = null
    /**
     * Backs the header classify grid; the span lookup and bindPartitionInfo both branch on its
     * item count.
     */
    private var filterAdapter: ContentClassifyAdapter2? = null

    /**
     * Bound to the fragment root in initListeners; the content observer uses it only to switch the
     * pull direction once paging ends or fails.
     */
    private var listBinding: RefreshLoadingBinding? = null
    /**
     * Set when getHeaderView inflates the header; every use is null-safe, so header setup is
     * skipped while it is still null.
     */
    private var headerBinding: FilterBinding? = null

    /**
     * 加载更多标志
     */
    private var offset = 0
    private var cache: HashMap<Any, Any>? = null
    //当前分区名称
    private var partitionName = ""

    /**
     * Sets up the feed list padding, the header classify grid and its click handling, and the
     * exposure listeners on both lists.
     */
    override fun initListeners() {
        super.initListeners()
        listBinding = rootView?.let { DataBindingUtil.bind<RefreshLoadingBinding>(it) }
        // 11dp side padding with clipping off lets cards scroll into the padding instead of being
        // cut at its edge.
        recyclerView.setPadding(DeviceUtil.dpToPxApp(11), 0, DeviceUtil.dpToPxApp(11), 0)
        recyclerView.setClipToPadding(false)
        recyclerView.setClipChildren(false)
        //设置头部分类网格
        val manager = CommonGridLayoutManager(context, 2)
        // With span count 2 and horizontal orientation, the spans are rows, so the grid scrolls
        // sideways in one or two rows.
        manager.setOrientation(RecyclerView.HORIZONTAL)
        // More than 7 classifies gives each cell one span, making two rows (8 items give 4 columns
        // of 2); 7 or fewer makes each cell fill both spans, so they sit in one row.
        manager.setSpanSizeLookup(object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val size = filterAdapter?.items?.size ?: 0
                return if (size > 7) 1 else 2
            }
        })
        headerBinding?.filterRecycleView?.setLayoutManager(manager)
        headerBinding?.filterRecycleView?.setItemAnimator(null)
        // context!! throws if the fragment is not attached when listeners are set up.
        filterAdapter = ContentClassifyAdapter2(context!!, null)
        // The RCC is reported before launching the filter page, using the exposure time already
        // stamped on the bean.
        filterAdapter!!.setOnContentClassifyClickListener(object : ContentClassifyAdapter2.OnContentClassifyClickListener {
            override fun onClassifyClick(bean: ContentClassifyBean, i: Int) {
                reportClassifyRcc(bean, i)
                IntentLauncher.startContentFilterFromJson(getContext(), bean.typeInfo, buildGalaxyBean())
            }
        })
        headerBinding?.filterRecycleView?.setAdapter(filterAdapter)

        // Feed exposure: attach stamps the refresh time only when no start time is set, and detach
        // reports and clears it, so one exposure spans one attach-to-detach window.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val layoutParams = view.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    val position = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutParams.viewLayoutPosition)
                    val adapter = this@PartitionDetailFragment.adapter
                    if (adapter != null && position >= 0 && position < adapter.itemCount) {
                        val feed = adapter.getItem(position)
                        if (feed is DoubleFeedBean) {
                            //赋值 evBeginTime
                            val bean = adapter.getItem(position) as DoubleFeedBean
                            if (bean.evBeginTime <= 0) {
                                bean.evBeginTime = mRefreshTime
                            }

                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val lp = view.layoutParams
                if (lp is RecyclerView.LayoutParams) {
                    val position = RecyclerViewUtils.getAdapterPosition(recyclerView, lp.viewLayoutPosition)
                    // Bounds are checked against dataList here, while attach checks against the
                    // adapter's item count.
                    if (position >= 0 && position < dataList!!.size) {
                        val feed = dataList!!
                        if (feed[position] is DoubleFeedBean) {
                            val bean = feed[position] as DoubleFeedBean
                            if (bean.evBeginTime > 0) {
                                //事件上报
                                val evBean = buildDoubleFeedEvBean(bean, position)
                                EVManager.getInstance().addEvent(evBean)
                            }
                            // Cleared even when nothing was reported, so the next attach starts a
                            // fresh window.
                            bean.evBeginTime = 0
                        }
                    }
                }
            }
        })

        // Classify exposure is reported at once on first attach; the start time then stays
        // nonzero, so the same bean is not reported again.
        headerBinding?.filterRecycleView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val layoutParams = view.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    val position = RecyclerViewUtils.getAdapterPosition(headerBinding?.filterRecycleView, layoutParams.viewLayoutPosition)
                    if (filterAdapter != null && position >= 0 && position < filterAdapter!!.itemCount) {
                        val feed = filterAdapter!!.getItem(position)
                        if (feed is ContentClassifyBean) {
                            val item = filterAdapter!!.getItem(position) as ContentClassifyBean
                            //首次曝光
                            if (item.evBeginTime <= 0) {
                                item.evBeginTime = mRefreshTime
                                //产生事件
                                val evBean = buildClassifyEvBean(item, position)
                                EVManager.getInstance().addEvent(evBean)

                            }

                        }
                    }
                }
            }

            // Classify items need no detach handling since their exposure is sent on attach.
            override fun onChildViewDetachedFromWindow(view: View) {

            }
        })


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh gestures are limited to the top edge.
        refreshView?.mode = PullToRefreshBase.Mode.PULL_FROM_START
    }

    /**
     * The DoubleFeedAdapter is cast to the base adapter type; item clicks route to
     * openDoubleFeedItem.
     */
    override fun createAdapter(): BaseRecyclerAdapter<Any> {
        return DoubleFeedAdapter(context!!).apply {
            setOnItemClickListener(object : DoubleFeedAdapter.OnDoubleFeedClickListener {
                override fun onItemClick(tedContentBean: DoubleFeedBean, i: Int) {
                    openDoubleFeedItem(tedContentBean, i)
                }
            })
        } as BaseRecyclerAdapter<Any>
    }

    override fun createLayoutManager(): androidx.recyclerview.widget.RecyclerView.LayoutManager {
        // Two spans give the two-column feed.
        return CommonGridLayoutManager(context, 2)
    }

    override fun initViews() {
        // arguments!! throws if the fragment was created without arguments; a missing name
        // defaults to empty.
        arguments!!.let {
            partitionId = it.getInt("key_partition_id")
            partitionName = it.getString("key_partition_name", "")
        }
        //设置分区详情标题
        updateTitle(partitionName)
        //初始化ViewModel
        viewModel = ContentViewModel().apply {
            // Handles each content page response, success or failure.
            contentLiveData.observe(viewLifecycleOwner, Observer { b ->
                ///精选内容为分页加载
                refreshView!!.onRefreshComplete()
                refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                loadingView!!.hideLoading()
                if (b.isSuccess) {
                    val data = b.data
                    if (data != null) {
                        //判断是否需是下拉刷新,如果是则清空原数据
                        val refresh = data.isRefresh
                        // A refresh response replaces the list, so old items are dropped before
                        // the new page is added.
                        if (refresh) {
                            dataList?.clear()
                            adapter?.notifyDataSetChanged()
                        }
                        // The refresh flag tells the adapter whether to replace or append the new
                        // items.
                        adapter?.updateData(data.hzRecommendList, refresh)
                        headerBinding?.recTitle?.text = data.title
                        //判断是否已经加载全部, nextFn=0 已经加载完全部
                        offset = data.nextFn
                        if (offset == 0) {
                            listBinding?.refreshView?.isReadyAtTop()
                        } else {
                            listBinding?.refreshView?.isReadyAtBottom()
                        }
                        //显示空界面没有内容
                        if (CollectionUtils2.isEmpty(dataList)) {
                            refreshView!!.getFooterText(R.layout.footer_no_more)
                            refreshView!!.resetFooter()
                        }
                        // statusText becomes non-empty here, which makes onLoadData treat later
                        // loads as follow-ups; even a final cursor of 0 is stored as "0", not
                        // empty.
                        statusText = offset.toString()
                    } else {
                        // A success with no payload stops further paging.
                        listBinding?.refreshView?.isReadyAtTop()
                    }
                } else {
                    //处理异常
                    onRequestError()
                    refreshView!!.onRefreshComplete()
                    refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                    if (CollectionUtils2.isEmpty(dataList)) {
                        loadingView!!.showEmptyState(false)
                    }
                    refreshView!!.isReadyAtTop()
                }
            })
            // A null info payload hides the whole header in bindPartitionInfo.
            partitionLiveData.observe(viewLifecycleOwner, Observer { b ->
                bindPartitionInfo(b.data)
            })
        }
        reload(true)
    }

    /**
     * Only a PartitionDetailActivity host gets the title; any other host ignores it.
     */
    private fun updateTitle(partitionName: String) {
        val activity = getActivity()
        if (activity is PartitionDetailActivity) {
            activity.updateTitle(partitionName)
        }
    }


    /**
     * Inflates the header and wires rank clicks to actions tagged with the "排行榜" page module.
     */
    override fun getHeaderView(): View? {
        headerBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.partition_info_header, null, false)
        headerBinding!!.horizontalRankView.mListener = object : HorizontalRankView.OnRankClickListener {
            override fun onItemClick(bean: CommonCategoryContentBean) {
                bean.galaxyBean = buildGalaxyBean()
                bean.galaxyBean?.pm = "排行榜"
                VActionManager.performAction(activity, bean.getActionBean())
            }
        }
        headerBinding!!.horizontalRankView.mGalaxyBean = buildGalaxyBean()
        return headerBinding!!.root
    }

    /**
     * 绑定分区信息
     *
     * @param bean 分区信息
     */
    private fun bindPartitionInfo(bean: PartitionInfoBean?) {
        // The classify area shows only when the list is non-empty; its height and indicator follow
        // the same 7-item split as the span lookup.
        if (bean != null && !CollectionUtils2.isEmpty(bean.classifyList)) {
            headerBinding?.filterLayout?.visibility = View.VISIBLE
            filterAdapter?.updateData(bean.classifyList as List<ContentClassifyBean>, true)
            val size = filterAdapter?.items?.size ?: 0
            // For 8 or more items the two-row layout uses 87dp, for 7 or fewer the single row uses
            // 40dp.
            if (size > 7) {
                headerBinding?.filterIv1?.visibility = View.GONE
                headerBinding?.filterIv2?.visibility = View.VISIBLE
                val layoutParams = headerBinding?.filterLayout?.layoutParams
                layoutParams?.height = DeviceUtil.dpToPxApp(87)
            } else {
                headerBinding?.filterIv1?.visibility = View.VISIBLE
                headerBinding?.filterIv2?.visibility = View.GONE
                val layoutParams = headerBinding?.filterLayout?.layoutParams
                layoutParams?.height = DeviceUtil.dpToPxApp(40)
            }
        } else {
            headerBinding?.filterLayout?.visibility = View.GONE
        }
        // The rank list is bound whenever info exists, even if the classify area is hidden.
        if (bean == null) {
            headerBinding?.root?.visibility = View.GONE
        } else {
            headerBinding?.root?.visibility = View.VISIBLE
            headerBinding?.horizontalRankView?.bindRank(bean.rankList)
        }
    }

    override fun onRefresh() {
        // Resetting the cursor makes the next request fetch the first page.
        offset = 0
        reload(true)
    }

    override fun onLoadMore() {
        // Keeps the cursor from the last response, so the next page continues from it.
        reload(false)
    }

    override fun onLoadData() {
        // In this class statusText is only set by a good content response, so this is true until
        // the first page arrives; partition info is fetched only then.
        val isInit = TextUtils.isEmpty(statusText)
        if (isInit) {
            viewModel!!.loadPartitionInfo(partitionId)
        }
        // offset is the nextFn from the last response and is sent as the paging cursor. A refresh
        // resets it to the first page; the observer clears the list when the response is flagged
        // as a refresh.
        viewModel!!.loadContents(partitionId.toString(), isInit, offset)
    }

    override fun onFragShow() {
        // Restamps visible feed items since the previous hide cleared their start times.
        super.onFragShow()
        markVisibleEvBegin()
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        // Open exposures are queued first, then the queued events are sent together.
        reportAndResetEvTime()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Reports the click, then performs the item's action with a GalaxyBean tagged "信息流"; any
     * exception from the action is caught and printed.
     */
    private fun openDoubleFeedItem(bean: DoubleFeedBean, position: Int) {
        //跳转上报
        reportDoubleFeedRcc(bean, position)
        try {
            bean.beanOuterGalaxy = buildGalaxyBean()
            bean.beanOuterGalaxy?.pm = "信息流"
            VActionManager.performAction(activity, bean as IActionBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportDoubleFeedRcc(bean: DoubleFeedBean, position: Int) {
        val rcc = RCCBean()
        rcc.column = getFragOuterColumn()
        rcc._pt = getFragCurrentPt()
        rcc.id = bean.id
        // Falls back to the exposure start time when the item has no trace id, matching the id in
        // buildDoubleFeedEvBean.
        rcc.rid = if (TextUtils.isEmpty(bean.traceId)) bean.evBeginTime.toString() else bean.traceId
        rcc.offset = position.toString()
        rcc.type = bean.type.toString()
        rcc._pm = "信息流"
        GalaxyReporter.reportRcc(rcc)
    }

    /**
     * 构建双列item曝光事件
     */
    private fun buildDoubleFeedEvBean(bean: DoubleFeedBean, offset: Int): EVBean {
        // The feed position is sent as the offset and "D" marks the two-column layout.
        val evBean = EVBean()
        evBean.column = getFragOuterColumn()
        evBean.ids = bean.id
        evBean.id = if (TextUtils.isEmpty(bean.traceId)) bean.evBeginTime.toString() else bean.traceId
        evBean.offsets = offset.toString()
        evBean.types = bean.type.toString()
        evBean._pm = "信息流"
        evBean.layout_types = "D"
        evBean._pt = getFragCurrentPt()
        return evBean
    }

    /**
     * 构建分类导航区域曝光
     */
    private fun buildClassifyEvBean(bean: ContentClassifyBean, offset: Int): EVBean {
        // The exposure start time serves as the event id, the same value reportClassifyRcc sends
        // as rid; "H" marks the horizontal grid.
        val evBean = EVBean()
        evBean.column = getFragOuterColumn()
        evBean.ids = bean.id.toString()
        evBean.id = bean.evBeginTime.toString()
        evBean.offsets = offset.toString()
        evBean.types = bean.clientType.toString()
        evBean._pm = "分类跳转模块"
        evBean.layout_types = "H"
        evBean._pt = getFragCurrentPt()
        return evBean
    }

    /**
     * 分类导航区域RCC
     */
    private fun reportClassifyRcc(bean: ContentClassifyBean, offset: Int) {
        //上报Rcc
        val rcc = RCCBean()
        // Same column, page type and module as the classify exposure, so the click can be paired
        // with it.
        rcc.column = getFragOuterColumn()
        rcc.id = bean.id.toString()
        rcc.rid = bean.evBeginTime.toString()
        rcc.offset = offset.toString()
        rcc.type = bean.clientType.toString()
        rcc._pm = "分类跳转模块"
        rcc._pt = getFragCurrentPt()
        GalaxyReporter.reportRcc(rcc)
    }

    /**
     * 标记item 曝光开始的时间
     */
    private fun markVisibleEvBegin() {
        // An empty list has nothing to stamp.
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }

        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            // Layout positions are mapped to adapter positions so they compare with dataList
            // indexes.
            val firstVisibleItem = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutManager.findFirstVisibleItemPosition())
            val lastVisibleItem = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutManager.findLastVisibleItemPosition())
            //遍历可见内容
            val len = dataList!!.size
            // Every entry is scanned, but only DoubleFeedBeans in the visible range are stamped;
            // with first 2 and last 5, items 2 to 5 get the current time.
            for (i in 0 until len) {
                if (dataList!![i] is DoubleFeedBean) {
                    val `object` = dataList!![i] as DoubleFeedBean
                    if (firstVisibleItem <= i && lastVisibleItem >= i) {
                        `object`.evBeginTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     * 上报和清空时间
     */
    private fun reportAndResetEvTime() {
        // Same reporting as the feed detach listener, applied to every item whose exposure is
        // still open.
        if (CollectionUtils2.isEmpty(dataList)) {
            return
        }
        val len = dataList!!.size
        for (i in 0 until len) {
            if (dataList!![i] is DoubleFeedBean && dataList!![i] is DoubleFeedBean) {
                val bean = dataList!![i] as DoubleFeedBean
                // Only started exposures are reported, each with its list index as the offset,
                // then cleared so they are not sent twice.
                if (bean.evBeginTime > 0L) {
                    val evBean = buildDoubleFeedEvBean(bean, i)
                    EVManager.getInstance().addEvent(evBean)
                    //复位
                    bean.evBeginTime = 0L
                }
            }
        }
    }

    /**
     * A fresh bean per call means the pm set by callers on their copy does not leak into other
     * events.
     */
    private fun buildGalaxyBean(): GalaxyBean {
        val bean = GalaxyBean()
        bean._pt = getFragCurrentPt()
        bean.column = getFragOuterColumn()
        return bean
    }


    override fun getLayoutId() = R.layout.frag_partition_detail
    override fun hasHeaderView() = true


    /**
     * Empties the map when it exists.
     */
    private fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    companion object
}
