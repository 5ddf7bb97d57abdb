/*
 * Shows a horizontal row of ranked content cards built from a RankBean, and sends analytics events
 * for card impressions, card clicks and taps on the header. bindRank clears the item container and
 * calls createItemView once per content entry. createItemView adds the card to the container and
 * logs its impression. bindRank then gives the card a click handler that logs the click and passes
 * the entry to mListener. All three report methods read mGalaxyBean and mRefreshTime, so
 * mGalaxyBean should be set before bindRank. mRefreshTime is stamped on each bind and ties that
 * bind's impressions and clicks together.
 */
package com.netease.vopen.feature.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.CategoryContentBase
import com.netease.vopen.databinding.RankSectionBase
import com.netease.vopen.feature.filter.bean.RankBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class HorizontalRankView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    private var binding: RankSectionBase? = null
    private var rankBean: RankBean? = null

    var mGalaxyBean: GalaxyBean? = null
    /**
     * Time of the last bindRank call, sent as the id of impression events and the rid of click
     * events.
     */
    var mRefreshTime: Long = 0
    /**
     * Number of entries in the current bind; createItemView reads it to leave the last card
     * without a right margin.
     */
    var mDataSize: Int = 0

    var mListener: OnRankClickListener? = null

    /**
     * Runs as part of the primary constructor, which the two-argument constructor delegates to, so
     * every instance inflates its layout here.
     */
    init {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun init() {
        // With attachToRoot true, the inflated layout becomes a child of this FrameLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.horizontal_rank_view, this, true)
        clipToPadding = false
        // Header taps do nothing until a bean is bound or when it has no more items; otherwise
        // they log an entry event and open the full rank page directly, without going through
        // mListener.
        binding?.topLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                rankBean?.let {
                    if (!it.hasMore) {
                        return
                    }
                    reportEntry("查看排行榜")
                    IntentLauncher.startHmCardRank(context, it.moduleId, it.moduleType, it.cardType, mGalaxyBean)
                }
            }
        }
        )
    }

    fun bindRank(rankBean: RankBean?) {
        this.rankBean = rankBean
        // A new timestamp per bind gives each rebinding's events a fresh id.
        mRefreshTime = System.currentTimeMillis()
        // Drops the cards of the previous bind so that rebinding does not stack rows.
        binding?.rankItemContainer?.removeAllViews()
        rankBean?.let {
            if (CollectionUtils2.isEmpty(it.moduleContent)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                binding?.titleTv?.text = it.moduleName
                // Must be set before the loop because createItemView reads it. With 3 entries,
                // indices 0 and 1 get a 7dp right margin and index 2 gets none.
                mDataSize = it.moduleContent!!.size
                for (i in 0 until it.moduleContent!!.size) {
                    val view = createItemView(it.moduleContent!![i], i)
                    // createItemView has already added this card; the listener captures i, so the
                    // click report's offset matches the card's position.
                    view?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            reportItemClick(it.moduleContent!![i], i)
                            mListener?.onItemClick(it.moduleContent!![i])
                        }
                    }
                    )
                }
                // The arrow follows the same hasMore flag that enables the header tap.
                if (it.hasMore) {
                    binding?.moreIv?.visibility = View.VISIBLE
                } else {
                    binding?.moreIv?.visibility = View.GONE
                }
            }
        } ?: run {
            visibility = View.GONE
        }
    }

    /**
     * Inflates a fixed 168x100 dp card, adds it to the container, logs an impression and returns
     * the card's root view.
     */
    private fun createItemView(bean: CommonCategoryContentBean, index: Int): View? {
        val binding = DataBindingUtil.inflate<CategoryContentBase>(LayoutInflater.from(context), R.layout.cell_horizontal_rank, null, false)
        val params = RelativeLayout.LayoutParams(DeviceUtil.dpToPxApp(168), DeviceUtil.dpToPxApp(100))
        if (index < mDataSize - 1) {
            params.setMargins(0, 0, DeviceUtil.dpToPxApp(7), 0)
        } else {
            params.setMargins(0, 0, 0, 0)
        }
        // Zero or negative counts show a fixed string resource; larger counts are formatted and
        // given a text suffix.
        if (bean.viewcount <= 0) {
            binding.viewsCountTv.setText(R.string.view_count_0)
        } else {
            binding.viewsCountTv.text = TextUtil.formatCountLong(bean.viewcount.toLong()) + "次播放"
        }
        // Only the first three positions get a rank badge image. From the fourth card on, the
        // badge is hidden; each card is freshly inflated, so hiding it affects no other card.
        if (index == 0) {
            ImageLoader.load(binding.sortIcon, "res:///2131232002")
        } else if (index == 1) {
            ImageLoader.load(binding.sortIcon, "res:///2131232003")
        } else if (index == 2) {
            ImageLoader.load(binding.sortIcon, "res:///2131232004")
        } else {
            binding.sortIcon.visibility = View.GONE
        }
        binding.setContent(bean)

        // this.binding is the view's own binding, not the local card binding declared above.
        this.binding?.rankItemContainer?.addView(binding.root, params)
        // One impression per created card, so every bind logs impressions for all of its cards
        // again.
        reportItemView(bean, index)
        return binding.root
    }

    /**
     * Queues the impression through EVManager instead of sending it at once; offsets carries the
     * card position.
     */
    private fun reportItemView(bean: CommonCategoryContentBean, index: Int) {
        val evBean = EVBean()
        evBean._pt = mGalaxyBean?._pt
        evBean.column = mGalaxyBean?.column
        evBean.types = bean.rtype.toString()
        evBean.id = mRefreshTime.toString()
        evBean.ids = bean.getContentIdKt()
        evBean._pm = "排行榜"
        evBean.offsets = index.toString()
        EVManager.getInstance().addEvent(evBean)
    }

    /**
     * Carries the same values as the impression, under the click event's field names, and is sent
     * immediately.
     */
    private fun reportItemClick(bean: CommonCategoryContentBean, index: Int) {
        val rccBean = RCCBean()
        rccBean._pt = mGalaxyBean?._pt
        rccBean.column = mGalaxyBean?.column
        rccBean.type = bean.rtype.toString()
        rccBean.rid = mRefreshTime.toString()
        rccBean.id = bean.getContentIdKt()
        rccBean._pm = "排行榜"
        rccBean.offset = index.toString()
        GalaxyReporter.reportRcc(rccBean)
    }

    private fun reportEntry(tag: String) {
        val entryXBean = ENTRYXBean()
        entryXBean._pt = mGalaxyBean?._pt
        entryXBean.column = mGalaxyBean?.column
        entryXBean._pm = "排行榜"
        entryXBean.tag = tag
        GalaxyReporter.reportEntryx(entryXBean)
    }

    /**
     * Implemented by the host to handle card taps.
     */
    interface OnRankClickListener {
        fun onItemClick(bean: CommonCategoryContentBean)
    }
}
