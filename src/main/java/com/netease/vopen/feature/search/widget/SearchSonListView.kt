/*
 * Shows one result's child items in a horizontal list, where the code expects a trailing "more"
 * cell at index sonList.size, right after the children. bindSons sets up everything the reports
 * read: the source bean, offset, keyword, searchId and column, and it restarts searchTime. A
 * scroll listener turns dragging the "more" cell into view into one automatic click. Once
 * scrolling stops, it eases the list so that only a fixed strip of that cell stays visible. Child
 * exposures are queued as EVBean through EVManager when children attach, and taps on "more" are
 * reported as an RCCBean built from the source bean.
 */
package com.netease.vopen.feature.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.RecyclerBinding2
import com.netease.vopen.feature.search.adapter.SearchResultAdapter2
import com.netease.vopen.feature.search.beans.SearchResultMenuBean
import com.netease.vopen.feature.search.beans.SearchResultOrganizationBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.GalaxyViewState

/**
 * 搜索结果子列表（SON 类型）。
 * - 横向 RecyclerView
 * - 末尾「更多」：滑动到末尾自动触发点击
 * - 子项曝光上报 EVBean；点击来源上报 RCCBean（layout_type=S）
 */
class SearchSonListView : FrameLayout {

    private var binding: RecyclerBinding2? = null
    private var sonAdapter: SearchResultAdapter2? = null
    private var layoutManager: LinearLayoutManager? = null

    private var sonList: List<SearchResultSonBean>? = null
    /**
     * Set to true by the automatic click and reset at the next idle state, so one drag triggers at
     * most one click.
     */
    private var pendingAutoClick = false
    private var source: Any? = null
    private var offset = 0

    /**
     * Holds the last state seen by onScrollStateChanged. It starts at -1, which matches no
     * RecyclerView state, so nothing counts as dragging before the first change.
     */
    private var scrollState = -1
    /**
     * Width of the "more" cell that is left showing after the idle-state correction.
     */
    private val scrollOffsetPx = DeviceUtil.dpToPxApp(36)

