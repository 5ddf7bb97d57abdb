/*
 * Shows the user's study certificates in a two-column grid below a header with achieved and
 * unachieved counts, and changes the title bar as the list scrolls. Loading starts in initViews
 * through CertViewModel.loadCert, which is passed the cursor held in statusText. The resultLive
 * observer fills the header and the adapter, then stores the next cursor or shows the no-more
 * footer. On the first page a "more certificates" title row may be inserted, and its position is
 * kept in titleIndex. toDataIndex and sourceTitle use that position to give data offsets and
 * section labels for exposure events. Those events are queued as items attach and sent on pause.
 */
package com.netease.vopen.feature.studycenter.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.netease.vopen.R
import com.netease.vopen.common.BasePermissionActivity
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.common.result.UIState
import com.netease.vopen.databinding.CertBinding
import com.netease.vopen.databinding.RecyclerPageBinding
import com.netease.vopen.feature.studycenter.adapter.CertListAdapter
import com.netease.vopen.feature.studycenter.beans.PlanCertInfo
import com.netease.vopen.feature.studycenter.beans.SCCertBean
import com.netease.vopen.feature.studycenter.mvvm.CertViewModel
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.POPUPBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.LoadingView
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import java.util.ArrayList

/**
 * The list holds mixed item types (certificate items plus the inserted title row), hence the Any
 * element type.
 */
class SCCertificateFragment : BaseRecyclerViewFragmentKt<Any>() {

    private var viewModel: CertViewModel? = null

    private var binding: RecyclerPageBinding? = null

    private var headerBinding: CertBinding? = null

    private var certBean : SCCertBean? = null

    /**
     * Stays -1 unless the first page inserted a title row. A negative value makes toDataIndex
     * return positions unchanged and makes sourceTitle report everything under the first section.
     */
    private var titleIndex: Int = -1

