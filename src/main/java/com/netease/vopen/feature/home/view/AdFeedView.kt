/*
 * Renders one feed ad card (cover image, source, title and feedback area) from an AdItemBean, and
 * leaves the feedback controls and their state to the nested AdFeedBackView.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.facebook.drawee.drawable.ScalingUtils
import com.netease.vopen.R
import com.netease.vopen.ad.bean.AdItemBean
import com.netease.vopen.databinding.AdFeedBaseBinding
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.image.ImageLoader

/**
 * 信息流广告布局，包含封面图、标题、来源和反馈区域。
 */
class AdFeedView : FrameLayout {

    private var binding: AdFeedBaseBinding? = null

    /**
     * Gives callers the card's inflated root layout, or null if no binding exists.
     */
    val adContainer : ConstraintLayout?
        get() = binding?.rootLayout

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initBinding()
    }

    private fun initBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_ad_feed, this, true)
    }

    fun bind(bean: AdItemBean?, mode: Int, galaxyBean: GalaxyBean?) {
        // A null bean leaves every view showing whatever the previous bind set.
        bean?.also {
            // 广告图
            val hierarchy = binding?.coverSdv?.hierarchy
            // Images that need clipping fill the cover by cropping. Other images are scaled whole
            // inside it, which can leave empty margins.
            if (bean.needClip()) {
                hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            } else {
                hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
            }
            binding?.coverSdv?.hierarchy = hierarchy
            ImageLoader.loadImage(binding?.coverSdv, bean.imgUrl)
            // 标签&描述
            binding?.tagSourceTv?.text = bean.source
            binding?.titleTv?.text = bean.title
            // 反馈
            binding?.feedbackView?.bind(bean, mode, galaxyBean)
        }
    }

    fun isFeedBack() : Boolean {
        // Returns false when no binding exists or no ad has been bound yet.
        return binding?.feedbackView?.isFeedBack() ?: false
    }
}
