/*
 * Renders one card of a two-column feed from a DoubleFeedBean. The view inflates a data-bound base
 * layout into itself once. Each bind then fills the cover image, count, time, cover tags, bottom
 * tags, description visibility and feedback controls. Subclasses change what shows by overriding
 * the open hooks shouldShowCover, getCount, shouldShowViewCount, getTime and shouldShowExtra. bind
 * calls these after storing the bean, so they read the current bean. Feedback clicks go to a
 * lazily created FeedBackManager2, which calls back into onFeedBackUpdated to refresh the feedback
 * views from the bean's flags.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.databinding.BaseFeedBaseBinding
import com.netease.vopen.feature.home.widget.FeedBackManager2
import com.netease.vopen.util.ScreenUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

open class BaseDoubleFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), FeedBackManager2.FeedBackListener {

    private var binding: BaseFeedBaseBinding? = null
    private var feedBean: DoubleFeedBean? = null
    /**
     * Upper bound in px for the summed width of cover tags; when it is 0 or less, the width check
     * in bind is skipped.
     */
    private var cardWidth: Int = 0
    private var screenWidth: Int = 0
    private var feedBackManager: FeedBackManager2? = null
    /**
     * Minimum width in px that must still be free on the card before another cover tag is added.
     */
    private val tagSpacing = DeviceUtil.dpToPxApp(30)

    /**
     * Exposed to subclasses; its value is already set when a subclass initializer runs, because
     * this class's init block runs first.
     */
    protected var baseBinding: BaseFeedBaseBinding?
        get() = binding
        set(value) {
            binding = value
        }

    protected var mDoubleFeedBean: DoubleFeedBean?
        get() = feedBean
        set(bean) {
            feedBean = bean
        }

    /**
     * Runs during superclass construction, before any subclass property initializer or init block.
     */
    init {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.item_base_hm_feed, this, true
        ) as BaseFeedBaseBinding
        screenWidth = DeviceUtil.getDisplayWidth(context)
        // Example: a 1080 px wide screen at density 3 gives 1080 - 162 = 918 px.
        cardWidth = screenWidth - DeviceUtil.dpToPxApp(54)
        binding?.feedbackLayout?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The bean is read at click time, so the manager acts on whichever bean was bound
                // last, possibly null.
                obtainFeedBackManager()?.showFeedback(mDoubleFeedBean)
            }
        })
        binding?.feedbackResetLayout?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                obtainFeedBackManager()?.markNotInterested(mDoubleFeedBean)
            }
        })
    }

    open fun bind(bean: DoubleFeedBean?) {
        // A null bean is still stored before returning, so the hooks and feedback clicks see null
        // while the views keep their earlier content.
        feedBean = bean
        bean ?: return
        binding?.setFeed(bean)
        // Forces the data-bound values in now, so the manual settings below are applied after them
        // and take effect.
        binding?.executePendingBindings()
        if (shouldShowCover()) {
            ImageLoader.load(binding?.coverSdv, bean.imageUrl)
        }
        // isNullOrEmpty means an override that returns an empty string hides the count just as
        // null does.
        if (getCount().isNullOrEmpty()) {
            binding?.countTv?.visibility = GONE
        } else {
            binding?.countTv?.visibility = VISIBLE
            binding?.countTv?.text = getCount()
        }
        if (shouldShowViewCount()) {
            binding?.countIcon?.visibility = VISIBLE
        } else {
            binding?.countIcon?.visibility = GONE
        }
        if (getTime().isNullOrEmpty()) {
            binding?.timeTv?.visibility = GONE
        } else {
            binding?.timeTv?.visibility = VISIBLE
            binding?.timeTv?.text = getTime()
        }
        // Views are reused across binds, so old tags are cleared or they would pile up.
        binding?.coverTagLayout?.removeAllViews()
        bean.tagListForCover?.let { coverTagBean ->
            if (coverTagBean.size == 1) {
                val coverTagView = createTagView(
                    coverTagBean[0],
                    binding?.coverTagLayout,
                    R.layout.hm_cover_tag_layout,
                    8
                )
                binding?.coverTagLayout?.addView(coverTagView)
            } else if (coverTagBean.size > 1) {
                // Sum of the measured widths plus start and end margins of the cover tags added so
                // far. Example: cardWidth 918 and tagSpacing 90 at density 3; after tags totalling
                // 850 px, only 68 px remain, so the loop stops.
                var widthTotal = 0
                for (tagBean in coverTagBean) {
                    // Stop adding cover tags once the remaining card width is too small
                    if (cardWidth > 0 && cardWidth - widthTotal < tagSpacing) {
                        break
                    }
                    val tagView = createTagView(
                        tagBean,
                        binding?.coverTagLayout,
                        R.layout.hm_cover_tag_layout,
                        8
                    )
                    binding?.coverTagLayout?.addView(tagView)
                    // Size 0 with UNSPECIFIED lets each tag measure its natural width,
                    // unconstrained by the parent.
                    val measureSpec = MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED
                    )
                    tagView.measure(measureSpec, measureSpec)
                    // The cast holds only if coverTagLayout gives its children LinearLayout
                    // params; otherwise it throws ClassCastException.
                    val layoutParams = tagView.layoutParams as LinearLayout.LayoutParams
                    widthTotal += tagView.measuredWidth + layoutParams.marginStart +
                            layoutParams.marginEnd
                }
            }
        }
        binding?.bottomTagLayout?.removeAllViews()
        // Bottom tags are all added with a 2 dp corner radius and no width limit.
        bean.tagListForItem?.let { bottomTagBean ->
            for (tagBean in bottomTagBean) {
                binding?.bottomTagLayout?.addView(
                    createTagView(
                        tagBean,
                        binding?.bottomTagLayout,
                        R.layout.hm_bottom_tag_layout, 2
                    )
                )
            }
        }
        // Updates the feedback views for the new bean right away instead of waiting for a manager
        // callback.
        onFeedBackUpdated()
        if (shouldShowExtra()) {
            binding?.descTv?.visibility = VISIBLE
        } else {
            binding?.descTv?.visibility = GONE
        }
    }

    open fun shouldShowCover(): Boolean {
        return true
    }

    open fun getCount(): String? {
        // E.g. 9999 gives "9999", and 12345 gives 1.2345 formatted by TextUtil plus "万". Zero, a
        // negative count or no bean gives null, which hides the count.
        val viewCount = feedBean?.viewCount ?: 0
        if (viewCount > 0) {
            return if (viewCount >= 10000) {
                TextUtil.formatDecimalAlt(viewCount / 10000.0) + "万"
            } else {
                viewCount.toString()
            }
        }
        return null
    }

    /**
     * With no bean this returns true; otherwise the icon shows only for a positive view count.
     */
    open fun shouldShowViewCount(): Boolean {
        return feedBean?.let {
            it.viewCount > 0
        } ?: true
    }

    /**
     * Example: contentCount 12 gives "12课时". Otherwise duration 125 gives "02:05" and 3725 gives
     * "1:02:05", since formatElapsedTime takes seconds. A duration of 1 or less gives null, which
     * hides the time.
     */
    open fun getTime(): String? {
        feedBean?.let {
            if (it.contentCount > 0) {
                return it.contentCount.toString() + "课时"
            } else if (it.duration > 1) {
                return DateUtils.formatElapsedTime(it.duration.toLong())
            }
        }
        return null
    }

    open fun shouldShowExtra(): Boolean {
        return false
    }

    /**
     * Inflates a tag without attaching it; the caller adds it. radius is in dp and is used only
     * when the tag has its own background color.
     */
    private fun createTagView(
        tagBean: DoubleFeedBean.TagListrBean,
        viewGroup: ViewGroup?,
        resource: Int,
        radius: Int
    ): View {
        val tagView = LayoutInflater.from(context).inflate(resource, viewGroup, false) as LinearLayout
        // The !! throws if the tag layout lacks any of these ids.
        val tagLayout = tagView.findViewById<LinearLayout>(R.id.hm_tag_layout)!!
        val tagImage = tagView.findViewById<SimpleDraweeView>(R.id.hm_tag_image)!!
        val tagName = tagView.findViewById<TextView>(R.id.hm_tag_name)!!
        tagImage.visibility = VISIBLE
        try {
            // Color.parseColor throws on a malformed color string. The catch then falls back to
            // the default rounded background.
            if (TextUtils.isEmpty(tagBean.bgColor)) {
                tagLayout.setBackgroundResource(R.drawable.bg_round_66e5e5ea)
            } else {
                val bgColor = tagBean.bgColor
                tagLayout.background = GradientDrawable().apply {
                    cornerRadius = DeviceUtil.dpToPxApp(radius).toFloat()
                    setColor(Color.parseColor(bgColor))
                }
            }
        } catch (e: Exception) {
            tagLayout.setBackgroundResource(R.drawable.bg_round_66e5e5ea)
        }
        if (TextUtils.isEmpty(tagBean.tagImg)) {
            tagImage.visibility = GONE
        } else {
            tagImage.visibility = VISIBLE
            ImageLoader.load(tagImage, tagBean.tagImg)
        }
        try {
            // Text and font color share one try, so a bad fontColor string keeps the name but uses
            // the default text color.
            tagName.text = tagBean.tagName
            if (TextUtils.isEmpty(tagBean.fontColor)) {
                tagName.setTextColor(ContextCompat.getColor(context, R.color.color_993c3c43))
            } else {
                tagName.setTextColor(Color.parseColor(tagBean.fontColor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tagName.setTextColor(ContextCompat.getColor(context, R.color.color_993c3c43))
        }
        return tagView
    }

    fun setTitleLines(lines: Int) {
        binding?.titleTv?.setLines(lines)
    }

    /**
     * Created on first feedback click only, with this view registered as its listener once.
     */
    private fun obtainFeedBackManager(): FeedBackManager2? {
        if (feedBackManager == null) {
            feedBackManager = FeedBackManager2(context)
            feedBackManager?.setListener(this)
        }
        return feedBackManager
    }

    /**
     * Does nothing with no bean. When feedback is allowed, loading swaps the icon for a progress
     * view, and isFeedBack shows the tip and reset controls. When it is not allowed, all three
     * feedback views are hidden.
     */
    override fun onFeedBackUpdated() {
        feedBean?.let { bean ->
            if (bean.showFeedback) {
                binding?.feedbackLayout?.visibility = VISIBLE
                if (bean.isFeedBackLoading) {
                    binding?.feedbackIcon?.visibility = GONE
                    binding?.feedbackProgress?.visibility = VISIBLE

                } else {
                    binding?.feedbackIcon?.visibility = VISIBLE
                    binding?.feedbackProgress?.visibility = GONE
                }
                if (bean.isFeedBack) {
                    binding?.feedbackTipsTv?.visibility = VISIBLE
                    binding?.feedbackResetLayout?.visibility = VISIBLE
                } else {
                    binding?.feedbackTipsTv?.visibility = GONE
                    binding?.feedbackResetLayout?.visibility = GONE
                }
            } else {
                binding?.feedbackLayout?.visibility = GONE
                binding?.feedbackTipsTv?.visibility = GONE
                binding?.feedbackResetLayout?.visibility = GONE
            }
        }
    }
}
