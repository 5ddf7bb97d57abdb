/*
 * Shows the search result header, which is a horizontal strip of query labels above a horizontal
 * strip of sort options; each strip is hidden when its list is null or empty. bindResults fills
 * both adapters and restarts searchTime. That time then stamps every label exposure (an EVBean
 * queued through EVManager) and every label click (an RCCBean) until the next bind.
 * setSearchParams supplies the column and searchId those reports carry. Label exposures come from
 * child-attach callbacks on the label RecyclerView and label clicks from the adapter listener,
 * while picking a sort calls the caller's listener and then sends an ENTRYX report tagged with the
 * sort name.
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
import com.netease.vopen.databinding.SearchResultHeaderBindingBase
import com.netease.vopen.feature.search.adapter.SearchLabelAdapter
import com.netease.vopen.feature.search.adapter.SearchSortTypeAdapter
import com.netease.vopen.feature.search.beans.SearchQueryLabelBean
import com.netease.vopen.feature.search.beans.SearchSortTypeBean
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean

/**
 * 搜索结果页 Header：标签条 + 排序栏。
 * - 标签条：SearchLabelAdapter，lab_name 进 exts。
 * - 排序栏：SearchSortTypeAdapter。
 */
class SearchResultHeaderLayout : FrameLayout {

    private var binding: SearchResultHeaderBindingBase? = null
    private var labelAdapter: SearchLabelAdapter? = null
    private var sortAdapter: SearchSortTypeAdapter? = null

    /**
     * Time of the latest bindResults. It is sent as the exposure id and the click rid, so all
     * reports from one binding share the same value.
     */
    private var searchTime: Long = System.currentTimeMillis()
    private var column: String = ""
    private var searchId: String = ""
    private var keyword: String? = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // initViews must run before setupListeners. setupListeners reaches labelAdapter and
        // binding through safe calls, so if they were still null the listeners would be skipped
        // without any error.
        initViews()
        setupListeners()
    }

    /**
     * Until this is called, exposure and click reports carry the initial column and searchId
     * values.
     */
    fun setSearchParams(searchId: String, column: String) {
        this.searchId = searchId
        this.column = column
    }

    private fun initViews() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.search_result_header, this, true
        )
        binding?.labelRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        labelAdapter = SearchLabelAdapter()
        binding?.labelRecycler?.adapter = labelAdapter

        binding?.sortRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        sortAdapter = SearchSortTypeAdapter()
        binding?.sortRecycler?.adapter = sortAdapter
    }

    private fun setupListeners() {
        labelAdapter?.setOnLabelClickListener(object : SearchLabelAdapter.OnLabelClickListener {
            override fun onLabelClick(data: SearchQueryLabelBean, position: Int) {
                reportLabelClick(data, position)
            }
        })

        // 曝光：使用 EVTimeTracker 子项进入可视时记录
        binding?.labelRecycler?.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val lp = view.layoutParams
                if (lp is RecyclerView.LayoutParams) {
                    // A child whose adapter position is negative, such as while the adapter has
                    // pending changes, has no bean to report and is skipped.
                    val f = lp.viewAdapterPosition
                    if (f < 0) {
                        return
                    }
                    // This bound check keeps get(f) from running past the current labels list.
                    if (f < (labelAdapter?.labels?.size ?: 0)) {
                        val item = labelAdapter?.labels?.get(f)
                        // The begin time is stored on the bean itself, so each label bean is
                        // reported once. When a child reattaches after scrolling back, it finds a
                        // positive time and is skipped.
                        if (item is EVTimeTracker && item.getEVBeginTime() <= 0) {
                            item.setEVBeginTime(System.currentTimeMillis())
                            EVManager.getInstance().addEvent(
                                buildLabelEvent(item, f)
                            )
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) = Unit
        })
    }

    fun bindResults(
        labels: List<SearchQueryLabelBean>?,
        sortTypes: List<SearchSortTypeBean>?,
        keyword: String?
    ) {
        searchTime = System.currentTimeMillis()
        this.keyword = keyword

        // An empty or null list hides the strip without calling setLabels, so the adapter keeps
        // its previous labels while hidden.
        if (labels.isNullOrEmpty()) {
            binding?.labelRecycler?.visibility = GONE
        } else {
            binding?.labelRecycler?.visibility = VISIBLE
            labelAdapter?.setLabels(labels)
        }

        if (sortTypes.isNullOrEmpty()) {
            binding?.sortRecycler?.visibility = GONE
        } else {
            binding?.sortRecycler?.visibility = VISIBLE
            sortAdapter?.setSortTypes(sortTypes)
        }
    }

    private fun buildLabelEvent(item: SearchQueryLabelBean, position: Int): EVBean {
        val e = EVBean()
        e.column = column
        e.ids = item.id.toString()
        // Example: a bind at time T followed by the label at position 2 coming on screen gives id
        // T and offsets "2".
        e.id = searchTime.toString()
        e.offsets = position.toString()
        // The type is fixed at 264 for both label exposures and label clicks.
        e.types = 264.toString()
        e._pt = "搜索结果页"
        e.keyword = keyword
        e.searchid = searchId
        // The label name is inserted between quotes as it is, so a label named Java yields
        // {"lab_name":"Java"}.
        e.exts = "{\"lab_name\":\"" + item.name + "\"}"
        return e
    }

    /**
     * Fills the same values as buildLabelEvent under the singular RCCBean field names: the label
     * id as id, searchTime as rid, the position as offset, and type 264.
     */
    private fun reportLabelClick(item: SearchQueryLabelBean, position: Int) {
        val r = RCCBean()
        r.column = column
        r.id = item.id.toString()
        r.rid = searchTime.toString()
        r.offset = position.toString()
        r.type = 264.toString()
        r._pt = "搜索结果页"
        r.keyword = keyword
        r.searchid = searchId
        r.ext = "{\"lab_name\":\"" + item.name + "\"}"
        GalaxyReporter.reportRcc(r)
    }

    private fun reportSortEntry(tag: String?) {
        val e = ENTRYXBean()
        e.column = column
        e.tag = tag
        e._pt = "搜索结果页"
        GalaxyReporter.reportEntryx(e)
    }

    fun setOnResultSortClickListener(listener: OnResultSortClickListener) {
        sortAdapter?.setOnSortClickListener(object : OnResultSortClickListener {
            override fun onSortSelected(data: SearchSortTypeBean) {
                // The caller's listener runs first, so an exception it throws skips the ENTRYX
                // report.
                listener.onSortSelected(data)
                reportSortEntry(data.name)
            }
        })
    }

    /** 排序回调 */
    fun interface OnResultSortClickListener {
        fun onSortSelected(data: SearchSortTypeBean)
    }
}
