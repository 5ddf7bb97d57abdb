/*
 * Hosts a pull-to-refresh list with a loading view. onCreateView inflates the layout once.
 * bindViews then finds the refresh and loading views, initListeners wires the pull, load-more and
 * retry callbacks and builds the adapter, and initViews runs last. The fragment and its adapter
 * share one dataList, so updateData edits that list and then notifies the adapter. Subclasses
 * supply the layout, the adapter and the onRefresh, onLoadMore and onLoadData hooks. They pass
 * results to updateData, which hides the loading view or switches it to its empty state.
 */
package com.netease.vopen.common.baseptr.kotlin

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.view.LoadingView
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter
import java.util.ArrayList

abstract class BaseRecyclerViewFragmentKt<T> : BaseFragment() {

    protected var rootView: View? = null

    protected var refreshView: PullToRefreshRecyclerView? = null
        private set
    protected lateinit var recyclerView: RecyclerView
    protected var loadingView: LoadingView? = null
        private set
    protected var adapter: BaseRecyclerAdapter<T>? = null
        private set
    protected val adapter2: BaseRecyclerAdapter<T>?
        get() = adapter
    protected var dataList: MutableList<T>? = null
        private set
    protected var statusText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is built only once and kept when the view is recreated, so bindViews,
        // initListeners and initViews run a single time per fragment instance.
        if (rootView == null) {
            val view = inflater.inflate(getLayoutId(), container, false)
            rootView = view
            bindViews(view)
            initListeners()
            initViews()
        }
        val parent = rootView?.parent
        // A kept root view may still sit in its old container, so it is removed before being
        // returned for attaching again.
        if (parent != null) {
            (parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }

    protected open fun bindViews(view: View) {
        // The layout from getLayoutId must contain both ids with these view types, or the casts
        // throw.
        refreshView = view.findViewById<View>(R.id.refresh_view) as PullToRefreshRecyclerView
        loadingView = view.findViewById<View>(R.id.loading_view) as LoadingView
    }

    protected open fun initListeners() {
        // Must run after bindViews, because it dereferences refreshView.
        setupRefreshView()
        val isLoadingEnabled = isLoadingEnabled
        if (isLoadingEnabled) {
            loadingView?.setRetryListener {
                onRetry()
            }
        }
    }

    protected open fun onRetry() {
        // Retry forces a reload, which shows the loading state again while the list is still
        // empty.
        reload(true)
    }

    protected fun setupRefreshView() {
        refreshView!!.setScrollingWhileRefreshingEnabled(true)
        refreshView!!.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        refreshView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                // Marks the view as refreshing before handing control to the subclass onRefresh.
                refreshView.setRefreshing()
                this@BaseRecyclerViewFragmentKt.onRefresh()
            }
        })
        refreshView!!.setOnLoadMoreListener { onLoadMore() }
        recyclerView = refreshView!!.refreshableView

        // DataList
        dataList = mutableListOf()
        // The adapter receives this same list object, so later edits through the fragment's
        // updateData change what the adapter shows without copying.
        adapter = createAdapter()
        adapter!!.setDataList(dataList as ArrayList<T>)

        val layoutManager = createLayoutManager()
        recyclerView.layoutManager = layoutManager

        // The subclass adapter is wrapped so that a header can be inserted; header rows shift
        // adapter positions relative to dataList indices.
        val pullToRefreshWrapperAdapter = PullToRefreshAdapter(adapter)
        if (hasHeaderView()) {
            pullToRefreshWrapperAdapter.addHeaderView(getHeaderView())
        }
        recyclerView.adapter = pullToRefreshWrapperAdapter
    }

    /**
     * Subclass may override to use another layout manager
     */
    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        // RecyclerEVFragment reads visible rows only through a LinearLayoutManager, so an override
        // changes which items it times.
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    protected fun reload(isForceReload: Boolean) {
        // Only a forced reload resets statusText, and it shows loading only when nothing is loaded
        // yet and loading is enabled; onLoadData runs in either case.
        if (isForceReload) {
            statusText = ""
            if (refreshView != null) {
                refreshView!!.isReadyAtBottom
            }
            if (dataList != null) {
                //当前数据为空
                if (dataList!!.size == 0 && isLoadingEnabled) {
                    showLoading()
                }
            }
        }
        onLoadData()
    }

    fun isEmptyOrNull(data: String?): Boolean {
        // Treats null, an empty string and the literal text "null" alike.
        return TextUtils.isEmpty(data) || "null" == data
    }

    protected open fun showLoading() {
        loadingView?.showLoading()
    }

    protected open fun hideLoading() {
        loadingView?.finishLoading()
    }

    override fun onResume() {
        super.onResume()
    }

    protected open fun updateData(data: List<T>?, isRefresh: Boolean) {
        // A refresh replaces the contents, otherwise data is appended; a null data adds nothing
        // but still notifies the adapter.
        if (isRefresh) {
            dataList!!.clear()
        }
        if (data != null) {
            dataList!!.addAll(data)
        }
        // The whole adapter is notified, not just the changed range.
        notifyAdapterChanged()
        if (isLoadingEnabled) {
            // An empty list after the update switches the loading view to its empty state instead
            // of hiding it.
            if (dataList!!.size != 0) {
                hideLoading()
            } else {
                showEmpty()
            }
        }
    }

    protected fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * feel free to override when need
     */
    protected open fun onRequestError() {
    }

    protected open fun showEmpty() {
        loadingView?.showEmpty(-1, R.string.no_data, -1)
    }

    protected open fun hideLoadingView() {
        loadingView?.hide()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun setupNoMoreFooter() {
        refreshView?.isReadyAtTop
        refreshView?.getFooterText(R.layout.footer_no_more)
        refreshView?.resetFooter()
    }


    //*****************初始化相关的方法********************//
    /**
     * fragment加载的布局ID
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * 是否打开 loading_view， Subclass may override to control whether to show loading
     * view when Fragment start load data.
     */
    protected open val isLoadingEnabled: Boolean
        get() = true

    /**
     * Adapter 的创建
     */
    protected abstract fun createAdapter(): BaseRecyclerAdapter<T>

    /**
     * When this returns true, setupRefreshView adds getHeaderView() to the wrapping adapter as a
     * header.
     */
    protected open fun hasHeaderView(): Boolean {
        return false
    }

    protected open fun getHeaderView(): View? {
        return null
    }

    /**
     * Initialize views
     */
    protected abstract fun initViews()

    /**
     * 刷新的接口
     */
    protected abstract fun onRefresh()

    /**
     * 加载更多的接口
     */
    protected abstract fun onLoadMore()

    /**
     * 加载数据的接口
     */
    protected abstract fun onLoadData()
}
