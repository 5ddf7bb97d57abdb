/*
 * Shows certificate cards in a two-column grid, with an optional full-width title row between a
 * first and a second section. getItemViewType sorts items into cert and title types, which choose
 * both the layout and the holder. When MoreTitleHolder binds, it stores the title's adapter
 * position in dividerIndex. getSectionTitle and toDataPosition read that field to turn a clicked
 * position into a section name and a position within that section, which CertHolder passes to the
 * listener.
 */
package com.netease.vopen.feature.studycenter.adapter

import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.common.ResizeOptions
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.databinding.PlanCertPreviewBinding
import com.netease.vopen.feature.studycenter.beans.PlanCertInfo
import com.netease.vopen.util.TimeUtil
import com.netease.vopen.util.blur.ImagePostprocessor
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.image.ImageLoader
import com.netease.vopen.util.text.TextUtil

/**
 * Comment : 证书列表adapter，展示证书信息
 */
class CertListAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

    /**
     * The init block always overwrites this 162dp value before any card is bound.
     */
    private var cardWidth: Int = DeviceUtil.dpToPxApp(162)

    /**
     * Adapter position of the title row, or -1 until a title binds; only MoreTitleHolder writes it
     * and nothing here resets it.
     */
    private var dividerIndex: Int = -1

    private val innerSpacing = DeviceUtil.dpToPxApp(9)

    private val sideSpacing = DeviceUtil.dpToPxApp(7)

    private val bottomSpacing = DeviceUtil.dpToPxApp(16)

    private var listener: OnCertClickListener? = null

    init {
        // Two cards share a row, so subtract four inner margins and two side spacings, then halve:
        // a 1080px window with 27px inner and 21px side gives (1080 - 108 - 42) / 2 = 465px.
        cardWidth = (DeviceUtil.getWindowWidth(context) - innerSpacing * 4 - sideSpacing * 2) / 2
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The title test runs first, so an item passing both tests counts as a title.
        return if (item is PlanCertInfo.MoreCertTitle) {
            TYPE_TITLE
        } else if (item is PlanCertInfo) {
            TYPE_CERT
        } else {
            // createViewHolder and getItemLayoutId treat any other type as a cert card.
            super.getItemViewType(position)
        }
    }

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        var holder: ItemViewHolder<Any?>
        holder = when (viewType) {
            TYPE_CERT -> {
                CertHolder(rootView)
            }
            TYPE_TITLE -> {
                MoreTitleHolder(rootView)
            }
            else -> {
                CertHolder(rootView)
            }
        }

        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // The span comes from the type of the item before each position: after a title it is
            // 2, otherwise 1. With [cert, cert, title, cert], positions 0 to 3 get 2, 1, 1, 2.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) {
                        //leading item spans the full row
                        2
                    } else {
                        when (getItemViewType(position - 1)) {
                            TYPE_TITLE -> {
                                2
                            }
                            TYPE_CERT -> {
                                1
                            }
                            else -> {
                                1
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * With dividerIndex 3, positions 0 to 3 give the first title and 4 onward the second.
     */
    fun getSectionTitle(position: Int): String {
        // No title bound yet counts as undivided. The title position
        // itself still reads as the first section.
        if (dividerIndex < 0 || position <= dividerIndex) {
            return "我的证书"
        } else {
            return "热门证书"
        }
    }

    /**获取原始的数据位置*/
    fun toDataPosition(position: Int): Int {
        // Positions after the title count from zero within the second section; earlier ones stay
        // unchanged. With dividerIndex 3, position 4 becomes 0, 5 becomes 1, and 3 itself gives
        // -1.
        var resultPosition = position
        var needModify: Boolean = (dividerIndex >= 0)
        if (needModify && resultPosition >= dividerIndex) {
            resultPosition -= (dividerIndex + 1)
        }
        return resultPosition
    }

    fun setOnCertClickListener(listener: OnCertClickListener?) {
        this.listener = listener
    }

    fun getOnCertClickListener(): OnCertClickListener? {
        return listener
    }

    interface OnCertClickListener {
        fun onCertClick(cert: PlanCertInfo, position: Int, title: String)
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            TYPE_CERT -> {
                R.layout.item_sc_cert
            }
            TYPE_TITLE -> {
                R.layout.cert_more_title_layout
            }
            else -> {
                R.layout.item_sc_cert
            }
        }
    }

    inner class CertHolder(itemView: View) : ItemViewHolder<Any?>(itemView) {
        private val binding: PlanCertPreviewBinding? = DataBindingUtil.bind(itemView)

        private var currentCert: PlanCertInfo? = null

        /**
         * Position from the latest bindData, not the live adapter position.
         */
        private var position: Int = 0

        init {
            // Set once per holder; each click uses the cert and position stored by the last bind
            // and does nothing before a cert is bound.
            itemView.setOnClickListener {
                val cert = getCert()
                if (null != cert) {
                    getOnCertClickListener()?.onCertClick(cert, toDataPosition(getBindPosition()), getSectionTitle(getBindPosition()))
                }
            }
        }

        fun getCert(): PlanCertInfo? {
            return currentCert
        }

        fun getBindPosition(): Int {
            return position
        }

        override fun bindData(position: Int, data: Any?) {
            // Non-cert data leaves the previous cert and position in place.
            if (data !is PlanCertInfo) {
                return
            }
            currentCert = data
            this.position = position
            // Params are rebuilt on each bind with the fixed card width, inner spacing on both
            // sides and bottom spacing below.
            val layoutParams = RecyclerView.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(innerSpacing, 0, innerSpacing, bottomSpacing)
            binding?.root?.layoutParams = layoutParams
            binding?.setCertInfo(data)
            binding?.executePendingBindings()
            if (data.certStatus == 1) {
                binding?.certTopBgSdv?.setActualImageResource(R.drawable.bg_item_cert_green)
            } else {
                binding?.certTopBgSdv?.setActualImageResource(R.drawable.bg_item_cert_gray)
            }
            bindCert(data)
        }

        fun bindCert(data: PlanCertInfo) {
            // Without an icon URL a bundled drawable is shown; alpha goes back to 1 because a
            // recycled view may still carry the 0.5 set below.
            if (TextUtil.isEmpty(data.icon)) {
                binding?.certIconSdv?.alpha = 1.0f
                if (data.certStatus == 1) {
                    binding?.certIconSdv?.setImageURI(Uri.parse("res:///" + R.drawable.pic_bg_bg_plan_cert_achieve))
                } else {
                    binding?.certIconSdv?.setImageURI(Uri.parse("res:///" + R.drawable.pic_bg_plan_cert_unachieve))
                }
            } else {
                if (data.certStatus == 1) {
                    ImageLoader.loadImage(binding?.certIconSdv, data.icon)
                    binding?.certIconSdv?.alpha = 1.0f
                } else {
                    // Non-achieved icons are decoded at 52dp square through ImagePostprocessor and
                    // drawn at half opacity.
                    ImageLoader.loadImageWithOptions(data.icon, binding?.certIconSdv,
                            ResizeOptions(DeviceUtil.dpToPxApp(52),
                                    DeviceUtil.dpToPxApp(52)), ImagePostprocessor())
                    binding?.certIconSdv?.alpha = 0.5f
                }

            }
            // Each branch sets all three state layouts, so a recycled view never keeps the
            // previous item's state.
            if (data.certStatus == 1) {//已获得
                binding?.achieveLayout?.visibility = View.VISIBLE
                binding?.unAchieveLayout?.visibility = View.GONE
                binding?.unJoinLayout?.visibility = View.GONE
                ImageLoader.loadImage(binding?.userAvatarSdv, data.avatar)
                binding?.certTimeTv?.let {
                    var value = itemView.context.resources.getString(R.string.sc_cert_data_tips)
                    value = String.format(value, TimeUtil.formatDotDate(data.certPublishTime))
                    it.text = value
                }
                binding?.certNumTv?.let {
                    var value = itemView.context.resources.getString(R.string.sc_cert_cert_nums_tips)
                    value = String.format(value, data.certNo)
                    it.text = value
                }

            } else if (data.certStatus == 0 && data.joinStatus == 1) { //未达成，已参与计划
                binding?.achieveLayout?.visibility = View.GONE
                binding?.unAchieveLayout?.visibility = View.VISIBLE
                binding?.unJoinLayout?.visibility = View.GONE
                binding?.planProgress?.startPoint = -90
                binding?.planProgress?.strokeCap = Paint.Cap.ROUND
                // processRate times 100, truncated: 0.456 gives 45, shown as "45%".
                binding?.planProgress?.progress = (data.processRate * 100).toInt()
                binding?.processTv?.text = (data.processRate * 100).toInt().toString() + "%"

                binding?.unAchieveConditionTv?.let {
                    var value = itemView.context.resources.getString(R.string.sc_cert_conditions)
                    value = String.format(value, data.planName)
                    it.text = value
                }
            } else { //未达成，未参与计划
                // Every case not matched above lands here, including unexpected status values.
                binding?.achieveLayout?.visibility = View.GONE
                binding?.unAchieveLayout?.visibility = View.GONE
                binding?.unJoinLayout?.visibility = View.VISIBLE

                binding?.unJoinConditionTv?.let {
                    var value = itemView.context.resources.getString(R.string.sc_cert_conditions)
                    value = String.format(value, data.planName)
                    it.text = value
                }
            }

        }

    }

    inner class MoreTitleHolder(itemView: View) : ItemViewHolder<Any?>(itemView) {
        override fun bindData(position: Int, data: Any?) {
            if (data is PlanCertInfo.MoreCertTitle) {
                // This is the only place dividerIndex is set, so section names and data positions
                // depend on the title row having been bound.
                dividerIndex = position
                itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        DeviceUtil.dpToPxApp(50))

            }
        }
    }

    companion object {

        private val TYPE_CERT = 1

        private val TYPE_TITLE = 2
    }
}
