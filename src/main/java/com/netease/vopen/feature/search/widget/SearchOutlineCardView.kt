/*
 * Shows a horizontal strip of outline items for one search result, with a header line above it and
 * an arrow that folds the strip away. bindData supplies the item list and the analytics context
 * (column, keyword, search id, result offset, content bean). Later exposure and close reports read
 * that context back from fields. While the user drags, the scroll listener clicks the seventh item
 * once it shows enough, and when scrolling stops the list slides back so only a sliver of that
 * item remains. Each item adds an exposure event the first time it attaches, and closing the list
 * sends a card-level report.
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
import com.netease.vopen.databinding.OutlineBindingBase
import com.netease.vopen.feature.search.adapter.OutlineCardCallbacks
import com.netease.vopen.feature.search.beans.OutlineCardInfo
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew
import com.netease.vopen.feature.search.beans.SearchResultAudioBean
import com.netease.vopen.feature.search.beans.SearchResultPayBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultVideoBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean

class SearchOutlineCardView : FrameLayout {

    companion object {
        /**
         * Sent as the _pm field in both the per-item exposure event and the card report.
         */
        const val pageName = "课程大纲"

        fun getPageName(): String {
            return pageName
        }
    }
    /**
     * There is no single-argument constructor, so code cannot create this view from a Context
     * alone; both constructors reach setupViews, which must run before anything else because
     * binding and adapter start null.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        setupViews()
    }

    private var binding : OutlineBindingBase? = null

    private var adapter : OutlineCardCallbacks? = null

    private var layoutManager : LinearLayoutManager? = null

    private var sonList : List<SearchResultSonBean>? = null

    /**
     * Keeps the seventh item from being clicked repeatedly during one drag; it is set when the
     * click fires and cleared only by the snap-back in the idle branch.
     */
    private var performingClick: Boolean = false

    private var resultOffset = 0

    private var contentBean: Any? = null

    /**
     * Holds -1 until the first scroll state change, so onScrolled does nothing before any drag has
     * begun.
     */
    private var scrollState = -1

    /**
     * Width of the seventh item that stays in view after the snap-back.
     */
    private var edgeOffset = DeviceUtil.dpToPxApp(36)

    /**
     * Reset on every bind and used as the exposure event id, so all items exposed under one
     * binding share the same id.
     */
    private var viewStartTime = System.currentTimeMillis()

    /**
     * Starts true, so the first tap on the arrow collapses the strip.
     */
    private var expanded = true

    private val targetPosition = 6
    private var column : String? = ""
    private var searchId : String? = ""
    private var keyword : String? = ""

    private fun setupViews() {
        // Inflated with attachToRoot true, so the layout is added under this FrameLayout at once.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.search_outline_list, this, true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.searchOutlineRecycler?.layoutManager = layoutManager
        adapter = OutlineCardCallbacks()
        binding?.searchOutlineRecycler?.adapter = adapter
        binding?.searchOutlineRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Saved for onScrolled, which acts only while the state is dragging.
                scrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动时，若最后可见的是第七个item，则回滚列表，只露出它左侧 edgeOffset 的宽度
                    val lastPosition = layoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
                    if (lastPosition == targetPosition) {
                        val viewHolder = binding?.searchOutlineRecycler?.findViewHolderForLayoutPosition(lastPosition)
                        if (viewHolder is OutlineCardCallbacks.SearchOutlineViewHolder) {
                            val itemView = viewHolder.itemView
                            if (itemView != null) {
                                // The scroll distance is negative, which moves content toward the
                                // start. For example, with a width of 1080, item left at 800 and
                                // edgeOffset 100, it scrolls by -180, and the item's left ends at
                                // 980, leaving 100 px of it in view.
                                binding?.searchOutlineRecycler?.smoothScrollBy(-(recyclerView.width - itemView.left - edgeOffset), 0)
                                // Re-arms the drag click for the next drag once the snap-back has
                                // started.
                                performingClick = false
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Flings and settling are ignored, so only a finger drag can trigger the click.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 手指拖动时，第七个item露出足够多则触发它的点击
                    val lastPosition = layoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
                    if (lastPosition == targetPosition) {
                        val viewHolder = binding?.searchOutlineRecycler?.findViewHolderForLayoutPosition(lastPosition)
                        if (viewHolder is OutlineCardCallbacks.SearchOutlineViewHolder && !performingClick) {
                            // isVisibleEnough sets the threshold; performClick fires whatever
                            // click listener the item view carries.
                            if (viewHolder.isVisibleEnough()) {
                                performingClick = true
                                viewHolder.itemView.performClick()
                            }
                        }
                    }
                }
            }
        })
        binding?.searchOutlineRecycler?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val lp = view.layoutParams
                if (lp is RecyclerView.LayoutParams) {
                    // The position is checked against the current list size; a negative value,
                    // such as NO_POSITION for a view being removed, is skipped.
                    val position = lp.viewAdapterPosition
                    if (position >= 0 && position < (adapter?.getSonList()?.size ?: 0)) {
                        val item = adapter?.getSonList()?.get(position)
                        // A begin time above zero marks an item already reported, so re-attaching
                        // after scrolling back does not add a second event.
                        if (item is EVTimeTracker && item.getEVBeginTime() <= 0) {
                            item.setEVBeginTime(System.currentTimeMillis())
                            EVManager.getInstance().addEvent(buildEvBean(item, position))
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })

        // Toggles only the recycler's visibility and the arrow icon; the header stays visible in
        // both states.
        binding?.outlineExpandIv?.setOnClickListener(object : OnClickListener{
            override fun onClick(view : View) {
                if (expanded){
                    binding?.outlineExpandIv?.setImageResource(R.drawable.icon_search_arrow_down)
                    binding?.searchOutlineRecycler?.visibility = GONE
                    expanded = false
                } else {
                    binding?.outlineExpandIv?.setImageResource(R.drawable.icon_search_arrow_up)
                    binding?.searchOutlineRecycler?.visibility = VISIBLE
                    expanded = true
                }
            }
        })
    }

    /**
     * The wrapper passes resultOffset instead of the tapped item's position, so the caller learns
     * the offset given to bindData, not which outline item was tapped.
     */
    fun setOnSonListClickListener(listener: OutlineCardCallbacks.OnSonClickListener?) {
        adapter?.setOnSonClickListener(object : OutlineCardCallbacks.OnSonClickListener{
            override fun onSonClick(sonBean: SearchResultSonBean, position: Int) {
                listener?.onSonClick(sonBean, resultOffset)
            }

            override fun onSonListClosed() {
                listener?.onSonListClosed()
                // Closing the list also sends the card report, using the context from the latest
                // bindData.
                reportCardView()
            }
        })
    }

    fun bindData(sonList : List<SearchResultSonBean>?, info: OutlineCardInfo?, keyword: String?, searchId: String?,column: String?, resultOffset: Int, contentBean: Any?) {
        // Context is stored before the empty check, so the reporters never use values from a
        // previous binding, even while the card is hidden.
        this.column = column
        this.resultOffset = resultOffset
        this.keyword = keyword
        this.searchId = searchId
        this.contentBean = contentBean
        viewStartTime = System.currentTimeMillis()
        this.sonList = sonList
        // A null or empty list hides the whole card and leaves the adapter's previous list in
        // place.
        if(sonList.isNullOrEmpty()) {
            binding?.root?.visibility = GONE
            return
        }
        binding?.root?.visibility = VISIBLE
        adapter?.setSonList(sonList)
        if(info != null) {
            // Type 1 starts from the base title and adds a comment segment and a note segment,
            // each only when its count is above zero. For example, commentCount 5 and noteCount 0
            // yields the title plus one comment segment. Any other type, including a null info's
            // absence, is handled separately: other types show the match count.
            if (info.type == 1) {
                val sb = StringBuilder()
                sb.append("课程大纲")
                if (info.commentCount > 0) {
                    sb.append("·评论(${info.commentCount})")
                }
                if (info.noteCount > 0) {
                    sb.append("·笔记(${info.noteCount})")
                }

                binding?.outlineDesc?.text = sb.toString()
            } else {
                binding?.outlineDesc?.text = "本课程中找到${info.matchCount}个匹配结果"
            }
        }else{
            binding?.outlineDesc?.text = "课程大纲"
        }
    }

    /**
     * Fills one exposure event from the stored bind context plus the item's own fields; worI is
     * the item's adapter position.
     */
    private fun buildEvBean(bean: SearchResultSonBean, worI: Int): EVBean? {
        val evBean = EVBean()
        evBean.id = viewStartTime.toString()
        evBean._pt = "搜索结果页"
        evBean.column = column
        evBean.keyword = keyword
        evBean.searchid = searchId
        evBean._pm = pageName
        evBean.types = bean.clientCommonType?.toString()

        // The pay flag comes from the item's clientCommonType, not from the content bean used by
        // the card report.
        if (SearchResultAllBeanNew.isPayType(bean.clientCommonType)) {
            evBean.pay_types = "payed"
        }else{
            evBean.pay_types = "free"
        }

        // For example, playId 12 and typeId 3 give "12_3".
        evBean.ids = bean.playId.toString() + "_" + bean.typeId
        evBean.layout_types = "S"
        // Combines the card offset with the item position; resultOffset 3 and position 2 give
        // "3_2".
        evBean.offsets = "${resultOffset}_${worI}"

        return evBean
    }
    private fun reportCardView() {
        val rccBean = RCCBean()
        rccBean.column = column

        rccBean.offset = resultOffset.toString()
        // Only video, audio and pay beans fill id, type, pay_type and rid. A null or other content
        // bean leaves them unset, and the report goes out with just the shared fields.
        contentBean?.let{
            when(it) {
                is SearchResultVideoBean -> {
                    rccBean.id = it.getContentIdKt()
                    rccBean.type = it.type?.toString()
                    rccBean.pay_type = "free"
                    rccBean.rid = it.refreshTime.toString()
                }
                is SearchResultAudioBean -> {
                    rccBean.id = it.getContentIdKt()
                    rccBean.type = it.type?.toString()
                    rccBean.pay_type = "free"
                    rccBean.rid = it.refreshTime.toString()
                }
                is SearchResultPayBean -> {
                    rccBean.id = it.getContentIdKt()
                    rccBean.type = it.type?.toString()
                    rccBean.pay_type = "payed"
                    rccBean.rid = it.refreshTime.toString()
                }
            }
        }

        rccBean.layout_type = "S"
        rccBean._pt = "搜索结果页"
        rccBean.searchid = searchId
        rccBean.keyword = keyword

        rccBean._pm = pageName

        GalaxyReporter.reportRcc(rccBean)

    }
}
