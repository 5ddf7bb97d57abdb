/*
 * Shows every partition in a four-column grid, opens a partition's detail page on tap, and reports
 * exposure and click events. onCreate builds the grid and wraps the PartitionAdapter in a
 * PullToRefreshAdapter with a top and a bottom spacer view. It then starts the load through
 * PartitionViewModel, whose LiveData fills the adapter or switches the loading view to empty or
 * error. mRefreshTime is set just before the load and serves as the shared id for exposure events
 * and click events. Exposure events are queued in EVManager as rows attach and sent in onStop. A
 * page-exit event is sent in onDestroy.
 */
package com.netease.vopen.feature.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.common.baseptr.java.CommonGridLayoutManager
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.databinding.BaseActionBarListLoadingBinding
import com.netease.vopen.feature.filter.request.PartitionViewModel
import com.netease.vopen.feature.filter.school.PartitionAdapter
import com.netease.vopen.feature.studycenter.beans.TargetBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.BVXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter

class AllPartitionActivity: BaseActivity() {
    private var binding: BaseActionBarListLoadingBinding? = null
    private var viewModel: PartitionViewModel? = null
    var mAdapter: PartitionAdapter? = null

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_all_partition)
        setActCurrentPt("全部分区")
        adapterStatusBarHeight(binding?.actionBarLayout, true, true)

        setupRecyclerView()
        observePartitions()
    }

    /** 初始化recycler view */
    private fun setupRecyclerView() {
        // Four partitions per row.
        binding?.recyclerView?.layoutManager = CommonGridLayoutManager(this, 4)
        mAdapter = PartitionAdapter(this).apply {
            setOnPartitionClickListener(object : PartitionAdapter.OnPartitionClickListener {
                override fun onPartitionClick(bean: TargetBean, position: Int) {
                    bean?.let {
                        val galaxyBean = GalaxyBean()
                        galaxyBean.column = outerColumn
                        galaxyBean._pt = actCurrentPt
                        // The detail page gets the partition's id and name, plus a GalaxyBean
                        // carrying this page's column and page name as its source.
                        IntentLauncher.startPartitionDetail(this@AllPartitionActivity, it.targetId, it.name, galaxyBean)

                        reportItemClick(it, position)
                    }
                }
            })
        }

        // The header and footer shift row positions. For this reason the attach listener maps
        // layout positions back through RecyclerViewUtils before it indexes the adapter's items.
        val headerAdapter = PullToRefreshAdapter(mAdapter).apply {
            addHeaderView(createTopView())
            addFooterView(createBottomView())
        }
        binding?.recyclerView?.adapter = headerAdapter

        // Exposure is recorded when a row first attaches. An evBeginTime at or below 0 marks a
        // bean that has not been reported yet. Setting it to mRefreshTime keeps later reattaches,
        // such as scrolling back, from reporting the bean again.
        binding?.recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val params = view.layoutParams
                if (params is RecyclerView.LayoutParams) {
                    val layoutPosition: Int = params.viewLayoutPosition
                    val position = RecyclerViewUtils.getAdapterPosition(binding?.recyclerView!!, layoutPosition)
                    // Only indexes inside mAdapter's items pass, so rows that map outside that
                    // range are skipped.
                    if (mAdapter != null && position >= 0 && position < mAdapter!!.itemCount) {
                        mAdapter?.let { a ->
                            if (a.getItems()[position] is TargetBean) {
                                (a.getItems()[position] as? TargetBean)?.let {
                                    if (it.evBeginTime <= 0) {
                                        it.evBeginTime = mRefreshTime
                                        reportExposure(it, position)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    @SuppressLint("InflateParams")
    private fun createTopView(): View {
        return LayoutInflater.from(this)
                .inflate(R.layout.top_view_white_6, null, false)
    }

    @SuppressLint("InflateParams")
    private fun createBottomView(): View {
        return LayoutInflater.from(this)
                .inflate(R.layout.bottom_view_white_6, null, false)
    }

    /** 请求网络 */
    private fun observePartitions() {
        viewModel = PartitionViewModel()
        viewModel?.resultLiveData?.observe(this,
                Observer { result ->
                    if (result.isSuccess) {
                        // On success the list is set even when it is empty. A null or empty
                        // targetList then also shows the empty state over it.
                        mAdapter?.setItems(result.data?.targetList)
                        if (CollectionUtils2.isEmpty(result.data?.targetList)) {
                            binding?.loadingView?.showEmpty()
                        }
                    } else {
                        binding?.loadingView?.showError()
                    }
                })
        // This is set before loadPartition, so rows exposed after the result arrives carry this
        // load's time as their event id.
        mRefreshTime = System.currentTimeMillis()
        viewModel?.loadPartition()
    }

    override fun hasToolbar(): Boolean = false
    override fun isTransStatusBar(): Boolean = true

    override fun onStop() {
        super.onStop()

        // Sends the exposure events that reportExposure queued, each time the page stops.
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onDestroy() {
        sendPageExitStats()
        super.onDestroy()
    }

    private fun sendPageExitStats() {
        val bean = BVXBean()
        bean._pt = actCurrentPt
        bean.column = outerColumn

        // The page-exit event carries the page name and column set by this activity, plus the
        // value from getDU().
        GalaxyReporter.reportBvx(bean, getDU())
    }

    private fun reportExposure(bean: TargetBean, position: Int) {
        val evBean = EVBean()
        // The type 258 and the refresh-time id are shared with reportItemClick. An exposure and a
        // click on the same partition therefore carry the same type, id, target and offset.
        evBean.types = 258.toString()
        evBean.id = mRefreshTime.toString()
        evBean.ids = bean.targetId.toString()
        evBean.column = outerColumn
        evBean._pt = actCurrentPt
        evBean.offsets = position.toString()
        EVManager.getInstance().addEvent(evBean)
    }

    private fun reportItemClick(bean: TargetBean, position: Int) {
        val rccBean = RCCBean()
        rccBean.type = 258.toString()
        rccBean.rid = mRefreshTime.toString()
        rccBean.id = bean.targetId.toString()
        rccBean.column = outerColumn
        rccBean._pt = actCurrentPt
        rccBean.offset = position.toString()
        GalaxyReporter.reportRcc(rccBean)
    }
}
