/*
 * Shows a mixed list of title beans and content beans as a grid, usually two cards per row.
 * getItemViewType picks the view type from each item's runtime class. onAttachedToRecyclerView
 * uses that type so a title fills a whole row and a card takes one span. getItemLayoutId and
 * createViewHolder map the same type to a layout and holder, and both holders send clicks to the
 * shared listener. Card cover sizes are worked out once in init from the window width.
 */
package com.netease.vopen.feature.hmcategory.ted

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryTitleBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter

/**
 * Adapter for the Ted category page content list.
 * Provides two view types: Title and Content (grid cards).
 */
class TedCategoryAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

    var tag: String = "TedCategoryFragment"

    private val iconPaddingLeft: Int = DeviceUtil.dpToPxApp(5)
    /**
     * itemGap is the inner padding of each card and itemPadding the outer padding, so two cards
     * side by side leave 2 × itemGap between them.
     */
    private val itemGap: Int = DeviceUtil.dpToPxApp(7)
    private val itemPadding: Int = DeviceUtil.dpToPxApp(16)
    private val itemWidth: Int
    private val itemHeight: Int

    /**
     * Shared by both holders and read at click time, so it can be set after binding; while it is
     * null, clicks are ignored.
     */
    var listener: OnItemClickListener? = null

    init {
        // Half the window after both columns' padding. For example, a 1080 px window at density 3
        // gives itemPadding 48 and itemGap 21, so (1080 − 69 × 2) / 2 = 471 px wide. The height is
        // 471 / 1.78 ≈ 264 px, truncated by toInt.
        itemWidth = (DeviceUtil.getWindowWidth(context) - (itemPadding + itemGap) * 2) / 2
        itemHeight = (itemWidth / COVER_RATIO).toInt()
    }

    /**
     * Items of any other class also get CONTENT_VIEW_TYPE; ContentHolder.bindData then ignores
     * them and leaves the row's views unchanged.
     */
    override fun getItemViewType(position: Int): Int {
        val `object` = getItem(position)
        return if (`object` is CommonCategoryTitleBean) {
            TITLE_VIEW_TYPE
        } else if (`object` is CommonCategoryContentBean) {
            CONTENT_VIEW_TYPE
        } else {
            CONTENT_VIEW_TYPE
        }
    }

    /**
     * Only acts when the layout manager is a GridLayoutManager, and it replaces any span lookup
     * already set on it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val spanCount = manager.spanCount
                    val adapter = recyclerView.adapter
                    // When this adapter sits inside a PullToRefreshAdapter, grid positions include
                    // its header rows. For example, with 1 header, grid position 3 maps to item 2
                    // here.
                    val adjPosition = position - if (adapter is PullToRefreshAdapter) adapter.getHeaderCount() else 0
                    val viewType: Int = this@TedCategoryAdapter.getItemViewType(adjPosition)
                    // A title takes every span, so it always starts and fills its own row; with
                    // spanCount 2, two content cards share each row.
                    return if (viewType == TITLE_VIEW_TYPE) spanCount else 1
                }
            }
        }
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return if (viewType == TITLE_VIEW_TYPE) R.layout.frag_ted_title_item else R.layout.frag_ted_content_item
    }

    override fun createViewHolder(viewType: Int, itemView: View): RecyclerView.ViewHolder {
        return when (viewType) {
            TITLE_VIEW_TYPE -> TitleHolder(itemView)
            CONTENT_VIEW_TYPE -> ContentHolder(itemView)
            else -> ContentHolder(itemView)
        }
    }

    /**
     * Title ViewHolder
     */
    internal inner class TitleHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any>(itemView) {

        /**
         * Nullable because the layout may not contain the id; each use goes through a safe call.
         */
        private val titleView: TextView? = itemView.findViewById<TextView>(R.id.tv_category_title)
        private val moreView: TextView? = itemView.findViewById<TextView>(R.id.tv_category_more)
        /**
         * Stored on bind so the click listener, made once per holder, reports the item currently
         * shown.
         */
        var bean: CommonCategoryTitleBean? = null
            private set

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (bean != null && listener != null) {
                        listener!!.onTitleClick(bean!!)
                    }
                }
            })
        }

        override fun bindData(position: Int, `object`: Any) {
            if (`object` is CommonCategoryTitleBean) {
                bean = `object`
                titleView?.text = bean!!.mModuleTitle
            }
        }
    }

    /**
     * Content ViewHolder (grid card)
     */
    internal inner class ContentHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<Any>(itemView) {

        private val coverView: SimpleDraweeView?
        private val countView: TextView?
        private val titleView: TextView?
        private val numView: TextView?
        var bean: CommonCategoryContentBean? = null
            private set
        /**
         * The adapter position passed to bindData, handed back through onContentClick.
         */
        var bindPosition: Int = 0
            private set

        init {
            coverView = itemView.findViewById<SimpleDraweeView>(R.id.content_item_iv)
            countView = itemView.findViewById<TextView>(R.id.content_item_count_tv)
            titleView = itemView.findViewById<TextView>(R.id.content_item_title_tv)
            numView = itemView.findViewById<TextView>(R.id.content_item_num_tv)

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (bean != null && listener != null) {
                        listener!!.onContentClick(bean!!, bindPosition)
                    }
                }
            })
        }

        override fun bindData(position: Int, `object`: Any) {
            if (`object` is CommonCategoryContentBean) {
                bean = `object`
                this.bindPosition = position

                // Set padding based on left/right column
                if (bean!!.moduleIndex % 2 == 0) {
                    // The column comes from the bean's moduleIndex, not from the grid position:
                    // even puts the wide padding on the left, odd on the right. Padding only looks
                    // right if moduleIndex parity matches where the grid actually places the card.
                    itemView.setPadding(itemPadding, 0, itemGap, 0)
                } else {
                    itemView.setPadding(itemGap, 0, itemPadding, 0)
                }

                UiLog.logInfo("TedContentHolder", "moduleIndex = " + bean!!.moduleIndex + " title = " + bean!!.title)

                // Set cover image
                ImageLoader.loadImage(coverView, bean!!.getPicKt(), itemWidth, itemHeight)

                // Set title
                titleView?.text = bean!!.getTitleKt()

                // Set view count
                if (bean!!.viewcount <= 0) {
                    // Zero or negative counts show a fixed string instead of a formatted number.
                    numView?.setText(R.string.view_count_0)
                } else {
                    // rtype 6 picks the audio wording, and every other type picks the video
                    // wording; both format the count with TextUtil.formatCount.
                    if (bean!!.rtype == 6) {
                        numView?.text = this@TedCategoryAdapter.context.getString(R.string.view_count_audio,
                                TextUtil.formatCount(bean!!.viewcount))
                    } else {
                        numView?.text = this@TedCategoryAdapter.context.getString(R.string.view_count_video,
                                TextUtil.formatCount(bean!!.viewcount))
                    }
                }

                // Set icon and count based on type
                when (bean!!.rtype) {
                    // A single item shows its quantity as elapsed seconds, so 125 becomes "02:05".
                    // Otherwise the text is the play count followed by 集, such as "12集".
                    2 -> {
                        // Video type
                        if (bean!!.playcount == 1) {
                            countView?.text = DateUtils.formatElapsedTime(bean!!.quantity.toLong())
                        } else {
                            val text = StringBuffer().append(bean!!.playcount).append("集")
                            countView?.text = text.toString()
                        }
                        // The icon and its padding are set on every bind because recycled views
                        // keep the previous card's drawable.
                        val icon = this@TedCategoryAdapter.context.resources.getDrawable(R.drawable.category_content_video)
                        countView?.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                        countView?.compoundDrawablePadding = iconPaddingLeft
                    }
                    // Audio follows the same count rule as video and only swaps the icon.
                    6 -> {
                        // Audio type
                        if (bean!!.playcount == 1) {
                            countView?.text = DateUtils.formatElapsedTime(bean!!.quantity.toLong())
                        } else {
                            val text = StringBuffer().append(bean!!.playcount).append("集")
                            countView?.text = text.toString()
                        }
                        val audioIcon = this@TedCategoryAdapter.context.resources.getDrawable(R.drawable.category_content_audio)
                        countView?.setCompoundDrawablesWithIntrinsicBounds(audioIcon, null, null, null)
                        countView?.compoundDrawablePadding = iconPaddingLeft
                    }
                    7 -> {
                        // Ad type
                        countView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        countView?.text = "广告"
                        countView?.compoundDrawablePadding = 0
                    }
                    else -> {
                        // Article and other types
                        val articleIcon = this@TedCategoryAdapter.context.resources.getDrawable(R.drawable.category_content_article)
                        // Any rtype other than 2, 6 or 7 lands here; it ignores playcount and
                        // shows a fixed label.
                        countView?.setCompoundDrawablesWithIntrinsicBounds(articleIcon, null, null, null)
                        countView?.text = "图文"
                        countView?.compoundDrawablePadding = iconPaddingLeft
                    }
                }
            }
        }
    }

    /**
     * Listener for item clicks
     */
    interface OnItemClickListener {
        /**
         * Called with the bound title bean; it is never called before the holder has been bound.
         */
        fun onTitleClick(bean: CommonCategoryTitleBean)
        /**
         * position is the adapter position at the last bind, which may not reflect later inserts
         * or removals.
         */
        fun onContentClick(bean: CommonCategoryContentBean, position: Int)
    }

    companion object {
        /**
         * The two values only have to differ; getItemLayoutId and createViewHolder compare against
         * them, and the span lookup treats only TITLE_VIEW_TYPE as full width.
         */
        private const val TITLE_VIEW_TYPE = 1000
        private const val CONTENT_VIEW_TYPE = 2000
        // Cover width / height
        private const val COVER_RATIO = 1.78f
    }
}
