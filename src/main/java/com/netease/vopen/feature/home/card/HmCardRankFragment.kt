/*
 * Loads one rank card's list page by page through CardRankViewModel, fills the header view and the
 * activity's header, and reports exposures and clicks. initViews reads the arguments, observes
 * rankData and starts loading. onLoadData passes statusText as the paging cursor, and
 * applyRankDetail either replaces the list or appends to it, then stores the next cursor. Scroll
 * events turn the header's scrolled fraction into the activity's title bar alpha. Attached rows
 * are stamped with mRefreshTime and queued to EVManager, and the queue is flushed in
 * onDestroyView.
 */
package com.netease.vopen.feature.home.card

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.feature.home.card.rank.RankListAdapter
import com.netease.vopen.feature.home.beans.CardRankDetailBean
import com.netease.vopen.feature.home.data.CardRankViewModel
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

class HmCardRankFragment : BaseRecyclerViewFragmentKt<CommonCategoryContentBean>() {

    private var headerView: RankHeaderView? = null
    private var viewModel: CardRankViewModel? = null
    private var moduleId = 0
    private var moduleType = 0
    /**
     * The default of 1 matches the default used when card_type is missing from the arguments.
     */
    private var cardType = 1
    private var cardRankDetail: CardRankDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_hm_card_rank
    }


    override fun hasHeaderView(): Boolean {
        return true
    }

    /**
     * headerView is kept so that the scroll listener can read its headerHeight.
     */
    override fun getHeaderView(): View? {
        headerView = context?.let { RankHeaderView(it) }
        return headerView?.getRootView()
    }

    override fun initListeners() {
        super.initListeners()
        // Pull-to-refresh is turned off, which is why onRefresh is empty, and only load-more can
        // fetch pages.
        refreshView?.setMode(PullToRefreshBase.Mode.DISABLED)
        // The footer, like the rows, lies on the page's white, so dragged up it covers the header picture.
        (refreshView?.getFooterText(R.layout.footer_no_more)?.parent as? View)?.setBackgroundResource(android.R.color.white)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity is HmCardRankActivity) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val scrollOffset = computeScrollOffset(layoutManager)
                    val headerHeight = headerView?.headerHeight ?: 0
                    // A height of 0, meaning not yet measured or no header, skips the update and
                    // avoids dividing by zero. With a header height of 400, an offset of 100 gives
                    // alpha 0.25, and any offset of 400 or more gives 1.
                    if (headerHeight > 0) {
                        if (scrollOffset >= headerHeight) {
                            val act = activity as HmCardRankActivity
                            act.updateTitleBarAlpha(1.0f)
                        } else {
                            val alpha = scrollOffset * 1.0f / headerHeight
                            (activity as HmCardRankActivity).updateTitleBarAlpha(alpha)
                        }
                    }
                }
            }
        })
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            // Reports an exposure event the first time an item is attached after a refresh
            override fun onChildViewAttachedToWindow(view: View) {
                val params = view.layoutParams
                if (params is RecyclerView.LayoutParams) {
                    val layoutPosition = params.viewLayoutPosition
                    // The layout position is converted to an index into dataList before the bounds
                    // check.
                    val dataPosition = RecyclerViewUtils.getAdapterPosition(recyclerView, layoutPosition)
                    if (!CollectionUtils2.isEmpty(dataList)) {
                        val size = dataList!!.size
                        if (dataPosition in 0 until size) {
                            val contentBean = dataList!![dataPosition]
                            // The stamp marks the bean as reported, so the same bean attaching
                            // again does not queue a second event.
                            if (contentBean.evRefreshTime <= 0L) {
                                contentBean.evRefreshTime = mRefreshTime
                                EVManager.getInstance().addEvent(buildEvBean(contentBean, dataPosition))
                            }
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Change animations are turned off so that updated rows are rebound in place without a
        // crossfade.
        if (recyclerView.itemAnimator != null) {
            recyclerView.itemAnimator!!.changeDuration = 0L
            val animator = (recyclerView.itemAnimator as SimpleItemAnimator?)!!
            animator.supportsChangeAnimations = false
        }
    }

    // Scroll offset estimated from the first visible item, assuming equal item heights
    private fun computeScrollOffset(layoutManager: LinearLayoutManager): Int {
        // For example, when the first visible position is 2, the item height is 300 and the top is
        // -50, the result is 2*300+50 = 650.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition)
        val itemHeight = firstVisibleItem!!.height
        return (firstVisibleItemPosition) * itemHeight - firstVisibleItem.top
    }

    override fun initViews() {
        arguments?.run {
            // Missing ints default to 0, except card type, which defaults to 1.
            moduleId = getInt(HmCardRankActivity.PARAMS_MODULE_ID)
            moduleType = getInt(HmCardRankActivity.PARAMS_MODULE_TYPE)
            cardType = getInt(HmCardRankActivity.PARAMS_CARD_TYPE, 1)
        }
        viewModel = CardRankViewModel()
        // Failed results only stop the loading indicators and mark the load finished with
        // LoadResult.SU, and the list is left untouched.
        viewModel?.rankData?.observe(viewLifecycleOwner, Observer {
            hideLoading()
            refreshView?.onRefreshComplete()
            refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
            if (it.isSuccess) {
                applyRankDetail(it.data, it.cursor)
            }
        })
        // reload(true) here and reload(false) in onLoadMore are the two load triggers, and
        // onLoadData sends the current statusText as the cursor.
        reload(true)
    }


    /**
     * statusText doubles as the paging cursor. When it is empty, the list is cleared and replaced.
     * For example, the first load returns cursor "c2", which enables load-more, and the next load
     * sends "c2" and appends. A null cursor is stored as "", which shows the no-more footer.
     */
    private fun applyRankDetail(data: CardRankDetailBean?, cursor: String?) {
        if (data != null) {
            // Each response sets a new mRefreshTime, and rows attached after that are stamped with
            // it.
            mRefreshTime = System.currentTimeMillis()
            cardRankDetail = data
            if (activity is HmCardRankActivity) {
                (activity as HmCardRankActivity).setData(cardRankDetail)
            }
            updateHeaderInfo()
            if (TextUtils.isEmpty(statusText)) {
                dataList?.clear()
            }
            updateData(data.moduleContent, TextUtils.isEmpty(statusText))
            statusText = cursor ?: ""
            if (TextUtils.isEmpty(statusText)) {
                setupNoMoreFooter()
            } else {
                refreshView?.enableLoadMore()
            }
        }
    }

    private fun updateHeaderInfo() {
        if (activity is HmCardRankActivity) {
            val act = activity as HmCardRankActivity
            act.updateHeader(cardRankDetail?.moduleName, cardRankDetail?.imgUrl)
        }
        headerView?.bindTexts(cardRankDetail?.moduleName, cardRankDetail?.description)
    }

    override fun createAdapter(): BaseRecyclerAdapter<CommonCategoryContentBean> {
        // context!! requires the fragment to be attached when the adapter is created.
        return RankListAdapter(context!!).apply {
            listener = object : RankListAdapter.OnItemClickListener {
                override fun onItemClick(tedContentBean: CommonCategoryContentBean, i: Int) {
                    this@HmCardRankFragment.onItemClick(tedContentBean, i)
                }
            }
        }
    }


    private fun onItemClick(bean: CommonCategoryContentBean, position: Int) {
        // Any exception from building or performing the action is caught and printed, and in that
        // case the click report is skipped.
        try {
            val actionBean = bean.getActionBean()
            actionBean.beanOuterGalaxy = GalaxyBean().setColumn(fragOuterColumn).setPm(bean.moduleTitle).setPt(fragCurrentPt)
            VActionManager.performAction(getActivity(), actionBean)
            reportRccItem(bean, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onLoadMore() {
        reload(false)
    }

    override fun onLoadData() {
        viewModel?.loadCardRank(moduleId, moduleType, cardType, statusText)
    }

    override fun onRefresh() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Queued exposure events are sent when the view is destroyed.
        EVManager.getInstance().sendToGalaxy()
    }

    private fun buildEvBean(bean: CommonCategoryContentBean, position: Int): EVBean {
        val evBean: EVBean = EVBean()
        // A null moduleName ends the column with "null".
        evBean.column = "首页推荐卡片::" + cardRankDetail?.moduleName
        evBean.ids = bean.getContentIdKt()
        evBean.offsets = position.toString()
        // The event id is the stamp set on attach, and offsets holds the data position.
        evBean.id = bean.evRefreshTime.toString()
        evBean.types = bean.getTypeKt().toString()
        evBean._pt = fragCurrentPt
        evBean.layout_types = "D"
        return evBean
    }

    private fun reportRccItem(bean: CommonCategoryContentBean, position: Int) {
        val rccBean = RCCBean()
        rccBean.column = "首页推荐卡片::" + cardRankDetail?.moduleName
        rccBean.id = bean.getContentIdKt()
        rccBean.offset = position.toString()
        // rid uses refreshTime, which is a different field from the evRefreshTime used in exposure
        // events.
        rccBean.rid = bean.refreshTime.toString()
        rccBean.type = bean.getTypeKt().toString()
        rccBean.layout_type = "D"
        rccBean._pt = fragCurrentPt
        GalaxyReporter.reportRcc(rccBean)
    }
}
