/*
 * Extends the base card with a second layout, inflated into the base binding's cover container.
 * That layout is used for course items with courseType 1 and for items of clientCommonType 253.
 * For those items it shows the image plus a blurred copy and suppresses the base cover; for all
 * other items it hides its own root layout. It also overrides the text hooks: link items show no
 * count, zero views show "新发布", and type 253 gets a one-line title and a visible description.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.facebook.imagepipeline.common.ResizeOptions
import com.netease.vopen.R
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.databinding.HmFeedBaseBinding
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.blur.BlurPostprocessor

class DoubleFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDoubleFeedView(context, attrs, defStyleAttr) {

    private var binding: HmFeedBaseBinding? = null
    private var resizeOptions: ResizeOptions? = null
    private var blurPostprocessor: BlurPostprocessor? = null

    init {
        // baseBinding is non-null here because the base init block has already run.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.hm_feed, baseBinding?.coverContainer, true
        ) as HmFeedBaseBinding
        // Fresco decodes the blur source at only 16 by 10 pixels before the blur postprocessor
        // runs.
        resizeOptions = ResizeOptions(16, 10)
        blurPostprocessor = BlurPostprocessor(context, 25)
    }

    override fun bind(bean: DoubleFeedBean?) {
        // super.bind stores the bean first, so initViews and the overridden hooks read the new
        // bean through mDoubleFeedBean.
        super.bind(bean)
        bean?.let {
            if (initViews()) {
                binding?.rootLayout?.visibility = VISIBLE
                ImageLoader.load(binding?.feedImageView, it.imageUrl)
                if (resizeOptions != null && blurPostprocessor != null) {
                    ImageLoader.load(
                        it.imageUrl, binding?.blurImageView,
                        resizeOptions, blurPostprocessor
                    )
                }
            } else {
                binding?.rootLayout?.visibility = GONE
            }
            // Title lines are set on every bind, because a reused view may still hold the other
            // line count.
            if (bean.clientCommonType == 253) {
                setTitleLines(1)
            } else {
                setTitleLines(2)
            }
        }
    }

    // Whether the item uses the hm_feed image layout instead of the base cover
    private fun initViews(): Boolean {
        // A CourseBean decides by courseType alone. For example, a CourseBean with courseType 2
        // returns false even when clientCommonType is 253.
        mDoubleFeedBean?.let {
            val extInfoBean = it.extInfoBean
            if (extInfoBean is DoubleFeedBean.CourseBean) {
                if (extInfoBean.courseType == 1) {
                    return true
                }
            } else if (it.clientCommonType == 253) {
                return true
            }
        }
        return false
    }

    override fun shouldShowCover(): Boolean {
        return !initViews()
    }

    override fun shouldShowExtra(): Boolean {
        return if (mDoubleFeedBean?.clientCommonType == 253) {
            true
        } else {
            super.shouldShowExtra()
        }
    }

    /**
     * The empty string for link items makes the base bind hide the count. Zero views shows the
     * "新发布" label. Other values go to the base rule, so a negative count gives null.
     */
    override fun getCount(): String? {
        mDoubleFeedBean?.let {
            if (it.linkFlag) {
                return ""
            }
            if (it.viewCount == 0) {
                return "新发布"
            }
        }
        return super.getCount()
    }

    /**
     * Link items, and type 1 or 2 items with zero views, hide the count icon; everything else
     * follows the base rule.
     */
    override fun shouldShowViewCount(): Boolean {
        mDoubleFeedBean?.let {
            if (it.linkFlag) {
                return false
            }
            if ((it.clientCommonType == 1 ||
                        it.clientCommonType == 2) && it.viewCount == 0) {
                return false
            }
        }
        return super.shouldShowViewCount()
    }

    /**
     * For a course with courseType 1, a positive contentCount is shown as a lesson count;
     * otherwise the base time rule applies.
     */
    override fun getTime(): String? {
        mDoubleFeedBean?.let {
            val extInfoBean = it.extInfoBean
            if (extInfoBean is DoubleFeedBean.CourseBean) {
                if (extInfoBean.courseType == 1) {
                    return if (it.contentCount > 0) {
                        it.contentCount.toString() + "课时"
                    } else {
                        super.getTime()
                    }
                }
            }
        }
        return super.getTime()
    }
}