    override fun hasHeaderView(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = rootView?.let{ DataBindingUtil.bind<RecyclerPageBinding>(it) }
        //滚动距离达到10像素时切换为白底黑字的标题栏
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Once the estimated scroll reaches 10 px the bar switches to a white background
                // with black text. Below that it goes back to transparent. This runs on every
                // scroll event.
                if (computeScrollY(layoutManager) >= 10) {
                    updateHeaderStyle(true)
                } else {
                    updateHeaderStyle(false)
                }
            }
        })
        // Setting the change duration to 0 and turning off change animations makes rebound items
        // update in place, with no cross-fade.
        recyclerView.itemAnimator?.apply {
            this.changeDuration = 0
            (recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        };

        // 监听item状态
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                val params = child.layoutParams
                if (params is RecyclerView.LayoutParams) {
                    // The layout position is mapped to an adapter position and checked against
                    // itemCount. A stale or out-of-range position leaves the method early, so
                    // getItem is never called with it.
                    val position = RecyclerViewUtils.getAdapterPosition(recyclerView, params.viewLayoutPosition)
                    val adapter = this@SCCertificateFragment.adapter ?: return
                    if (position < 0 || position >= adapter.itemCount) {
                        return
                    }
                    if (adapter.getItem(position) is PlanCertInfo) {
                        val item = adapter.getItem(position) as PlanCertInfo
                        // Each certificate queues its exposure event only on its first attach.
                        // Later attaches of the same object are skipped because evBeginTime is
                        // then already greater than 0.
                        if (item.evBeginTime <= 0) {
                            item.evBeginTime = mRefreshTime
                            val evBean = buildEvBean(item, position)
                            EVManager.getInstance().addEvent(evBean)
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })

        // Pull-to-refresh is disabled, which is why onRefresh is left empty. More data comes only
        // through onLoadMore.
        refreshView?.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView.setPadding(DeviceUtil.dpToPxApp(7), 0, DeviceUtil.dpToPxApp(7), 0)
        adapterStatusBarHeight(binding?.rootLayout, true, true, false, -1)
        adapterStatusBarHeight(binding?.dividerView, false, true, false, -1)
        // The view in emptyIv serves as the back button and finishes the host through onBack.
        binding?.emptyIv?.setOnClickListener(::onBack)

    }



    override fun initViews() {
        viewModel = CertViewModel()
        viewModel!!.apply {
            resultLive.observe(viewLifecycleOwner, object : Observer<UIState<SCCertBean?>> {
                override fun onChanged(t: UIState<SCCertBean?>) {
                    if (t.isSuccess){
                        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                        loadingView?.stopLoading()
                        certBean = t.data
                        val cursor = t.cursor
                        certBean?.let {
                            headerBinding?.setCertBean(it)
                            // The tip names both counts when some certificates are still
                            // unachieved. Otherwise it names only the achieved count.
                            if (it.unachieveCnt > 0) {
                                headerBinding?.tipsTv?.apply {
                                    this.text = TextUtil.highlightKeywordsBold(this@SCCertificateFragment.context, String.format(getString(R.string.sc_cert_nums_tips), it.achieveCnt, it.unachieveCnt), this@SCCertificateFragment.resources.getColor(R.color.color_ffffeeae), true)
                                }
                            }else {
                                headerBinding?.tipsTv?.apply {
                                    this.text = TextUtil.highlightKeywordsBold(this@SCCertificateFragment.context, String.format(getString(R.string.sc_cert_no_nums_tips), it.achieveCnt), this@SCCertificateFragment.resources.getColor(R.color.color_ffffeeae), true)
                                }
                            }
                            // An empty cursor marks the first page. Later pages always carry the
                            // cursor from the previous response.
                            val isInitLoad = TextUtils.isEmpty(statusText)
                            // Only an empty first page shows the no-data status. An empty later
                            // page falls through to updateData.
                            if (CollectionUtils2.isEmpty(it.certList) && isInitLoad) {
                                loadingView?.showStatus(4, R.string.no_data, -1)
                            } else {
                                //首次加载时在证书列表中插入更多证书标题
                                if (isInitLoad) {
                                    val list: MutableList<Any> = ArrayList()
                                    if (it.certList != null) {
                                        val size = it.certList!!.size
                                        for (index in 0 until size) {
                                            // Every certificate on the page is stamped with the
                                            // same request time. That time becomes the id in ev
                                            // events and the rid in rcc events.
                                            it.certList!![index].evRefreshTime = mRefreshTime
                                        }
                                        list.addAll(it.certList!!)
                                    }
                                    // For example, achieveCnt 1 and unachieveCnt 1 give 2, so the
                                    // title row goes in at index 2, after two certificates. A
                                    // total of 3 or more inserts no title, and titleIndex stays at
                                    // its earlier value.
                                    val mIndex = (it.achieveCnt + it.unachieveCnt)
                                    if (mIndex in 0..2) {
                                        titleIndex = mIndex
                                        list.add(titleIndex,PlanCertInfo.MoreCertTitle())
                                    }
                                    val adapter = adapter
                                    adapter?.updateData(list, isInitLoad)
                                } else {
                                    // Later pages pass the certificate list as it comes, with no
                                    // title row and no evRefreshTime stamp.
                                    adapter?.updateData(it.certList, isInitLoad)
                                }
                            }
                        }
                        // An empty cursor means no further page, so the footer is shown and
                        // statusText is cleared. Otherwise the cursor is kept for the next
                        // loadCert call.
                        if (TextUtils.isEmpty(cursor)) {
                            statusText = ""
                            setupNoMoreFooter()
                        } else {
                            refreshView?.isReadyAtBottom
                            statusText = cursor!!
                        }
                    }else {
                        // On failure the cursor is cleared. If no data is shown yet, the full
                        // error view appears. Otherwise only the footer is shown, so the items
                        // already loaded stay visible.
                        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
                        statusText = ""
                        loadingView?.stopLoading()
                        if (CollectionUtils2.isEmpty(dataList)) {
                            loadingView?.showError(false)
                        } else {
                            // 处理加载更多出问题
                            setupNoMoreFooter()
                        }
                    }
                }
            });
        }
        // Starts the first load after the observer is registered, so the first result is not
        // missed.
        reload(true)
    }


    override fun getLayoutId(): Int =
        R.layout.frag_sc_certificate

    override fun createAdapter(): BaseRecyclerAdapter<Any> {
        // A tapped certificate opens CertCardDialog only when the host is a
        // BasePermissionActivity. In that case it also sends a popup exposure and an rcc event
        // with the tapped position and pm.
        val adapter = CertListAdapter(context!!)
        adapter.setOnCertClickListener(object : CertListAdapter.OnCertClickListener {
            override fun onCertClick(certBean: PlanCertInfo, position: Int, pm: String) {
                val activity = activity;
                if (activity is BasePermissionActivity) {
                    CertCardDialog(activity, certBean).show();
                    reportPopupExposure("弹窗曝光", "证书弹窗")
                    reportCertExposure(position, certBean, pm);
                }
            }
        });
        return adapter;
    }

    override fun onLoadData() {
        // statusText is sent as the paging cursor. mRefreshTime is set right after the call, and
        // attach and result handling then copy it into evBeginTime and evRefreshTime.
        viewModel?.loadCert(statusText)
        mRefreshTime = System.currentTimeMillis();
    }

    override fun onLoadMore() {
        reload(false)
    }

    override fun getHeaderView(): View {
        // The header is inflated without a parent, and its binding is kept here. The observer can
        // update the header only after this has run.
        val view = LayoutInflater.from(context).inflate(R.layout.sc_cert_header,null)
        headerBinding = DataBindingUtil.bind<CertBinding>(view)
        return view
    }

    override fun onPause() {
        super.onPause()
        // Exposure events queued by the attach listener are sent to GalaxyReporter whenever the
        // fragment pauses.
        EVManager.getInstance().sendToGalaxy()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return CommonGridLayoutManager(context, 2)
    }

    override fun onRefresh() {
    }
    /**
     * The scroll offset is estimated from the first visible item, assuming every row has its
     * height. For example, position 1 with a height of 200 and a top of -50 gives 1*200+50 = 250.
     * If no view is found for that position, the result is 0.
     */
    private fun computeScrollY(layoutManager: LinearLayoutManager): Int {
        val position = layoutManager.findFirstVisibleItemPosition()
        val itemView: View = layoutManager.findViewByPosition(position) ?: return 0
        return position * itemView.height - itemView.top
    }

    /**
     * With scrolled true it sets the black back icon, a white background and black title text.
     * With false it sets the group back icon, a transparent background and white text.
     */
    fun updateHeaderStyle(scrolled: Boolean) {
        if (scrolled) {
            binding?.emptyIv?.setImageDrawable(resources.getDrawable(R.drawable.back_blk_icon_x))
            binding?.rootLayout?.setBackgroundColor(resources.getColor(R.color.white))
            binding?.emptyTv?.setTextColor(resources.getColor(R.color.black))
        }else {
            binding?.emptyIv?.setImageDrawable(resources.getDrawable(R.drawable.icon_group_back))
            binding?.rootLayout?.setBackgroundColor(resources.getColor(R.color.trans))
            binding?.emptyTv?.setTextColor(resources.getColor(R.color.white))
        }
    }

    fun onBack(view: View) {
        finish();
    }

    // ========== 打点逻辑 ==========
    //弹窗曝光
    private fun reportPopupExposure(action: String, tag: String) {
        val popUpBean = POPUPBean()
        popUpBean.action = action
        popUpBean._pt = getFragCurrentPt()
        popUpBean.tag = tag
        GalaxyReporter.reportPopup(popUpBean)
    }

    // rcc 上报
    private fun reportCertExposure(offset: Int, data: PlanCertInfo, title:String) {
        // The offset here is the adapter position as the click listener passes it. It is not
        // converted with toDataIndex the way ev events are.
        val bean = RCCBean()
        bean.column = fragOuterColumn
        bean.id = data.planKey
        bean.offset = offset.toString()
        bean.rid = data.evRefreshTime.toString()
        bean.type = 254.toString()
        bean._pt = fragCurrentPt
        bean._pm = title
        GalaxyReporter.reportRcc(bean)
    }

    // 构建 ev 上报数据
    private fun buildEvBean(data: PlanCertInfo, index: Int): EVBean {
        // The offset goes through toDataIndex and the pm label through sourceTitle, so positions
        // after the title row are counted from 0 within their own section.
        val evBean = EVBean()
        evBean.column = fragOuterColumn
        evBean.ids = data.planKey
        evBean.id = data.evRefreshTime.toString()
        evBean.offsets = toDataIndex(index).toString()
        evBean.types = 254.toString()
        evBean.layout_types = "D"
        evBean._pm = sourceTitle(index)
        evBean._pt = fragCurrentPt
        return evBean
    }

    /**
     * For example, with titleIndex 2, index 1 stays 1, index 3 becomes 0 and index 5 becomes 2.
     */
    private fun toDataIndex(index: Int): Int {
        return when {
            titleIndex < 0 -> index
            index < titleIndex -> index
            else -> index - titleIndex - 1
        }
    }

    /**
     * Items after the title are reported under the second section. A titleIndex below 0, or an
     * item before the title, is reported under the first.
     */
    private fun sourceTitle(index: Int): String{
        // The comparison is strict, so with titleIndex 2 an index of 3 gets the second label and
        // an index of 2 gets the first.
        return  if (0 <= titleIndex && index > titleIndex) "热门证书" else "我的证书"
    }

    // ========== 打点逻辑 END ==========

    companion object
}
