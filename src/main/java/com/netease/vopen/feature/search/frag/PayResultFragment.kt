/*
 * Shows paid-content search results for one keyword in a list inside a parent search screen,
 * fetching pages through a SearchLoader that calls back into onSearchResult or onSearchError. The
 * keyword comes from the "keywords" argument and is later replaced by SearchRefreshEvent posts on
 * EventBus, and each change sets needReload so the list is cleared and fetched again once.
 * statusText acts as the paging cursor: an empty value requests the first page, and each result
 * stores the returned cursor for onLoadMore. Per-item exposure beans are built for analytics and
 * gated on the parent's current tab title matching evTag.
 */
package com.netease.vopen.feature.search.frag

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.search.NewSearchActivity
import com.netease.vopen.feature.search.SearchResultFragment
import com.netease.vopen.feature.search.adapter.SearchResultCallback as ResultAdapterCallback
import com.netease.vopen.feature.search.adapter.ResultPayAdapter
import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultPayBean
import com.netease.vopen.feature.search.presenter.SearchLoader
import com.netease.vopen.feature.search.presenter.SearchResultCallback
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

class PayResultFragment : BaseCategoryFragment<SearchResultPayBean>(), SearchResultCallback<SearchResultPayBean> {
    /**
     * Guards setUserVisibleHint, which can be called before the view exists, so loading only
     * starts once views are ready.
     */
    private var viewCreated = false
    private var searchRequest: SearchLoader<SearchResultPayBean>? = null
    private var cacheMap2: HashMap<String, String>? = null

