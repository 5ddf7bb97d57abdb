/*
 * Builds and fills one row of the pay ranking list. createView inflates the row layout, finds its
 * views and sets a row click listener. That listener reads the data, listener and position stored
 * by the most recent bind. createView must run before bind, because bind dereferences the inflated
 * view. bind also registers an exposure tracker that fires on attach and detach.
 */
package com.netease.vopen.feature.pay.newpay.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.vopen.R
import com.netease.vopen.feature.pay.newpay.adapter.PayClickListener
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean
import com.netease.vopen.util.galaxy.event.GalaxyViewState
import com.netease.vopen.util.image.ImageLoader

class PayRankViewHolder {
    private lateinit var context: Context
    private var itemView: View? = null
    private var imageView: SimpleDraweeView? = null
    private var titleView: TextView? = null
    private var rankView: TextView? = null

    private var data: PayHomeBean.RecommendBean.RecommendData? = null
    private var listener: PayClickListener? = null
    private var position = 0

    /**
     * Returns null until createView has run.
     */
    fun getView(): View? {
        return itemView
    }

    fun createView(parentView: ViewGroup) {
        this.context = parentView.context
        itemView =
                LayoutInflater.from(context).inflate(R.layout.frag_hm_tab_pay_rank_item, parentView, false)
        if (itemView != null) {
            imageView = itemView!!.findViewById(R.id.pay_rank_course_image)
            titleView = itemView!!.findViewById(R.id.pay_rank_course_title)
            rankView = itemView!!.findViewById(R.id.pay_rank_num)
            itemView!!.setOnClickListener {
                // Clicks before the first bind, or with a null listener, are ignored.
                if (data != null && listener != null) {
                    listener!!.onItemClickAt(1, data!!, position)
                }
            }
        }
    }

    fun bind(data: PayHomeBean.RecommendBean.RecommendData, position: Int, listener: PayClickListener?) {
        this.data = data
        this.listener = listener
        this.position = position
        ImageLoader.loadImage(imageView, data.imageHorizontalUrl)
        if (titleView != null) {
            titleView!!.text = data.title
        }
        if (rankView != null) {
            // The position is shown as the rank exactly as given, with no offset added.
            rankView!!.text = position.toString()
        }
        itemView!!.attachGalaxyTracking(
                id = data.id.toString(), type = data.type, offset = position
        )
    }

    /**
     * Registers a GalaxyViewState as an attach-state listener on the row. It carries a fixed key,
     * the course id and type, and the position as the offset, and is tagged as paid content in
     * horizontal layout.
     */
    private fun View.attachGalaxyTracking(id: String, type: Int, offset: Int) {
        val state = GalaxyViewState()
        state.evKey = "HmTabPayFragmentKt_RANK"
        state.id = id
        state.type = type.toString()
        state.offset = offset.toString()
        state.payType = GalaxyViewState.TYPE_PAYED
        state.layoutType = GalaxyViewState.LAYOUT_H
        addOnAttachStateChangeListener(state)
    }
}
