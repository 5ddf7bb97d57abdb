/*
 * Shows the feedback controls on a feed ad card. Depending on mode, it shows a "more" button, a
 * close button or neither, plus an overlay that marks the ad as already handled. Both buttons open
 * the same lazily created FeedBackManager menu. When the user dislikes the ad, the view reports an
 * analytics event, flags the bound AdItemBean and shows the overlay.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.ad.bean.AdItemBean
import com.netease.vopen.databinding.AdFeedbackBinding
import com.netease.vopen.feature.home.widget.FeedBackManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean

/**
 * 信息流广告反馈菜单布局.
 */
class AdFeedBackView : FrameLayout {

    private var binding: AdFeedbackBinding? = null

    private var feedBackManager: FeedBackManager? = null

    private var adItem: AdItemBean? = null
    private var galaxyBean: GalaxyBean? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ad_feedback, this, true)
        // 消费点击事件，不做处理
        binding?.feedBackContainer?.setOnClickListener { }
        binding?.moreBtnLayout?.setOnClickListener { showMoreMenu() }
        binding?.closeBtnLayout?.setOnClickListener { showMoreMenu() }
    }

    private fun getFeedBackManager(): FeedBackManager? {
        if (feedBackManager == null) {
            // The manager is built once and reused across rebinds. Its listener reads adItem and
            // galaxyBean at call time, so a dislike applies to the item bound most recently.
            feedBackManager = FeedBackManager().apply {
                setListener(object: FeedBackManager.FeedBackListener {
                    override fun onDislike() {
                        reportEvent("信息流负反馈提交", galaxyBean)
                        // Storing the flag on the bean lets a recycled view restore the overlay
                        // when bind is later called with the same item.
                        adItem?.isFeedBack = true
                        // 展示已反馈状态
                        binding?.feedBackContainer?.visibility = View.VISIBLE
                    }
                })
            }
        }
        return feedBackManager
    }

    fun bind(adItem: AdItemBean, mode: Int, galaxyBean: GalaxyBean?) {
        this.galaxyBean = galaxyBean
        this.adItem = adItem
        // Both branches set visibility on every bind, so a recycled view never keeps a previous
        // item's overlay.
        if (adItem.isFeedBack) {
            binding?.feedBackContainer?.visibility = View.VISIBLE //已经操作过了，则提示
        } else {
            binding?.feedBackContainer?.visibility = View.GONE
        }
        // An unknown mode leaves both buttons at whatever visibility they had before.
        when (mode) {
            MODE_NONE -> {
                binding?.moreBtnLayout?.visibility = View.GONE
                binding?.closeBtnLayout?.visibility = View.GONE
            }
            MODE_FEED_BACK -> {
                binding?.moreBtnLayout?.visibility = View.VISIBLE
                binding?.closeBtnLayout?.visibility = View.GONE
            }
            MODE_CLOSE -> {
                binding?.moreBtnLayout?.visibility = View.GONE
                binding?.closeBtnLayout?.visibility = View.VISIBLE
            }
        }
    }

    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Only the more button gets this padding; the close button keeps its own.
        binding?.moreBtnLayout?.setPadding(left, top, right, bottom)
    }

    fun isFeedBack(): Boolean {
        return adItem?.isFeedBack ?: false
    }

    fun showMoreMenu() {
        // 埋点上报
        reportEvent("信息流卡片查看更多", galaxyBean)
        getFeedBackManager()?.show(adItem, context)
    }

    fun reportEvent(tag: String, bean: GalaxyBean?) {
        val entryx = ENTRYXBean()
        // Without a GalaxyBean only the tag is reported, and column, _pt and _pm keep ENTRYXBean's
        // defaults.
        if (bean != null) {
            entryx.column = bean.column
            entryx._pt = bean.recPt
            entryx._pm = bean.recPm
        }
        entryx.tag = tag
        GalaxyReporter.reportEntryx(entryx)
    }

    companion object {
        /** 右侧空，无反馈 */
        const val MODE_NONE = 0
        /** 右侧展示反馈 */
        const val MODE_FEED_BACK = 1
        /** 右侧展示关闭 */
        const val MODE_CLOSE = 2
    }
}
