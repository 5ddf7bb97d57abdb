/*
 * Backs the home feed list: a RecyclerView adapter sorts each item of a mixed list into one of
 * five view holders by its bean class and fields, binds it, and handles taps. getItemViewType
 * picks a type code from the item, onCreateViewHolder builds the matching custom view, and
 * onBindViewHolder checks the item's class again before handing it to that holder. Holder click
 * handlers start the item's action or video page and send an RCCBean, built by buildFeedGalaxy,
 * buildAutoPlayGalaxy or buildAdGalaxy, through GalaxyReporter. All three callbacks read the one
 * shared list that setItems replaces.
 */
package com.netease.vopen.feature.home

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.ad.AdLoader
import com.netease.vopen.ad.bean.AdItemBean
import com.netease.vopen.ad.callback.AdClickListener
import com.netease.vopen.ad.convert.AdExposureTracker
import com.netease.vopen.ad.convert.AdHelper
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.beans.HmModuleListBean
import com.netease.vopen.feature.home.view.AdFeedView
import com.netease.vopen.feature.home.view.DoubleFeedView
import com.netease.vopen.feature.home.view.HmRecPlanFeedView
import com.netease.vopen.feature.home.view.HmVideoView
import com.netease.vopen.feature.home.view.NoteFeedView
import com.netease.vopen.feature.pay.PayManager
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean

/**
 * mActivity is the context for every item view and the target of actions and video launches. When
 * adController is null, ad items are still drawn but get no click listener.
 */
