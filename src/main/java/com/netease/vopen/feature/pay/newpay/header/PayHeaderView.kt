/*
 * Builds the pay page header: a FlyBanner carousel of up to six banners above a five-column grid
 * of ten recommendation modules, filled either from AppCache (the refresh methods) or from passed
 * lists (the bind methods). Banner clicks run the banner's action and report a click event, while
 * module clicks open a sub-page or the pay list and report an entry event. Banner exposure is
 * timed per page: a bean's evBeginTime marks when its page became visible, and PageChangeListener
 * turns running timers into EV events on each page change before starting the new page's timer.
 * mRefreshTime, set by the bind methods, is shared by every banner report as its refresh id.
 */
package com.netease.vopen.feature.pay.newpay.header

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.netease.vopen.R
import com.netease.vopen.beans.BannerBean
import com.netease.vopen.cache.AppCache
import com.netease.vopen.activity.SubPayCoursesActivity
import com.netease.vopen.feature.pay.newpay.adapter.PayModuleAdapter
import com.netease.vopen.feature.pay.newpay.adapter.PayModuleClickListener
import com.netease.vopen.feature.pay.newpay.beans.PayBannerBean
import com.netease.vopen.feature.pay.newpay.beans.PayModuleBean
import com.netease.vopen.feature.pay.ui.PayListActivity
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.banner.FlyBanner

/**
 * 精品页Banner&推荐位View
 */
