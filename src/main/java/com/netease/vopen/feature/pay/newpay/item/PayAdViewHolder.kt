/*
 * Fills one advertisement cell in a two-column pay page list, working on a view the caller already
 * inflated. bindView must run first: it looks up the child views and measures the padding sizes.
 * bind stores the ad info, sets side padding by column, and fills the image, title, source and
 * feedback views. bindAd uses the ad type saved by bind, so bind should run before it. Its click
 * handler reports an RCC event and opens the landing page for one ad type.
 */
package com.netease.vopen.feature.pay.newpay.item

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.ad.AdLoader
import com.netease.vopen.ad.bean.AdItemBean
import com.netease.vopen.ad.callback.AdClickListener
import com.netease.vopen.ad.convert.AdHelper
import com.netease.vopen.feature.home.view.AdFeedBackView
import com.netease.vopen.feature.pay.newpay.adapter.PayClickListener
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.image.ImageLoader

class PayAdViewHolder {
    private lateinit var context: Context
    private var rootView: View? = null
    private var imageView: SimpleDraweeView? = null
    private var titleView: TextView? = null
    private var sourceView: TextView? = null
    private var feedBackView: AdFeedBackView? = null
    private var container: RelativeLayout? = null

    private var paddingSmall = 0
    private var paddingTiny = 0
    private var paddingMedium = 0
    private var paddingLarge = 0
    private var paddingEdge = 0

    private var imageWidth = 0
    private var imageHeight = 0

    /**
     * Set by bind and read later by the click handler and buildRccBean, so a click always uses the
     * most recently bound ad.
     */
    private var adInfo: PayHomeBean.RecListAdInfo? = null

    private var listener: PayClickListener? = null
    private var position = 0
    private var adLoader: AdLoader? = null

    fun bindView(rootView: View) {
        this.context = rootView.context
        this.rootView = rootView
        imageView = rootView.findViewById(R.id.pay_course_item_iv)
        titleView = rootView.findViewById(R.id.pay_course_item_title_tv)
        sourceView = rootView.findViewById(R.id.ad_source)
        feedBackView = rootView.findViewById(R.id.pay_course_item_ad_feedback_view)
        container = rootView.findViewById(R.id.pay_course_item_rl)

        paddingSmall = context.resources.getDimensionPixelSize(R.dimen.dip_5)
        paddingTiny = DeviceUtil.dpToPx(context, 8)
        paddingMedium = context.resources.getDimensionPixelSize(R.dimen.dip_13)
        paddingLarge = context.resources.getDimensionPixelSize(R.dimen.dip_15)
        paddingEdge = context.resources.getDimensionPixelSize(R.dimen.dip_16)
        // Two items per row, each with an edge padding and an inner padding
        imageWidth =
                (DeviceUtil.screenWidth - paddingEdge * 2 - paddingSmall * 2) / 2

        // The height is 0.6 of the width, truncated. For example, a width of 477 px gives 286.2,
        // which becomes 286.
        imageHeight = (imageWidth * 0.6F).toInt()
    }

    fun bindAd(adItem: AdItemBean?, loader: AdLoader?) {
        adLoader = loader
        val layout = container
        if (layout != null && loader != null) {
            // Until bind has run, adInfo is null and the ad type passed here falls back to 0.
            loader.attachClickListener(adInfo?.mAdItemBean?.adType ?: 0, layout, adItem, object : AdClickListener {
                override fun onClick(index: Int) {
                    // While the feedback view is in its feedback state, a click does nothing: no
                    // report is sent and no landing page opens.
                    if (feedBackView != null && feedBackView!!.isFeedBack()) {
                        return
                    }
                    val bean = adInfo?.mAdItemBean
                    GalaxyReporter.reportRcc(buildRccBean(
                            bean?.adId, "",
                            adInfo?.mPosition!!, bean?.evRefreshTime!!
                    ))
                    // Only ad type 7 opens a landing page here. Clicks on other types are reported
                    // but not opened.
                    if (bean?.adType == 7) {
                        AdHelper.openLanding(context, bean)
                    }
                }
            })
        }
    }

    fun bind(bean: PayHomeBean.RecListAdInfo, listener: PayClickListener?, position: Int) {
        this.adInfo = bean
        this.listener = listener
        this.position = position

        // Even indexes are the left column and get the wide edge padding on the left. Odd indexes
        // mirror this. Two neighbouring cells therefore sit two small paddings apart.
        if (bean.indexInAdapter % 2 == 0) {
            rootView?.setPadding(paddingEdge, 0, paddingSmall, 0)
        } else {
            rootView?.setPadding(paddingSmall, 0, paddingEdge, 0)
        }

        val itemBean = bean.mAdItemBean
        if (itemBean != null) {
            val hierarchy = imageView?.hierarchy
            // Ads that need clipping are cropped to fill the view. All others are scaled to fit
            // inside it whole.
            if (itemBean.needClip()) {
                hierarchy?.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
            } else {
                hierarchy?.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            }
            imageView?.hierarchy = hierarchy

            ImageLoader.loadImage(imageView, AdHelper.getImageUrl(itemBean))
            titleView?.text = itemBean.title ?: ""

            // TextUtils.isEmpty is true for both null and "", so a missing source hides the view.
            if (TextUtils.isEmpty(itemBean.source)) {
                sourceView?.visibility = View.GONE
            } else {
                sourceView?.visibility = View.VISIBLE
                sourceView?.text = itemBean.source
            }
            feedBackView?.bind(itemBean, 1, GalaxyBean().setColumn("")
                    .setRecPt("").setRecPm(""))
            feedBackView?.setContentPadding(0, 0, paddingTiny, paddingEdge)
        }
    }

    /**
     * The pm value is passed in by the caller, while _pt, column and layout_type are always empty.
     * If no ad item is bound, the type becomes the string "null", because toString is called on a
     * nullable Int.
     */
    private fun buildRccBean(id: String?, pm: String, offset: Int, rid: Long): RCCBean {
        val bean = RCCBean()
        bean.id = id
        bean.offset = offset.toString()
        bean.type = adInfo?.mAdItemBean?.adType.toString()
        bean.layout_type = ""
        bean._pt = ""
        bean._pm = pm
        bean.column = ""
        bean.rid = rid.toString()
        return bean
    }
}
