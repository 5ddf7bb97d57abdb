/*
 * Fills one card in a two-column grid of paid courses from a RecPayCourseData. bindViews must run
 * first on an already inflated view: it caches the child views, installs the click handler, reads
 * padding sizes and derives the cover size from the screen width. bind then stores the data for
 * the click handler and sets left or right padding from the item's adapter index. It also picks a
 * tag, a content-count line with a video or audio icon, a price line with an optional
 * struck-through original price, and a buy count. Prices are integers divided by 100 before
 * display.
 */
package com.netease.vopen.feature.pay.newpay.item

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean
import com.netease.vopen.feature.pay.newpay.adapter.PayClickListener
import com.netease.vopen.util.PayCountFormatter
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

/**
 * describe: 每门课的item对应的ViewHolder
 */

class PayCourseViewHolder {
    /**
     * The root passed to bindViews. Its padding is rewritten on each bind to place the card on the
     * left or the right.
     */
    private var itemView: View? = null

    private var coverImage: SimpleDraweeView? = null
    private var titleText: TextView? = null
    private var priceText: TextView? = null
    private var originPriceText: TextView? = null
    private var buyCountText: TextView? = null
    private var contentCountText: TextView? = null
    private var tagText: TextView? = null

    private var context: Context? = null

    /**
     * Pixel sizes are read once in bindViews. innerPadding faces the neighbouring card, and
     * iconSize gives the square bounds of the content-count icon.
     */
    private var innerPadding: Int = 0
    private var iconSize: Int = 0
    private var gapSmall: Int = 0
    private var gapLarge: Int = 0

    /**
     * The cover request size is fixed per screen width in bindViews and reused by every bind.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    /**
     * Last bound data, listener and position, read by the click handler when a click happens.
     */
    private var berec: PayHomeBean.RecPayCourseData? = null
    private var listener: PayClickListener? = null

    private var position: Int = 0