    private var searchTime: Long = System.currentTimeMillis()
    private var column: String = ""
    private var searchId: String = ""
    private var keyword: String? = ""

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.search_sonlist, this, true)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.recyclerView?.layoutManager = layoutManager
        sonAdapter = SearchResultAdapter2()
        binding?.recyclerView?.adapter = sonAdapter

        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingAutoClick = false
                    val last = layoutManager?.findLastVisibleItemPosition() ?: -1
                    // The "more" cell sits right after the children, so its position equals
                    // sonList.size; with 5 children, for example, it is position 5.
                    if (sonList != null && last == sonList!!.size) {
                        val vh = binding?.recyclerView?.findViewHolderForLayoutPosition(last)
                        if (vh is SearchResultAdapter2.MoreViewHolder) {
                            val view = vh.itemView
                            // dx is how much of the "more" cell shows between its left edge and
                            // the list's right edge. Example: width 1080 and left 900 give dx 180.
                            // If scrollOffsetPx is 108, the list scrolls by -72, which moves the
                            // cell's left edge to 972 so that 108 px stay in view. If less than
                            // scrollOffsetPx is showing, the sign flips and the list scrolls
                            // forward instead.
                            val dx = recyclerView.width - view.left
                            binding?.recyclerView
                                ?.smoothScrollBy(-(dx - scrollOffsetPx), 0)
                            pendingAutoClick = false
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only user drags count here, so flings and the settling smooth scroll never fire
                // the automatic click.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val last = layoutManager?.findLastVisibleItemPosition() ?: -1
                    if (sonList != null && last == sonList!!.size) {
                        val vh = binding?.recyclerView?.findViewHolderForLayoutPosition(last)
                        // vh.isInRange() gates the click, and pendingAutoClick stops the click
                        // from repeating while the same drag continues.
                        if (vh is SearchResultAdapter2.MoreViewHolder && !pendingAutoClick && vh.isInRange()) {
                            pendingAutoClick = true
                            vh.itemView.performClick()
                        }
                    }
                }
            }
        })

        // 子项曝光上报（extends EVTimeTracker 的子项进入可视即记录一次）
        binding?.recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val lp = view.layoutParams
                if (lp is RecyclerView.LayoutParams) {
                    val f = lp.viewAdapterPosition
                    if (f < 0) return
                    // This bound check skips positions past getResults(), such as the "more" cell.
                    if (f < (sonAdapter?.getResults()?.size ?: 0)) {
                        val item = sonAdapter?.getResults()?.get(f)
                        // The begin time is stored on the bean, so each child bean is reported
                        // once and reattaching after scrolling back sends nothing.
                        if (item is EVTimeTracker && item.getEVBeginTime() <= 0) {
                            item.setEVBeginTime(System.currentTimeMillis())
                            EVManager.getInstance().addEvent(
                                buildSonEvent(item, f)
                            )
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) = Unit
        })
    }

    /** 设置点击监听（子项 / 更多） */
    fun setOnSonListClickListener(listener: SearchResultAdapter2.ResultClickListener?) {
        sonAdapter?.setListener(object : SearchResultAdapter2.ResultClickListener {
            override fun onItemClick(sonBean: SearchResultSonBean, position: Int) {
                // The child position is not passed on. The listener receives this view's offset
                // from bindSons, which is the same for every child.
                listener?.onItemClick(sonBean, offset)
            }

            // This runs for real taps and for the automatic click alike, so both send a source
            // report.
            override fun onMoreClick() {
                listener?.onMoreClick()
                reportSourceClick()
            }
        })
    }

    fun bindSons(
        sons: List<SearchResultSonBean>?,
        keyword: String?,
        searchId: String,
        column: String,
        source: Any?,
        offset: Int
    ) {
        searchTime = System.currentTimeMillis()
        this.keyword = keyword
        this.searchId = searchId
        this.column = column
        this.source = source
        this.offset = offset
        // Stored even when empty, because the scroll listener compares positions against this
        // list's size.
        sonList = sons

        // The fields above are updated before this check, so an empty bind still replaces the
        // source and offset. The adapter keeps its old results while the view is hidden.
        if (sons.isNullOrEmpty()) {
            binding?.root?.visibility = GONE
            return
        }
        binding?.root?.visibility = VISIBLE
        sonAdapter?.setResults(sons)
    }

    private fun buildSonEvent(item: SearchResultSonBean, position: Int): EVBean {
        val e = EVBean()
        e.column = column
        e.id = searchTime.toString()
        e._pt = "搜索结果页"
        e.keyword = keyword
        e.searchid = searchId
        // Stays null when clientCommonType is null.
        e.types = item.clientCommonType?.toString()
        e.pay_types = "free"
        e.layout_types = "S"
        // Example: offset 3 and child position 1 give "3_1".
        e.offsets = offset.toString() + "_" + position
        // Without a source the event goes out with ids unset, and a source of any other type also
        // leaves ids unset. Example: a subscribe source with subscribeId 42 and a child with
        // typeId 7 give "42_7".
        val s = source ?: return e
        when (s) {
            is SearchResultOrganizationBean -> e.ids = s.contentId.toString() + "_" + item.typeId
            is SearchResultSubscribeBean -> e.ids = s.subscribeId.toString() + "_" + item.typeId
            is SearchResultMenuBean -> e.ids = s.getContentIdKt().toString() + "_" + item.typeId
        }
        return e
    }

    private fun reportSourceClick() {
        try {
            // No source means no report is sent.
            val s = source ?: return
            val r = RCCBean()
            // Unlike the exposure event, rid here comes from the source's refreshTime, not
            // searchTime. A source of any other type is still reported, with id, rid and type
            // unset.
            when (s) {
                is SearchResultOrganizationBean -> {
                    r.id = s.contentId.toString()
                    r.rid = s.refreshTime.toString()
                    r.type = s.type
                }
                is SearchResultSubscribeBean -> {
                    r.id = s.subscribeId.toString()
                    r.rid = s.refreshTime.toString()
                    r.type = s.type
                }
                is SearchResultMenuBean -> {
                    r.id = s.getContentIdKt().toString()
                    r.rid = s.refreshTime.toString()
                    r.type = s.type.toString()
                }
            }
            r.column = column
            r.offset = offset.toString()
            r.pay_type = GalaxyViewState.TYPE_FREE
            r.layout_type = "S"
            r._pt = "搜索结果页"
            r.searchid = searchId
            r.keyword = keyword
            GalaxyReporter.reportRcc(r)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