    private var keyWords: String? = ""
    /**
     * True means the list must be cleared and fetched again on the next loadInitialData; that
     * method resets it so repeated visibility changes do not refetch.
     */
    private var needReload = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val keywords = arguments.getString("keywords")
            needReload = true
            keyWords = keywords
        }

        // Registration here is paired with unregister in onDestroy; events arrive through
        // onEventMainThread.
        EventBus.getDefault().register(this)
    }

    override fun createAdapter(): BaseRecyclerAdapter<SearchResultPayBean> {
        return ResultPayAdapter(context!!)
    }

    /**
     * loadInitialData does nothing unless needReload is set, but logEv reports an entry every time
     * the page becomes visible after its view is created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (viewCreated) {
                loadInitialData()
                logEv("")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        if (adapter is ResultPayAdapter) {
            (adapter as ResultPayAdapter).setRefreshTime(mRefreshTime)
        }
    }

    /**
     * Left empty because pull-to-refresh is disabled in initViews.
     */
    override fun onRefresh() {}

    override fun initViews() {
        refreshView!!.mode = PullToRefreshBase.Mode.DISABLED

        if (adapter is ResultPayAdapter) {
            (adapter as ResultPayAdapter).setCallback(parentAdapter)
        }
        // Starting a drag on this list finds the parent by the tag "SearchResultFragment" and
        // collapses its category panel.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val fragmentManager = activity?.supportFragmentManager
                    val resultFragment = fragmentManager?.findFragmentByTag("SearchResultFragment")
                    if (resultFragment != null && resultFragment is SearchResultFragment) {
                        resultFragment.resetCategoryPanel()
                    }
                }
            }
        })

        // First fetch when views are built; needReload keeps setUserVisibleHint from repeating it.
        loadInitialData()
    }

    /**
     * Keeps the current statusText, so the loader sends the cursor stored by the last result and
     * gets the next page; nothing happens when keyWords is null.
     */
    override fun onLoadMore() {
        keyWords?.let {
            val activity: NewSearchActivity? = activity as? NewSearchActivity
            resetBeginInCurTab().search(it, 2, statusText, logTag2, activity?.getSearchId(), activity?.isKeyWordFromSug()
                    ?: false)
        }
    }

    /**
     * Clears statusText before searching so the request is for the first page; outside
     * NewSearchActivity the search id is null and the suggestion flag is false.
     */
    override fun onLoadData() {
        keyWords?.let {
            statusText = ""
            val activity: NewSearchActivity? = activity as? NewSearchActivity
            resetBeginInCurTab().search(it, 2, statusText, logTag2, activity?.getSearchId(), activity?.isKeyWordFromSug()
                    ?: false)
        }
    }

    fun clearCache() {
        cacheMap2?.clear()
    }

    /**
     * Every instance clears its list and takes the new keyword, but only the one whose class
     * simple name equals refreshFragmentName reloads now; the others reload through needReload
     * when they become visible.
     */
    fun onEventMainThread(keyWordsEvent: SearchResultFragment.SearchRefreshEvent) {
        needReload = true
        keyWords = keyWordsEvent.keyWords
        dataList?.clear()
        notifyAdapterChanged()
        UiLog.logInfo("PayResultFragment", "onEventMainThread: keyWords = $keyWords")
        if (javaClass.simpleName == keyWordsEvent.refreshFragmentName) {
            reload(true)
        }
    }

    /**
     * Clears and refetches only once per keyword change, reporting the hidden duration before the
     * reload.
     */
    private fun loadInitialData() {
        if (needReload) {
            needReload = false
            dataList?.clear()
            notifyAdapterChanged()
            trackOnHidden()
            reload(true)
        }
    }

    override fun trackOnShow(): String {
        return evTag
    }

    /**
     * 当前忽略
     */
    override val evTag: String get() {
        return ""
    }

    override fun isEvConditionValid(): Int {
        return 2
    }

    /**
     * Returns the held loader if one is set, otherwise a new SearchLoader with this fragment as
     * its result callback.
     */
    fun resetBeginInCurTab(): SearchLoader<SearchResultPayBean> {
        return searchRequest ?: SearchLoader(this)
    }

    /**
     * 获取 SearchResultFragment 传过来的 adapter 回调
     */
    private val parentAdapter: ResultAdapterCallback?
        get() {
            // Null when the parent is not found by its tag or is another type; initViews hands the
            // result to the adapter.
            val fragmentManager = activity?.supportFragmentManager
            val resultFragment = fragmentManager?.findFragmentByTag("SearchResultFragment")
            return if (resultFragment != null && resultFragment is SearchResultFragment) {
                resultFragment.getResultCallback()
            } else null
        }

    override fun onSearchResult(searchOneBean: SearchResultAllBean.ISearchListGetter<SearchResultPayBean>, cursor: String) {
        super.onSearchResult(searchOneBean, cursor)
        // A null count ends handling silently after the base call; a negative count goes down the
        // -1000 empty-data path.
        val totalCnt = searchOneBean.listSize ?: return
        if (totalCnt < 0) {
            //总数为负数时按空数据处理
            onSearchError(-1000, "data is empty")
            return
        }

        val list = searchOneBean.listBean
        list?.let {
            if (it.size >= 0) {
                hideLoading()
                refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
                val newList = ArrayList<SearchResultPayBean>()
                newList.addAll(it)
                //设置payBean的searchId
                newList.forEach { it -> it.searchId = searchOneBean.listSearchId }

                if (adapter is ResultPayAdapter) {
                    (adapter as ResultPayAdapter).updateKeyword(keyWords, "")
                }
                // The flag is true only when statusText was still empty, meaning this answer is
                // for a first-page request; statusText is overwritten with the new cursor only
                // afterwards.
                updateData(newList, TextUtils.isEmpty(statusText))
                statusText = cursor
                if (TextUtils.isEmpty(statusText)) {
                    refreshView!!.isReadyAtTop
                } else {
                    refreshView!!.isReadyAtBottom
                }
            } else {
                onSearchError(-1000, "data is empty")
            }
        }
    }

    override fun onSearchError(errorCode: Int, message: String?) {
        super.onSearchError(errorCode, message)
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // -1000 (empty data) and unknown codes show the empty view, while -1 only hides the
        // loading view; in each case this happens only when no items are shown and loading is
        // enabled.
        when (errorCode) {
            -1000 -> {
                if (dataList.isNullOrEmpty() && isLoadingEnabled) {
                    showEmpty()
                }
                refreshView!!.isReadyAtTop
            }
            -1 -> {
                if (isLoadingEnabled && (dataList.isNullOrEmpty())) {
                    hideLoadingView()
                }
            }
            else -> {
                if (dataList.isNullOrEmpty() && isLoadingEnabled) {
                    showEmpty()
                }
            }
        }
    }

    /**
     * Empty state uses the no-result string, 14sp text and a 160 by 152 dp image.
     */
    override fun showEmpty() {
        loadingView?.let {
            it.setEmptyState(-1, R.string.search_result_null, -1)
            it.noDataTv?.textSize = 14F
            it.noDataImg?.let { it ->
                val layoutParams = it.layoutParams
                layoutParams.width = DeviceUtil.dpToPx(requireContext(), 160)
                layoutParams.height = DeviceUtil.dpToPx(requireContext(), 152)
                it.layoutParams = layoutParams
            }
        }
    }

    override val isEvVisibleAllowed: Boolean get() {
        // When the parent is not found, tabCurrentName stays null and TextUtils.equals returns
        // false unless evTag is also null.
        val tabName = evTag
        val fragmentManager = activity?.supportFragmentManager
        val resultFragment = fragmentManager?.findFragmentByTag("SearchResultFragment")
        var tabCurrentName: String? = null
        if (resultFragment is SearchResultFragment) {
            tabCurrentName = resultFragment.getCurrentTabTitle()
        }
        UiLog.logInfo("PayResultFragment", "tabName: $tabName, tabCurrentName: $tabCurrentName")
        return TextUtils.equals(tabName, tabCurrentName)
    }

    /**
     * Any exception while filling the bean is printed and null is returned instead.
     */
    override fun createEVBean(data: SearchResultPayBean, index: Int): EVBean? {
        try {
            UiLog.logInfo("PayResultFragment", "getEVBean: title = ${data.title}")
            val evBean = EVBean()
            evBean.column = ""
            evBean.id = data.getEVRefreshTime().toString()
            evBean._pk = ""
            evBean._pt = ""
            evBean.ids = data.getContentIdKt()
            evBean.offsets = index.toString()
            evBean.types = (data.type ?: 0).toString()
            evBean.pay_types = "payed"
            evBean.layout_types = ""
            // Elapsed milliseconds between the item's begin time and now, e.g. a begin time of
            // 1000 read at 4500 gives "3500".
            evBean.dus = (System.currentTimeMillis() - data.getEVBeginTime()).toString()
            evBean.keyword = keyWords
            evBean.searchid = data.searchId
            return evBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_new_search_result_pay_1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the loader and clears the reference; unregistering here ends the EventBus
        // registration made in onCreate.
        resetBeginInCurTab().release()
        searchRequest = null
        EventBus.getDefault().unregister(this)
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        GalaxyReporter.reportDu("", duration, "")
    }

    private fun logEv(column: String) {
        val bean = ENTRYXBean()
        bean.tag = ""
        bean.column = column
        bean._pt = ""
        bean._pm = ""
        GalaxyReporter.reportEntryx(bean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache map whenever the view is torn down, while the fragment itself may live
        // on.
        clearCache()
    }

    companion object {

        /**
         * Stores the keyword under "keywords", the key onCreate reads.
         */
        fun newInstance(keyWords: String): Fragment {
            val bundle = Bundle()
            bundle.putString("keywords", keyWords)
            val fragment = PayResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
