/*
 * Builds and fills one row of a paid column list. createView inflates the row layout, caches its
 * child views and installs a click handler, and bind then writes one ColumnData into those views.
 * The two calls must run in that order, because bind dereferences context and itemView with !! and
 * the click handler reads the columnData, listener and position fields that bind stores. bind
 * chooses a tag, a price line with an optional struck-through original price and a buy count, then
 * registers a GalaxyViewState on the row for view statistics. Prices arrive as integers and are
 * divided by 100 before display.
 */
package com.netease.vopen.feature.pay.newpay.item

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean
import com.netease.vopen.feature.pay.newpay.adapter.PayClickListener
import com.netease.vopen.util.PayCountFormatter
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.event.GalaxyViewState
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

/**
 * describe: 每专栏的item对应的ViewHolder
 */

class PayColumnViewHolder {
    /**
     * Root of the inflated row. It stays null until createView runs and is returned as-is by
     * getItemView.
     */
    private var itemView: View? = null

    private var context: Context? = null

    private var coverImage: SimpleDraweeView? = null
    private var tagText: TextView? = null
    private var titleText: TextView? = null
    private var descText: TextView? = null
    private var priceText: TextView? = null
    private var originPriceText: TextView? = null
    private var buyCountText: TextView? = null

    /**
     * Last bound data, listener and position. The click handler reads these when the click
     * happens, so a click before bind does nothing.
     */
    private var columnData: PayHomeBean.ColumnBean.ColumnData? = null
    private var listener: PayClickListener? = null

    private var position: Int = 0