class PayHeaderView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init from getContext(); read by the inflater, the adapter, the dp conversions
     * and the activity launches.
     */
    private var context: Context
    private var rootView: View? = null

    private var banner: FlyBanner? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PayModuleAdapter? = null

    // 和数据绑定时的刷新时间
    var mRefreshTime: Long = 0L

    // 推荐位列表
    private val moduleList = mutableListOf<PayModuleBean>()

    /**
     * Runs after the property initializers above, so moduleList already exists when
     * setupModuleList clears it, and context is set before initView reads it.
     */
    init {
        this.context = getContext()
        initView()
    }

    private fun initView() {
        // With attachToRoot true, inflate returns the parent passed in, so rootView refers to this
        // view and the layout becomes its child.
        rootView = LayoutInflater.from(context).inflate(R.layout.frag_hm_tab_pay_header, this, true)
        banner = rootView?.findViewById(R.id.pay_banner)
        recyclerView = rootView?.findViewById(R.id.pay_module_recycer_view)
        setupBanner()
        setupModuleList()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Banner相关
    ///////////////////////////////////////////////////////////////////////////
    private fun setupBanner() {
        banner?.let {
            val radius = it.resources.getDimension(R.dimen.dip_3)
            it.setPointStyle(radius, 0F, R.color.trans)
            it.setPointPosition(0)
            // Dot indicators are inset 10dp from the left and 8dp from the bottom, converted to
            // pixels for the current density.
            val leftMargin = DeviceUtil.dpToPx(context, 10)
            val bottomMargin = DeviceUtil.dpToPx(context, 8)
            it.setPointPadding(leftMargin, 0, 0, bottomMargin)
            it.setOnItemClickListener(object : FlyBanner.BannerItemClickListener {
                override fun onItemClick(i: Int, model: Any?) {
                    // Clicks on any other model type, or when the context is not an Activity, do
                    // nothing and report nothing.
                    if(model is PayBannerBean && context is Activity) {
                        VActionManager.performAction(context as Activity, model)
                        // The reported position is 1-based: tapping the first page (i = 0) passes
                        // 1, giving offset "-1".
                        GalaxyReporter.reportRcc(buildRccBean(model, i + 1))
                    }
                }
            })

            // 设置PageChangeListener进行上报
            it.setOnPageChangeListener(PageChangeListener(it, this))
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 推荐位列表
    ///////////////////////////////////////////////////////////////////////////
    private fun setupModuleList() {
        adapter = PayModuleAdapter(context)
        adapter?.setListener(object: PayModuleClickListener {
            override fun onModuleClick(moduleBean: PayModuleBean) {
                // A null type falls to the else branch, which navigates only when moduleId is
                // non-null, yet the entry report below is sent in every case.
                if(moduleBean.type != null && moduleBean.type == 4) {
                    // 跳转到付费专辑
                    PayListActivity.start(context)
                } else {
                    // 跳转到精品子页
                    moduleBean.moduleId?.let {
                        SubPayCoursesActivity.start(context, it, moduleBean.name)
                    }
                }
                // 添加上报
                val bean = ENTRYXBean()
                bean._pt = "精品页"
                bean.tag = moduleBean.name
                GalaxyReporter.reportEntryx(bean)
            }
        })
        // The adapter is handed this field list once; refreshModules and bindModules later change
        // its contents in place and call notifyDataSetChanged rather than passing a new list.
        moduleList.clear()
        adapter?.setDataList(moduleList)
        // Five spans with ten items lay the modules out as two rows of five.
        val gridLayoutManager = GridLayoutManager(context, 5)
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.adapter = adapter
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    fun refreshBanners() {
        // Unlike bindBanners, this leaves mRefreshTime unchanged, so click and exposure reports
        // keep the id from the last bind.
        val bannerList = AppCache.getPayBannerList()
        if(!bannerList.isNullOrEmpty()) {
            this.banner?.visibility = View.VISIBLE
            val dataList = mutableListOf<Any>()
            // The first page is visible before any page change fires, so its exposure timer starts
            // here; later pages get theirs in PageChangeListener.onPageSelected.
            bannerList[0].evBeginTime = System.currentTimeMillis()  // 开始曝光
            // At most six banners are shown; from a list of eight, items 7 and 8 are dropped.
            dataList.addAll(bannerList.take(6))
            this.banner?.setData(dataList)
        } else {
            this.banner?.visibility = View.GONE
        }
    }

    fun refreshModules() {
        // This local shadows the field, and this.moduleList below is the adapter's list. With
        // fewer than ten cached modules nothing changes, so the grid keeps its visibility and
        // contents.
        val moduleList = AppCache.getPayModuleList()
        if(!moduleList.isNullOrEmpty() && moduleList.size >= 10) {
            recyclerView?.visibility = View.VISIBLE
            this.moduleList.clear()
            this.moduleList.addAll(moduleList.take(10))
            adapter?.notifyDataSetChanged()
        }
    }

    /** 绑定Banner分页数据 */
    fun bindBanners(bannerList: List<PayBannerBean>) {
        // Stamped before the empty check, so even an empty bind starts a new refresh id for later
        // reports.
        mRefreshTime = System.currentTimeMillis()
        if(bannerList.isNotEmpty()) {
            this.banner?.visibility = View.VISIBLE
            val dataList = mutableListOf<Any>()
            bannerList[0].evBeginTime = System.currentTimeMillis()  // 开始曝光
            dataList.addAll(bannerList.take(6))
            this.banner?.setData(dataList)
        } else {
            this.banner?.visibility = View.GONE
        }
    }

    /**
     * A null list or fewer than ten items hides the grid but keeps the previous items in
     * moduleList; with more than ten, only the first ten are kept.
     */
    fun bindModules(moduleList: List<PayModuleBean>?) {
        mRefreshTime = System.currentTimeMillis()
        if(!moduleList.isNullOrEmpty() && moduleList.size >= 10) {
            recyclerView?.visibility = View.VISIBLE
            this.moduleList.clear()
            this.moduleList.addAll(moduleList.take(10))
            adapter?.notifyDataSetChanged()
        } else {
            recyclerView?.visibility = View.GONE
        }
    }

    fun hideEmptyModules() {
        // Hides the grid only when it is visible yet holds no items.
        if(recyclerView?.visibility == View.VISIBLE && this.moduleList.isEmpty()) {
            recyclerView?.visibility = View.GONE
        }
    }

    fun hideBanner() {
        if(banner?.visibility == View.VISIBLE) {
            banner?.visibility = View.GONE
        }
    }

    private fun buildRccBean(bean: BannerBean, index: Int): RCCBean {
        val rccBean = RCCBean()
        rccBean.id = bean.contentId
        // The offset is the 1-based position with a leading minus, e.g. index 3 gives "-3"; rid
        // ties the click to the refresh stamped by the last bind.
        rccBean.offset = "-$index"
        rccBean.rid = mRefreshTime.toString()
        rccBean.type = bean.type.toString()

        // Only the four types 141, 142, 143 and 200 are labelled "payed"; every other type is
        // "free".
        rccBean.pay_type = if(bean.type == 141 || bean.type == 142 || bean.type == 143 || bean.type == 200) {
            "payed"
        } else {
            "free"
        }
        rccBean.layout_type = "H"
        rccBean._pk = ""
        rccBean._pt = "精品页"
        rccBean._pm = "banner"
        return rccBean
    }

    /** 上传EV结束时的事件 */
    private fun buildEvBean(bean: BannerBean, index: Int): EVBean {
        val evBean = EVBean()
        evBean.column = "推荐"
        evBean.ids = bean.contentId
        evBean.offsets = "-$index"
        evBean.id = mRefreshTime.toString()
        evBean.types = bean.type.toString()
        evBean.pay_types = if(bean.type == 141 || bean.type == 142 || bean.type == 143 || bean.type == 200) {
            "payed"
        } else {
            "free"
        }
        evBean.layout_types = "H"
        // Duration in milliseconds since the page's timer started: a timer begun at 10000 and
        // closed at 13500 reports "3500".
        evBean.dus = (System.currentTimeMillis() - bean.evBeginTime).toString()
        evBean._pk = ""
        evBean._pt = "精品页"
        evBean._pm = "banner"
        return evBean
    }

    /**
     * Holds the banner to read its current data list and the header view to reach its private EV
     * builder; setupBanner registers one instance.
     */
    class PageChangeListener(val banner: FlyBanner, val view: PayHeaderView):ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            val data = banner.data
            data?.let {
                // Every bean with a running timer is closed, not just the previous page, and
                // resetting evBeginTime to 0 keeps the same exposure from being sent twice.
                for (o in data) {
                    // 已开始曝光的分页提交EV并重置
                    if (o is BannerBean) {
                        val b = o as BannerBean
                        if (b.evBeginTime > 0) {
                            // The index is the bean's place in the data list plus one, matching
                            // the 1-based offsets of click reports.
                            val evBean = view.buildEvBean(b, it.indexOf(o) + 1)
                            EVManager.getInstance().addEvent(evBean)
                            b.evBeginTime = 0
                        }
                    }
                }
            }
            // 更新当前分页的曝光开始时间
            if(data != null && position < data.size) {
                // The position check means a selected index beyond the current data list starts no
                // timer.
                val selectedBean = data[position]
                if(selectedBean is BannerBean) {
                    selectedBean.evBeginTime = System.currentTimeMillis()
                }
            }
        }
    }
}