class HomeFeedAdapter(val mActivity: Activity, val adController: AdLoader?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held by reference, not copied. While it is null, getItemCount is 0 and every position maps
     * to defaultViewType.
     */
    private var items: List<Any>? = null
    private val defaultViewType = 0
    private val playCardViewType = 1
    private val adViewType = 2
    /**
     * These two type codes are public, unlike the other three. All five values must stay distinct,
     * because onCreateViewHolder switches on them.
     */
    val noteViewType = 3
    val videoViewType = 4

    /**
     * Only swaps the reference and does not notify. The caller has to trigger a refresh so
     * RecyclerView reads the new list.
     */
    fun setItems(items: List<Any>?) {
        this.items = items
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any code not matched here, including defaultViewType 0, builds a DoubleFeedView.
        return when (viewType) {
            adViewType -> {
                val view = AdFeedView(mActivity)
                AdViewHolder(view)
            }
            playCardViewType -> {
                val view = HmRecPlanFeedView(mActivity)
                RecPlanViewHolder(view)
            }
            noteViewType -> {
                val view = NoteFeedView(mActivity)
                NoteViewHolder(view)
            }
            videoViewType -> {
                val view = HmVideoView(mActivity)
                VideoViewHolder(view)
            }
            else -> {
                val view = DoubleFeedView(mActivity)
                DoubleFeedViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class. If the item at a position is not the bean class that holder
        // expects, bind is skipped without error and the holder keeps whatever it showed before.
        items?.let {
            when (holder) {
                is DoubleFeedViewHolder -> {
                    if (it[position] is DoubleFeedBean) holder.bind(
                        it[position] as DoubleFeedBean,
                        position
                    )
                }
                is AdViewHolder -> {
                    if (it[position] is AdItemBean) holder.bind(
                        it[position] as AdItemBean,
                        position
                    )
                }
                is RecPlanViewHolder -> {
                    if (it[position] is DoubleFeedBean) holder.bind(
                        it[position] as DoubleFeedBean
                        , position
                    )
                }
                is NoteViewHolder -> {
                    if (it[position] is HmModuleListBean)
                        holder.bind(
                            it[position] as HmModuleListBean
                            , position
                        )
                }
                is VideoViewHolder -> {
                    // The video holder receives the whole module and unwraps its first content
                    // element itself.
                    if (it[position] is HmModuleListBean)
                        holder.bind(
                            it[position] as HmModuleListBean
                            , position
                        )
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        items?.let {
            // An AdItemBean always maps to the ad type. A DoubleFeedBean maps to the plan card
            // only when clientCommonType is 253 and otherwise falls through to the default. A
            // module maps by bizCode, so a HmModuleListBean with any other bizCode gets a
            // DoubleFeedViewHolder, whose bind then skips it.
            when (val item = it[position]) {
                is AdItemBean -> {
                    return adViewType
                }
                is DoubleFeedBean -> {
                    if (item.clientCommonType == 253) {
                        return playCardViewType
                    }
                }
                is HmModuleListBean -> {
                    when (item.bizCode) {
                        HmModuleListBean.MODULE_TYPE_NOTE -> return noteViewType
                        HmModuleListBean.MODULE_TYPE_VIDEO -> return videoViewType
                    }
                }
            }
        }
        // Reached for a null list, for unmatched classes and for cases that fell through above.
        return defaultViewType
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Plain feed card. Its click runs the bean's action, reports the click, and also raises a
     * PayManager event, which the plan card does not do.
     */
    inner class DoubleFeedViewHolder(private val hmFeedView: DoubleFeedView) :
        RecyclerView.ViewHolder(hmFeedView) {

        /**
         * Set by bind and read only when clicked, so a recycled holder acts on the bean it was
         * last bound to.
         */
        private var bean: DoubleFeedBean? = null

        init {
            // Installed once per holder at creation. Because the bean is read at click time,
            // rebinding needs no new listener.
            hmFeedView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    bean?.apply {
                        beanOuterGalaxy =
                            GalaxyBean().setColumn("推荐").setPt("首页")
                                .setPm("信息流")
                        // performAction receives the bean with beanOuterGalaxy already set. The
                        // report then uses layoutPosition as read at click time.
                        VActionManager.performAction(mActivity, this)
                        GalaxyReporter.reportRcc(buildFeedGalaxy(this, layoutPosition))
                        PayManager.getInstance().onEvent(PayManager.EVENT_CODE)
                    }
                }
            })
        }

        fun bind(doubleFeedBean: DoubleFeedBean, position: Int) {
            bean = doubleFeedBean
            hmFeedView.bind(doubleFeedBean)
        }
    }

    /**
     * offset comes from the bean's showPosition, not from the adapter position.
     */
    private fun buildFeedGalaxy(bean: DoubleFeedBean, position: Int): RCCBean {
        val galaxyBean = RCCBean()
        galaxyBean.column = "推荐"
        galaxyBean.offset = bean.showPosition.toString()
        // If traceId is null or empty, refreshTime is used as text instead; for example, a
        // refreshTime of 1000 gives rid "1000".
        galaxyBean.rid = if (!TextUtils.isEmpty(bean.traceId)) bean.traceId else {
            bean.refreshTime.toString()
        }
        galaxyBean.type = bean.clientCommonType.toString()
        galaxyBean.id = bean.id

        // For type 253, pay_type, layout_type and _pk are not touched. For any other type, 141,
        // 142, 143 or 200 give "payed" and the rest give "free"; for example, 142 gives payed and
        // 144 gives free.
        if (bean.clientCommonType != 253) {
            if (bean.clientCommonType == 141
                || bean.clientCommonType == 142
                || bean.clientCommonType == 143
                || bean.clientCommonType == 200
            ) {
                galaxyBean.pay_type = "payed"
            } else {
                galaxyBean.pay_type = "free"
            }
            galaxyBean.layout_type = "D"
            galaxyBean._pk = ""
        }

        galaxyBean._pt = "首页"
        galaxyBean._pm = "信息流"

        return galaxyBean
    }


    /**
     * Same fields as buildFeedGalaxy, with two differences: offset is the position passed in, and
     * _pm carries the autoplay card label.
     */
    private fun buildAutoPlayGalaxy(bean: DoubleFeedBean, position: Int): RCCBean {
        val galaxyBean = RCCBean()
        galaxyBean.column = "推荐"
        galaxyBean.offset = position.toString()
        galaxyBean.rid = if (!TextUtils.isEmpty(bean.traceId)) bean.traceId else {
            bean.refreshTime.toString()
        }
        galaxyBean.type = bean.clientCommonType.toString()
        galaxyBean.id = bean.id

        if (bean.clientCommonType != 253) {

            if (bean.clientCommonType == 141
                || bean.clientCommonType == 142
                || bean.clientCommonType == 143
                || bean.clientCommonType == 200
            ) {
                galaxyBean.pay_type = "payed"
            } else {
                galaxyBean.pay_type = "free"
            }
            galaxyBean.layout_type = "D"
            galaxyBean._pk = ""
        }

        galaxyBean._pt = "首页"
        galaxyBean._pm = "自动播放卡片"

        return galaxyBean
    }


    /**
     * Sets no type or pay_type. The ad click handler fills in type from adType after this returns.
     */
    private fun buildAdGalaxy(bean: AdItemBean, position: Int): RCCBean {
        val galaxyBean = RCCBean()
        galaxyBean.column = "推荐"
        galaxyBean._pt = "首页"
        galaxyBean._pm = "信息流"
        galaxyBean.layout_type = "D"
        galaxyBean.id = bean.adId
        galaxyBean.offset = bean.showPosition.toString()
        galaxyBean.rid = if (!TextUtils.isEmpty(bean.traceId)) bean.traceId else {
            bean.refreshTime.toString()
        }

        return galaxyBean
    }

    /**
     * Ad card holder. Its click listener and exposure info are set up again on every bind.
     */
    inner class AdViewHolder(private val adFeedView: AdFeedView) :
        RecyclerView.ViewHolder(adFeedView) {

        /**
         * Created once per holder on itemView and reused across binds, so each bind has to reset
         * its ad info.
         */
        private val adItemRateExposeController = AdExposureTracker.create(itemView)

        /**
         * Each call attaches a new click listener through adController. That listener captures
         * this bind's adItemBean and position.
         */
        fun bind(adItemBean: AdItemBean, position: Int) {
            val galaxyBean = GalaxyBean().setColumn("推荐").setPt("首页")
                .setPm("信息流")
            adFeedView.bind(adItemBean, 1, galaxyBean)
            adController?.apply {
                attachClickListener(
                    adItemBean.adType,
                    adFeedView.adContainer,
                    adItemBean,
                    object : AdClickListener {
                        override fun onClick(v: Int) {
                            // While the ad view is in its feedback state, a tap is neither
                            // reported nor opened.
                            if (adFeedView.isFeedBack()) {
                                return
                            }
                            val galaxyRCCBean = buildAdGalaxy(adItemBean, position)
                            // The report's type is adType as text, for example "7".
                            galaxyRCCBean?.apply { type = "" + adItemBean.adType.toString() }
                            GalaxyReporter.reportRcc(galaxyRCCBean)
                            // Only adType 7 opens a landing page from here. Other ad types are
                            // only reported.
                            if (adItemBean.adType == 7) {
                                AdHelper.openLanding(mActivity, adItemBean)
                            }
                        }
                    }
                )
            }
            // Only adType 7 gets exposure info. Every other type clears it, so a recycled holder
            // does not keep the previous ad's info.
            if (adItemBean.adType == 7) {
                adItemRateExposeController.setAdInfo(adItemBean.adInfo)
            } else {
                adItemRateExposeController.setAdInfo(null)
            }
        }
    }

    /**
     * Plan card for clientCommonType 253. Clicks work as in DoubleFeedViewHolder but raise no
     * PayManager event, and the view is bound through bindFeed.
     */
    inner class RecPlanViewHolder(private val hmRecPlanFeedView: HmRecPlanFeedView) :
        RecyclerView.ViewHolder(hmRecPlanFeedView) {
        private var bean: DoubleFeedBean? = null

        init {
            hmRecPlanFeedView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    bean?.apply {
                        beanOuterGalaxy =
                            GalaxyBean().setColumn("推荐").setPt("首页")
                                .setPm("信息流")
                        VActionManager.performAction(mActivity, this)
                        GalaxyReporter.reportRcc(buildFeedGalaxy(this, layoutPosition))
                    }
                }
            })
        }

        fun bind(doubleFeedBean: DoubleFeedBean, position: Int) {
            bean = doubleFeedBean
            hmRecPlanFeedView.bindFeed(doubleFeedBean)
        }
    }


    /**
     * Stores the module and passes it to NoteFeedView.bindData. It installs no click handling.
     */
    inner class NoteViewHolder(private val noteFeedView: NoteFeedView) :
        RecyclerView.ViewHolder(noteFeedView) {
        private var module: HmModuleListBean? = null

        fun bind(hmModuleListBean: HmModuleListBean, position: Int) {
            module = hmModuleListBean
            noteFeedView.bindData(hmModuleListBean)
        }
    }

    /**
     * Video card that shows the first content element of a video module. Its three callbacks all
     * open the video page through playVideo.
     */
    inner class VideoViewHolder(private val hmFeedView: HmVideoView) :
        RecyclerView.ViewHolder(hmFeedView) {
        private var bean: DoubleFeedBean? = null
        /**
         * Starts from layoutPosition at construction and is replaced on each bind. The listeners
         * read this field, so a click reports the position of the last bind.
         */
        private var position = layoutPosition


        /**
         * One GalaxyBean per holder. It is shared by the view, by the bean's beanOuterGalaxy and
         * by the video launch.
         */
        private val galaxy =
            GalaxyBean().setColumn("推荐").setPt("首页")
                .setPm("信息流")

        init {
            hmFeedView.setGalaxyBean(galaxy)

            // The callbacks differ only in their flags: a view click passes neither flag, the
            // primary action asks for the next mid, and the secondary action asks for the chooser.
            hmFeedView.setOnVideoViewListener(object : HmVideoView.VideoViewListener {
                override fun onViewClick() {
                    playVideo(bean, position, false, false)
                }

                override fun onPrimaryAction() {
                    playVideo(bean, position, true, false)
                }

                override fun onSecondaryAction() {
                    playVideo(bean, position, false, true)
                }
            })
        }


        /**
         * Does nothing when bean is null, which is the case after an empty module was bound or
         * before any bind.
         */
        private fun playVideo(
            bean: DoubleFeedBean?,
            position: Int,
            useNextMid: Boolean,
            showChooseVideo: Boolean
        ) {
            bean?.apply {
                beanOuterGalaxy = galaxy
                val bundle = Bundle()
                bundle.putLong(
                    "custom_position",
                    bean.customPosition
                )
                bundle.putBoolean(
                    "show_custom_position",
                    false
                )
                var typeInfo = bean.typeInfo
                // With useNextMid true and a non-empty getExtNextMid, that value replaces
                // typeInfo. Otherwise the bean's own typeInfo is used.
                if (useNextMid && !TextUtils.isEmpty(bean.getExtNextMid())) {
                    typeInfo = bean.getExtNextMid()!!
                }
                // The chooser key is added only when requested, so the bundle never carries it as
                // false.
                if (showChooseVideo) {
                    bundle.putBoolean("KEY_SHOW_CHOOSE_VIDEO", true)
                }
                // The start call passes bean.pid, the typeInfo chosen above, the bundle and the
                // holder's shared galaxy.
                FreeVideoActivity.start(
                    mActivity,
                    bean.pid,
                    typeInfo,
                    -1,
                    true,
                    false,
                    bundle,
                    galaxy
                )
                // The click is reported after launch, using this holder's stored position and the
                // autoplay module label.
                GalaxyReporter.reportRcc(buildAutoPlayGalaxy(this, position))
            }
        }

        /**
         * Stores the position for later clicks, then shows the first content element.
         */
        fun bind(hmModuleListBean: HmModuleListBean, position: Int) {
            this.position = position

            // Any exception, for example a first element that is not a DoubleFeedBean failing its
            // cast, is printed. The holder then keeps its previous bean and visibility.
            try {
                // Repeats the bizCode check that getItemViewType already made. Any other bizCode
                // leaves the holder unchanged.
                if (hmModuleListBean.bizCode == HmModuleListBean.MODULE_TYPE_VIDEO) {
                    // Only null or a List gets past here. For a list of 3 the index is 0; for null
                    // or an empty list it is -1 and the holder is cleared. Only the first element
                    // is ever shown.
                    if (hmModuleListBean.contentsBean == null || hmModuleListBean.contentsBean is List<*>) {
                        val size =
                            if (((hmModuleListBean.contentsBean as List<*>?)?.size
                                    ?: 0) > 0
                            ) {
                                0
                            } else {
                                -1
                            }

                        if (size >= 0) {
                            val contentsBean = (hmModuleListBean.contentsBean as List<*>?)?.get(size)
                            contentsBean?.let {
                                val doubleFeedBean = contentsBean as DoubleFeedBean?
                                doubleFeedBean?.let {
                                    // bean changes on a successful bind and is cleared for an
                                    // empty module, so clicks act on the last bean that bound.
                                    bean = doubleFeedBean
                                    // Visibility is restored here because an earlier empty module
                                    // may have set it to INVISIBLE.
                                    hmFeedView.visibility = View.VISIBLE
                                    hmFeedView.bindFeed(doubleFeedBean)
                                }
                            }
                        } else {
                            bean = null
                            // INVISIBLE keeps the card's layout space, so the list does not shift.
                            hmFeedView.visibility = View.INVISIBLE
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
