/*
 * Shows one special topic on the pay page, using views looked up from a layout the caller
 * provides. bindView finds the views and sets the image click handler once. bind stores the data
 * and listener that the handler reads, then fills in the title, image, participant count and
 * classify tags. Every image click sends an entry report, even before any data is bound.
 */
package com.netease.vopen.feature.pay.newpay.item

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.feature.pay.newpay.adapter.PayClickListener
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

class PaySpecialViewHolder {
    private var context: Context? = null
    private var titleView: TextView? = null
    private var imageView: SimpleDraweeView? = null
    private var classifyLayout: LinearLayout? = null
    private var tagView: TextView? = null
    private var countView: TextView? = null

    private var specialData: PayHomeBean.SpecialBean.SpecialData? = null
    private var listener: PayClickListener? = null

    fun bindView(rootView: View) {
        this.context = rootView.context
        titleView = rootView.findViewById(R.id.pay_special_title_inner)
        imageView = rootView.findViewById(R.id.pay_special_image)
        classifyLayout = rootView.findViewById(R.id.pay_special_classify_list)
        tagView = rootView.findViewById(R.id.pay_special_classify_tag)
        countView = rootView.findViewById(R.id.pay_special_count)

        // The handler reads specialData and listener when the click happens, so later bind calls
        // change where the click goes without resetting it.
        imageView?.setOnClickListener {
            if (specialData != null && listener != null) {
                listener!!.onItemClickAt(10, specialData!!, 0)
            }
            GalaxyReporter.reportEntryx(ENTRYXBean().apply {
                _pt = ""
                _pm = ""
                tag = ""
            })
        }
    }

    fun bind(specialData: PayHomeBean.SpecialBean.SpecialData, listener: PayClickListener?) {
        this.specialData = specialData
        this.listener = listener
        titleView?.text = specialData.title
        ImageLoader.loadImage(imageView, specialData.mobImage)
        // A null participant count is shown as 0. The number is formatted by
        // TextUtil.formatCountAlt and then placed into the pay_join_count string.
        val countStr = TextUtil.formatCountAlt(specialData.participantNum?.toInt() ?: 0)
        // If bindView has not run, context is null and the count text is set to null.
        countView?.text = context?.getString(R.string.pay_join_count, countStr)
        if (specialData.classifyList.isNullOrEmpty()) {
            classifyLayout?.visibility = View.GONE
        } else {
            classifyLayout?.visibility = View.VISIBLE
            val sb = StringBuilder("")
            // Each tag is followed by four spaces, trailing one included. For example, ["A", "B"]
            // becomes "A    B    ".
            specialData.classifyList?.forEach {
                sb.append(it).append(" ").append(" ").append(" ").append(" ")
            }
            tagView?.text = sb
        }
    }
}