    fun createView(parentView: ViewGroup) {
        context = parentView.context
        // attachToRoot is false, so the row is not added to parentView here and is only handed out
        // through getItemView.
        itemView = LayoutInflater.from(context)
            .inflate(R.layout.frag_hm_tab_pay_column_item, parentView, false)

        itemView?.apply {
            coverImage = this.findViewById<SimpleDraweeView>(R.id.pay_item_img)
            tagText = this.findViewById<TextView>(R.id.pay_course_item_tag)
            titleText = this.findViewById<TextView>(R.id.pay_item_title_tv)
            descText = this.findViewById<TextView>(R.id.pay_item_desc_tv)
            priceText = this.findViewById<TextView>(R.id.pay_course_item_price_tv)
            originPriceText = this.findViewById<TextView>(R.id.pay_course_item_strike_price_tv)
            buyCountText = this.findViewById<TextView>(R.id.pay_course_item_paycount_tv)
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Both null checks guard the !! dereferences below, and the values come from
                    // the most recent bind.
                    if (columnData !=null  && listener != null) {
                        //收费推荐， 专栏
                        listener!!.onItemClickAt(
                            100,
                            columnData!!,
                            position
                        )
                    }
                }
            })
        }
    }

    fun getItemView() :View? {
        return itemView
    }

    fun bind(bean: PayHomeBean.ColumnBean.ColumnData, listener: PayClickListener?, position: Int) {
        this.columnData = bean
        this.listener = listener
        this.position = position
        
        //item宽高固定
        val height = DeviceUtil.dpToPx(context,64)
        // The cover is requested at a fixed 106x64 dp, converted to pixels for the current
        // display.
        val width = DeviceUtil.dpToPx(context,106)
        ImageLoader.load(coverImage, bean.getImageHorizontalUrl(),
            width, height)

        // The title joins the author name and the author description with one space.
        // StringBuffer.append writes "null" for a null String.
        val title = StringBuffer().append(bean.getAuthorName()).append(" ").append(
            bean.getAuthorDescription()
        ).toString()
        titleText?.text = (title)
        descText?.text=(bean.getTitle())
        // Hidden on every bind and shown again below only when there is a discount, so a reused
        // row does not keep an earlier strike price.
        originPriceText?.visibility = (View.GONE)

        var finalPrice = bean.getFinalPrice()
        var originPrice = bean.getOriginPrice()

        // Tag precedence is as follows: a training camp wins outright. Otherwise content type 200
        // or the coupon type picks a tag, and the half-price check after that overrides either
        // one.
        if (bean.isTrainingCamp()) {
            tagText?.visibility =(View.VISIBLE)
            tagText?.setText(R.string.trainning_camp_pay_back)
            tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
        } else {
            if(bean.getContentType() == 200) {
                tagText?.visibility = (View.VISIBLE)
                tagText?.setText(R.string.combination_tag_text)
                tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
            }else {
                tagText?.visibility = (View.VISIBLE)
                // Coupon types 1 to 4 each select their own string, and any other value hides the
                // tag.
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

            // The half-price rule is inclusive. finalPrice 4950 with originPrice 9900 gives 4950
            // <= 4950, so coupon_ms replaces the coupon tag. The division is integer division, so
            // originPrice 99 is compared against 49.
            if(finalPrice >= 0 && originPrice > 0 && finalPrice <= originPrice / 2) {
                tagText?.visibility = (View.VISIBLE)
                tagText?.setText(R.string.coupon_ms)
                tagText?.setBackgroundResource(R.drawable.bg_red_half_corners_1)
            }
        }

        val formatCurPrice = formatPrice(finalPrice)
        val formatOriPrice = formatPrice(originPrice)

        //是否已购买标签， 1-已购买 0-未购买
        if (bean.getBuyOrNot() == 1) {
            priceText?.setText(context!!.getResources().getString(R.string.pay_bought))
            priceText?.textSize = 12f
            priceText?.setTextColor(context!!.getResources().getColor(R.color.pay_9b9b9b))
        } else {
            priceText?.text=
                StringBuffer().append("¥").append(formatCurPrice).toString()
            priceText?.textSize = 15f
            priceText?.setTextColor(context!!.getResources().getColor(R.color.pay_d5b45c))

            // The original price is shown only when it is higher than the final price. Assigning
            // flags replaces all of the paint's existing flags with just strike-through and
            // anti-alias.
            if (finalPrice < originPrice) {
                originPriceText?.text =
                    StringBuffer().append("¥").append(formatOriPrice).toString()
                originPriceText?.visibility = View.VISIBLE
                originPriceText?.getPaint()?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        }

        val interestCount = bean.getInterestCount()
        buyCountText?.text=(PayCountFormatter.formatPayCount(context,interestCount ))

        // This is the same condition under which the original price became visible, so the length
        // check runs only when both prices share the row.
        if (bean.getBuyOrNot() != 1 && finalPrice < originPrice) {
            //如果原价显示出来了，则判断一下文案是否合适
            var overflow: Boolean = isOverflowing(formatCurPrice, formatOriPrice)
            if (overflow) {
                buyCountText?.visibility = View.GONE
            }
        }

        // itemView!! relies on createView having run first.
        attachStatistics(itemView!!, bean.getId().toString(), bean.getType() ,position)
    }

    /**
     * Counts characters, not pixels. "129.9" plus "1299.9" totals 11, which is not over 15, so the
     * buy count stays. If either string is empty, the result is false.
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
        // Divides as a float, so 1990 becomes 19.9 before TextUtil.formatDecimalPlain turns it
        // into text.
        return TextUtil.formatDecimalPlain((price / 100f).toDouble())
    }

    /**
     * 给一个item增加统计，放进了holder里面
     */
    private fun attachStatistics(view: View, id: String, type: Int, offset: Int) {
        //开发统计
        val stat = GalaxyViewState()
        stat.evKey = "HmTabPayFragmentKt_TEACHER"
        stat.id = id
        stat.type = type.toString()
        stat.offset = offset.toString()
        stat.payType = GalaxyViewState.TYPE_PAYED
        stat.layoutType = GalaxyViewState.LAYOUT_S
        // Registered as an attach-state listener, so the GalaxyViewState is notified when the row
        // attaches to or detaches from a window, carrying the fields set above.
        view.addOnAttachStateChangeListener(stat)
    }
}