    fun bindViews(rootView: View) {
        this.context = rootView.context
        this.itemView = rootView
        coverImage = rootView.findViewById<SimpleDraweeView>(R.id.pay_course_item_iv)
        titleText = rootView.findViewById<TextView>(R.id.pay_course_item_title_tv)
        priceText = rootView.findViewById<TextView>(R.id.pay_course_item_price_tv)
        originPriceText = rootView.findViewById<TextView>(R.id.pay_course_item_strike_price_tv)
        buyCountText = rootView.findViewById<TextView>(R.id.pay_course_item_paycount_tv)
        contentCountText = rootView.findViewById<TextView>(R.id.pay_course_item_count_tv)
        tagText = rootView.findViewById<TextView>(R.id.pay_course_item_tag)
        rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A click is ignored until bind has stored both the data and a listener.
                if (berec != null && listener != null) {
                    listener!!.onItemClickAt(
                        10000,
                        berec!!,
                        position
                    )//收费推荐，课程
                }
            }
        })

        innerPadding = context!!.getResources().getDimensionPixelSize(R.dimen.dip_5)
        iconSize = DeviceUtil.dpToPx(context, 8)
        gapSmall = context!!.getResources().getDimensionPixelSize(R.dimen.dip_13)
        gapLarge = context!!.getResources().getDimensionPixelSize(R.dimen.dip_15)
        outerPadding = context!!.getResources().getDimensionPixelSize(R.dimen.dip_16)

        //屏幕宽度一半，两个Item，对应两个padding，还有中间的间隙
        val width = DeviceUtil.screenWidth
        // Uses half of the screen width left after both outer and both inner paddings. With a 1080
        // px screen, outer 48 and inner 15, (1080 - 96 - 30) / 2 = 477. The height is then 477 *
        // 0.6 = 286.2, truncated to 286.
        imageWidth = (width - outerPadding - outerPadding - innerPadding - innerPadding) / 2
        imageHeight = (imageWidth * 0.6f).toInt()
    }

    /**
     * Declared after bindViews, but it is initialised to 0 at construction like the other fields
     * and set in bindViews before bind reads it.
     */
    private var outerPadding: Int = 0

    fun bind(bean: PayHomeBean.RecPayCourseData, listener: PayClickListener?, position: Int) {
        this.berec = bean
        this.listener = listener
        this.position = position

        // An even indexInAdapter puts the card on the left with outerPadding on its left edge. An
        // odd index mirrors this, so the two inner paddings together form the middle gap.
        if (bean.indexInAdapter % 2 == 0) {
            //左边item 外边Padding较大
            itemView?.setPadding(outerPadding, 0, innerPadding, 0)
        } else {
            //右边item 外边Padding较大
            itemView?.setPadding(innerPadding, 0, outerPadding, 0)
        }

        ImageLoader.load(coverImage, bean.getImageHorizontalUrl(), imageWidth, imageHeight)

        titleText?.text = (bean.getTitle())

        // Hidden on each bind and shown again only for a discount, so a reused card does not keep
        // an old strike price.
        originPriceText?.visibility = (View.GONE)

        var finalPrice = bean.getFinalPrice()
        var originPrice = bean.getOriginPrice()

        // Same precedence as the column row: training camp first, then content type 200 or the
        // coupon type, and the half-price check overrides the latter two.
        if (bean.isTrainingCamp()) {
            tagText?.visibility = (View.VISIBLE)
            tagText?.setText(R.string.trainning_camp_pay_back)
            tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
        } else {

            if(bean.getContentType() == 200) {
                tagText?.visibility = (View.VISIBLE)
                tagText?.setText(R.string.combination_tag_text)
                tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
            }else {
                tagText?.visibility = (View.VISIBLE)
                when (bean.getCouponType()) {
                    1 -> {
                        tagText?.setText(R.string.coupon_time_favorable)
                        tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
                    }
                    2 -> {
                        tagText?.setText(R.string.coupon_time_discount)
                        tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
                    }
                    3 -> {
                        tagText?.setText(R.string.coupon_count_favorable)
                        tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
                    }
                    4 -> {
                        tagText?.setText(R.string.coupon_count_discount)
                        tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
                    }
                    else-> {
                        tagText?.visibility = (View.GONE)
                    }
                }
            }

            // Strictly below half: finalPrice 4000 against originPrice 9900 passes, because 4000 <
            // 4950, but 4950 itself does not.
            if(finalPrice >= 0 && originPrice > 0 && finalPrice < originPrice / 2) {
                tagText?.visibility = (View.VISIBLE)
                tagText?.setText(R.string.coupon_ms)
                tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
            }
        }

        //课程下面的小字
        when (bean.getContentType()) {
            1 -> {
                contentCountText?.visibility = (View.VISIBLE)
                context!!.getResources().getDrawable(R.drawable.icon_hm_index_video).apply {
                    this.setBounds(0, 0, iconSize, iconSize)
                    contentCountText?.setCompoundDrawables(this, null, null, null)
                }
            }
            2 -> {
                contentCountText?.visibility = (View.VISIBLE)
                context!!.getResources().getDrawable(R.drawable.icon_hm_index_audio).apply {
                    this.setBounds(0, 0, iconSize, iconSize)
                    contentCountText?.setCompoundDrawables(this, null, null, null)
                }
            }
            else -> {
                contentCountText?.visibility = (View.GONE)
            }
        }
        // Runs after the type switch. A positive count sets the text but keeps the visibility the
        // switch chose, so for other content types the text is set yet stays hidden. Zero or less
        // clears and hides it.
        if (bean.getContentCount() > 0) {
            // 0课程内容小于1时不显示
            val courseCount: String =
                context!!.getResources().getString(
                    R.string.pay_course_count_1,
                    bean.getContentCount()
                )
            contentCountText?.setText(courseCount)
        } else {
            contentCountText?.setText("")
            contentCountText?.setVisibility(View.GONE)
        }

        // For example, finalPrice 1990 is formatted from 19.9.
        val formatCurPrice = formatPrice(finalPrice)
        val formatOriPrice = formatPrice(originPrice)

        //是否已购买标签， 1-已购买 0-未购买
        if (bean.getBuyOrNot() == 1) {
            priceText?.setText(context!!.getResources().getString(R.string.pay_bought))
            priceText?.textSize = 12f
            priceText?.setTextColor(context!!.getResources().getColor(R.color.pay_9b9b9b))
        } else {
            priceText?.setText(
                StringBuffer().append("¥").append(formatCurPrice).toString()
            )
            priceText?.textSize = 15f
            priceText?.setTextColor(context!!.getResources().getColor(R.color.pay_d5b45c))

            // Strike-through appears only when the original price is higher. The flags assignment
            // replaces all of the paint's previous flags.
            if (finalPrice < originPrice) {
                originPriceText?.setText(
                    StringBuffer().append("¥").append(formatOriPrice).toString()
                )
                originPriceText?.setVisibility(View.VISIBLE)
                originPriceText?.getPaint()?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        }


        val interestCount: Int = bean.getInterestCount()
        buyCountText?.setText(PayCountFormatter.formatPayCount(context, interestCount))
        // Made visible on every bind before the length check, so a card that hid its count for one
        // item shows it again for the next.
        buyCountText?.setVisibility(View.VISIBLE)

        // Same condition that revealed the original price, so both prices are on the card when the
        // check runs.
        if (bean.getBuyOrNot() != 1 && finalPrice < originPrice) {
            //如果原价显示出来了，则判断一下文案是否合适
            var overflow: Boolean = isOverflowing(formatCurPrice, formatOriPrice)
            if (overflow) {
                buyCountText?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Counts characters, not pixels: a total over 15 hides the buy count, and an empty string on
     * either side returns false.
     */
    private fun isOverflowing(formatCurPrice: String, formatOriPrice: String): Boolean {
        if (TextUtils.isEmpty(formatCurPrice).not() && TextUtils.isEmpty(formatOriPrice).not()) {
            if (formatCurPrice.length + formatOriPrice.length > 15) {
                return true
            }
        }
        return false
    }

    private fun formatPrice(price: Int): String {
        // Divides by 100 as a float before TextUtil.formatDecimalPlain, so 990 becomes 9.9.
        return TextUtil.formatDecimalPlain((price / 100f).toDouble())
    }
}
