/*
 * Renders one recommended-plan feed card from a DoubleFeedBean. bindFeed pushes the bean into the
 * data binding, loads the cover twice (plain into cover1, blurred into cover), fills the count and
 * time labels, and rebuilds the cover and bottom tag rows. Each tag view comes from createTagView,
 * which inflates a tag layout and styles it from the tag's colours and image. The cover row is
 * limited by contentWidth and tagGap, both fixed at construction. Tags that would start past the
 * usable width are dropped; the bottom row has no such limit.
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
import com.facebook.imagepipeline.common.ResizeOptions
import com.netease.vopen.R
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.databinding.BaseFeedItemBinding
import com.netease.vopen.util.ScreenUtil
import com.netease.vopen.util.blur.BlurPostprocessor
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

/**
 * HOMEPAGE - RECOMMEND PLAN Item View
 */
class HmRecPlanFeedView : FrameLayout {
    private var binding: BaseFeedItemBinding? = null
    private var feed: DoubleFeedBean? = null
    private var coverResizeOptions: ResizeOptions? = null
    private var blurProcessor: BlurPostprocessor? = null
    private var contentWidth = 0
    /**
     * The minimum room, 30dp in pixels, that must remain in contentWidth before another cover tag
     * is started.
     */
    private val tagGap = DeviceUtil.dpToPxApp(30)

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        /* base layout */
        val itemRes = R.layout.item_rec_plan_hm_feed
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), itemRes, this, true)
        coverResizeOptions = ResizeOptions(16, 10)
        blurProcessor = BlurPostprocessor(context, 25)

        /* content width */
        contentWidth = DeviceUtil.getDisplayWidth(context) - DeviceUtil.dpToPxApp(54)
    }

    fun bindFeed(feedData: DoubleFeedBean?) {
        feed = feedData
        // A null feed returns before any view is touched, so whatever the previous bind showed
        // stays on screen.
        if (null == feed) {
            return
        }
        binding?.setFeed(feedData)
        // Forces the bound expressions to apply now instead of on the next frame.
        binding?.executePendingBindings()
        ImageLoader.load(binding?.cover1, feed?.imageUrl)

        // Both values are set in initViews, so this runs after construction; the same URL is
        // loaded a second time, now with the resize options and the blur postprocessor.
        coverResizeOptions?.let { options -> blurProcessor?.let { processor ->
            ImageLoader.load(feed?.imageUrl, binding?.cover, options, processor)
        } }

        /* count */
        val count = getCount()
        if (count.isEmpty()) {
            binding?.countIcon?.visibility = View.GONE
            binding?.countText?.visibility = View.GONE
        } else {
            binding?.countIcon?.visibility = View.VISIBLE
            binding?.countText?.visibility = View.VISIBLE
            binding?.countText?.text = count
        }

        /* time */
        val time = getTime()
        // getTime returns null when there is neither a positive content count nor a duration above
        // 1, and then the label is hidden.
        if (time.isNullOrEmpty()) {
            binding?.timeText?.visibility = View.GONE
        } else {
            binding?.timeText?.visibility = View.VISIBLE
            binding?.timeText?.text = time
        }

        /* cover tags */
        binding?.coverTagLayout?.removeAllViews()
        // Both tag rows are cleared before filling because addView only appends and the view may
        // be bound again with another feed.
        val coverTags = feed?.tagListForCover
        if (null != coverTags) {
            // A single cover tag is added without any width check.
            if (coverTags.size == 1) {
                val tag = coverTags[0]
                val tagView = createTagView(tag, binding?.coverTagLayout,
                        R.layout.hm_cover_tag_layout, 8)
                binding?.coverTagLayout?.addView(tagView)
            } else if (coverTags.size > 1) {
                var tagsWidth = 0
                // The width check runs before each tag is added, so the tag that pushes the total
                // past the limit is still shown and only the next one is dropped. For example,
                // with contentWidth 1000px and tagGap 90px, once the tags total 950px the
                // remaining 50px is under 90px and the loop stops. A contentWidth of zero or less
                // disables the limit.
                for (tag in coverTags) {
                    /* stop adding tags once the remaining width is narrower than the gap */
                    if (contentWidth > 0 && contentWidth - tagsWidth < tagGap) {
                        break
                    }
                    val tagView = createTagView(tag, binding?.coverTagLayout,
                            R.layout.hm_cover_tag_layout, 8)
                    binding?.coverTagLayout?.addView(tagView)
                    /* measure the tag view to add up the width taken by the tags */
                    tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    // Measuring with UNSPECIFIED specs gives the tag's natural width, and the
                    // margins are added to it. The cast depends on the row handing LinearLayout
                    // params to views inflated against it.
                    val params = tagView.layoutParams as LinearLayout.LayoutParams
                    tagsWidth += tagView.measuredWidth + params.marginStart + params.marginEnd
                }
            }
        }

        /* tags */
        binding?.bottomTagLayout?.removeAllViews()
        val feedTags = feed?.tagListForItem
        feedTags?.let { tags ->
            for (tag in tags) {
                // Every bottom tag is added, using its own layout and a 2dp corner radius against
                // 8dp on the cover.
                binding?.bottomTagLayout?.addView(createTagView(tag, binding?.bottomTagLayout,
                        R.layout.hm_bottom_tag_layout, 2))
            }
        }
    }

    /**
     * A positive count of 10000 or more is divided by 10000, passed to TextUtil.formatDecimalAlt
     * and given a suffix; for example, 25000 becomes 2.5 before formatting. Counts from 1 to 9999
     * print as they are. Zero, a negative count or a null feed give the fixed fallback text.
     */
    private fun getCount(): String {
        feed?.let { f ->
            if (f.viewCount > 0) {
                return if (f.viewCount >= 10000) {
                    val viewCount = f.viewCount / 10000.0
                    "${TextUtil.formatDecimalAlt(viewCount)}万"
                } else {
                    f.viewCount.toString()
                }
            }
        }
        return "新发布"
    }

    /**
     * A positive content count takes priority and is printed with a suffix. Otherwise a duration
     * in seconds above 1 goes through DateUtils.formatElapsedTime, so 125 gives "02:05". Every
     * other case returns null.
     */
    private fun getTime(): String? {
        feed?.let { f ->
            if (f.contentCount > 0) {
                return "${f.contentCount}集"
            } else if (f.duration > 1) {
                return DateUtils.formatElapsedTime(f.duration.toLong())
            }
        }
        return null
    }

    /**
     * create tag view
     */
    private fun createTagView(tag: DoubleFeedBean.TagListrBean, group: ViewGroup?,
                              resId: Int, radiusDp: Int): View {
        val inflater = LayoutInflater.from(context)
        // Inflated against the row with attachToRoot false, so the view takes the row's layout
        // params but must be added by the caller.
        val tagItemView = inflater.inflate(resId, group, false) as LinearLayout
        // The non-null assertions require the tag layout to contain all three ids.
        val tagLayout = tagItemView.findViewById<LinearLayout>(R.id.hm_tag_layout)!!
        val tagImage: SimpleDraweeView = tagItemView.findViewById<SimpleDraweeView>(R.id.hm_tag_image)!!
        val tagTextTv = tagItemView.findViewById<TextView>(R.id.hm_tag_name)!!
        tagImage.visibility = View.VISIBLE

        /* tag background */
        try {
            // An empty bgColor, or one that Color.parseColor rejects, falls back to the stock
            // rounded background; any other value becomes a GradientDrawable with corners of
            // radiusDp.
            if (TextUtils.isEmpty(tag.bgColor)) {
                tagLayout.setBackgroundResource(R.drawable.bg_round_66e5e5ea)
            } else {
                val color = tag.bgColor
                val drawable = GradientDrawable()
                drawable.cornerRadius = DeviceUtil.dpToPxApp(radiusDp).toFloat()
                drawable.setColor(Color.parseColor(color))
                tagLayout.background = drawable
            }
        } catch (e: Exception) {
            tagLayout.setBackgroundResource(R.drawable.bg_round_66e5e5ea)
        }

        /* tag image */
        if (TextUtils.isEmpty(tag.tagImg)) {
            tagImage.visibility = View.GONE
        } else {
            tagImage.visibility = View.VISIBLE
            ImageLoader.load(tagImage, tag.tagImg)
        }

        /* tag text */
        try {
            tagTextTv.text = tag.tagName
            // Text colour uses the same fallback. The name is set before the colour is parsed, so
            // a bad fontColor still leaves the text in place.
            if (TextUtils.isEmpty(tag.fontColor)) {
                tagTextTv.setTextColor(ContextCompat.getColor(context, R.color.color_993c3c43))
            } else {
                tagTextTv.setTextColor(Color.parseColor(tag.fontColor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tagTextTv.setTextColor(ContextCompat.getColor(context, R.color.color_993c3c43))
        }
        return tagItemView
    }
}
