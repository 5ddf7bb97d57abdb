/*
 * Shows the video tab of a search result screen: it pages search results into a recycler list with
 * a sort header, and reports exposure and duration stats. Keywords arrive through the fragment
 * arguments or a SearchRefreshEvent on EventBus. Either path sets needReload, and refreshIfNeeded
 * later clears the list and reloads once the view exists and the tab is visible. onLoadData and
 * onLoadMore run a SearchLoader search with statusText as the paging cursor. The results come back
 * through onSearchResult or onSearchError, which update the list, the header, the load-more state
 * and the empty view.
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
import com.netease.vopen.feature.search.adapter.SearchResultCallback as ResultItemCallback
import com.netease.vopen.feature.search.adapter.ResultVideoAdapter
import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultVideoBean
import com.netease.vopen.feature.search.beans.SearchSortTypeBean
import com.netease.vopen.feature.search.presenter.SearchCallback
import com.netease.vopen.feature.search.presenter.SearchLoader
import com.netease.vopen.feature.search.presenter.SearchResultCallback
import com.netease.vopen.feature.search.widget.SearchResultHeaderLayout
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

class VideoResultFragment : BaseCategoryFragment<SearchResultVideoBean>(), SearchCallback, SearchResultCallback<SearchResultVideoBean> {


    /**
     * Set in onViewCreated so that setUserVisibleHint reloads only once the views exist.
     */
    private var viewCreated: Boolean = false
    private var requester: SearchLoader<SearchResultVideoBean>? = null
    private var headerLayout: SearchResultHeaderLayout? = null
    /**
     * Sort option sent with every search; it is changed by the header's sort click and reset from
     * the server's selected sort on each first page.
     */
    private var sortId: Int = 0
    private var keyWords: String? = ""
    /**
     * Starts true so the first visible display loads data; a refresh event sets it again, and
     * refreshIfNeeded clears it so one change leads to one reload.
     */
    private var needReload: Boolean = true
    /**
     * Label from the refresh event; when it is non-empty the header is bound without its label
     * list.
     */
    private var extraKeyWords = ""

    override val evTag: String get() = ""

    /**
     * Registers on EventBus here and unregisters in onDestroy, so events reach this fragment for
     * its whole lifetime, even while hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            val keyWords = args.getString("keywords")
            needReload = true
            this.keyWords = keyWords
        }
        EventBus.getDefault().register(this)
    }

    override fun createAdapter(): BaseRecyclerAdapter<SearchResultVideoBean> {
        return ResultVideoAdapter(requireContext())
    }

    override fun initViews() {
        // Pull-to-refresh is turned off, which is why onRefresh is empty; only paging and explicit
        // reloads fetch data.
        refreshView!!.mode = PullToRefreshBase.Mode.DISABLED
        val tempAdapter = adapter as? ResultVideoAdapter
        tempAdapter?.setResultCallback(getParentAdapter())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Resets the parent's category panel when the user starts dragging the list; the
                // parent is found by its fragment tag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val searchFragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
                    if (searchFragment != null && searchFragment is SearchResultFragment) {
                        searchFragment.resetCategoryPanel()
                    }
                }
            }
        })
        refreshIfNeeded()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skips the reload until onViewCreated has run, since the list and loading views are not
        // yet ready.
        if (isVisibleToUser && viewCreated) {
            refreshIfNeeded()
            logEv("")
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_new_search_result_video_1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        val tempAdapter = adapter as? ResultVideoAdapter
        tempAdapter?.setRefreshTime(mRefreshTime)
    }

    override fun onRefresh() {
    }

    override fun getHeaderView(): View? {
        headerLayout = SearchResultHeaderLayout(requireContext())
        val searchId = (activity as? NewSearchActivity)?.getSearchId() ?: ""
        headerLayout?.setSearchParams(searchId, "")
        // Choosing a sort clears the current rows and reloads, passing false where the other
        // reload paths pass true.
        headerLayout?.setOnResultSortClickListener(object : SearchResultHeaderLayout.OnResultSortClickListener {
            override fun onSortSelected(data: SearchSortTypeBean) {
                sortId = data.getId()
                dataList?.clear()
                notifyAdapterChanged()
                reload(false)
            }

        })
        return headerLayout
    }


    /**
     * Passes the current statusText as the cursor, so the next page follows the last one received.
     */
    override fun onLoadMore() {
        keyWords?.let {
            val nowKeyword = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            resetBeginInCurTab().search(it, 1, this.statusText, this.logTag2, (activity as? NewSearchActivity)?.getSearchId(), nowKeyword, extraKeyWords, sortId)
        }
    }

    override fun hasHeaderView(): Boolean {
        return true
    }

    override fun onLoadData() {
        keyWords?.let {
            // Clearing the cursor makes the search start from the first page, and marks the result
            // as a first page in onSearchResult.
            statusText = ""
            val nowKeyword = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            resetBeginInCurTab().search(it, 1, this.statusText, this.logTag2, (activity as? NewSearchActivity)?.getSearchId(), nowKeyword, extraKeyWords, sortId)
        }
    }


    fun onEventMainThread(searchRefreshEvent: SearchResultFragment.SearchRefreshEvent) {
        needReload = true
        this.keyWords = searchRefreshEvent.keyWords
        this.extraKeyWords = searchRefreshEvent.label
        dataList?.clear()
        notifyAdapterChanged()
        UiLog.logInfo("VideoResultFragment", "onEventMainThread: keyWords = $keyWords")
        // Every instance clears its rows and takes the new keywords, but only the fragment whose
        // class name the event names reloads now; the others reload through needReload once they
        // become visible.
        if (this.javaClass.simpleName == searchRefreshEvent.refreshFragmentName) {
            reload(true)
        }
    }

    private fun refreshIfNeeded() {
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
     * Returns the stored requester if one is set, otherwise a new SearchLoader that reports back
     * to this fragment.
     */
    fun resetBeginInCurTab(): SearchLoader<SearchResultVideoBean> {
        return requester ?: SearchLoader<SearchResultVideoBean>(this@VideoResultFragment)
    }

    private fun getParentAdapter(): ResultItemCallback? {
        val searchFragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        return if (searchFragment != null && searchFragment is SearchResultFragment) {
            (searchFragment).getResultCallback()
        } else {
            null
        }
    }

    override fun onSearchResult(searchOneBean: SearchResultAllBean.ISearchListGetter<SearchResultVideoBean>, cursor: String) {
        super.onSearchResult(searchOneBean, cursor)

        // A missing size ends the call silently, while a negative size is turned into the -1000
        // empty-data error handled in onSearchError.
        val size = searchOneBean.listSize ?: return
        if (size < 0) {
            onSearchError(-1000, "data is empty")
            return
        }
        val labelListBean = searchOneBean.labelListBean
        val sortListBean = searchOneBean.sortListBean

        // Only the first page, where the cursor is still empty, rebinds the header and picks up
        // the server's sort; when several entries are selected, the last one wins.
        if (TextUtils.isEmpty(statusText)) {
            // 初始化排序条件
            sortListBean?.let {
                for (bean in it) {
                    if (bean.selected == 1) {
                        sortId = bean.id
                    }
                }
            }
            if (extraKeyWords.isEmpty()) {
                headerLayout?.bindResults(labelListBean, sortListBean, keyWords)
            } else {
                headerLayout?.bindResults(null, sortListBean, keyWords)
            }
        }
        val listBean = searchOneBean.listBean ?: return

        if (listBean.size < 0) {
            onSearchError(-1000, "data is empty")
            return
        }

        // 请求成功
        hideLoading()

        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)

        val listItems = ArrayList<SearchResultVideoBean>()
        listItems.addAll(listBean)

        // Each row is stamped with this response's search id so that exposure beans can report it.
        for (videoBean in listItems) {
            videoBean.searchId = searchOneBean.listSearchId
        }
        val tempAdapter = adapter as? ResultVideoAdapter
        tempAdapter?.setKeyWords(keyWords, "")
        // The second argument tells updateData whether this is a first page, while statusText
        // still holds the old cursor.
        updateData(listItems, TextUtils.isEmpty(statusText))
        // An empty returned cursor means no more pages, so load-more is turned off; otherwise it
        // stays on for onLoadMore.
        statusText = cursor
        if (TextUtils.isEmpty(statusText)) {
            refreshView!!.disableLoadMore()
        } else {
            refreshView!!.enableLoadMore()
        }
    }


    override fun createEVBean(data: SearchResultVideoBean, position: Int): EVBean? {
        try {
            UiLog.logInfo("VideoResultFragment", "getEVBean: title = ${data.title}")
            val evBean = EVBean()
            evBean.column = ""
            evBean.id = data.getEVRefreshTime().toString()
            evBean._pk = ""
            evBean._pt = ""
            // Uses the content id, falling back to the pid when that is null.
            evBean.ids = data.getContentIdKt() ?: data.getPidKt()
            evBean.offsets = position.toString()
            evBean.types = (data.type ?: 0).toString()
            evBean.pay_types = "free"
            evBean.layout_types = ""
            // Dwell time is the milliseconds since the row's evBeginTime.
            evBean.dus = (System.currentTimeMillis() - data.evBeginTime).toString()
            evBean.keyword = keyWords
            evBean.searchid = data.searchId
            return evBean
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun onSearchError(errCode: Int, msg: String?) {
        super.onSearchError(errCode, msg)
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // The empty view appears only when no rows are shown, so a failed later page leaves the
        // rows already loaded.
        val emptyData = dataList.isNullOrEmpty()

        if (errCode == -1000) {
            if (emptyData && isLoadingEnabled) {
                showEmpty()
            }
        } else if (errCode == -1) {
            if (isLoadingEnabled) {
                if (emptyData) {
                    hideLoadingView()
                }
            }
        } else {
            if (emptyData && isLoadingEnabled) {
                showEmpty()
            }
        }
    }

    override fun showEmpty() {
        // Does nothing when there is no loading view; otherwise it shows the no-data text and
        // resizes the image in dp through DeviceUtil.
        val loadingView = loadingView ?: return
        loadingView.showNoData(-1, R.string.search_result_null, -1)
        loadingView.noDataTv?.textSize = 14f
        loadingView.noDataImg?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = DeviceUtil.dpToPx(this@VideoResultFragment.context, 160)
            layoutParams.height = DeviceUtil.dpToPx(this@VideoResultFragment.context, 152)
            it.layoutParams = layoutParams
        }
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        GalaxyReporter.reportDu("", duration, "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the search loader before clearing the reference and unregistering, so no event
        // triggers another search afterwards.
        resetBeginInCurTab().release()
        requester = null
        EventBus.getDefault().unregister(this)
    }

    private fun logEv(column: String) {
        val bean = ENTRYXBean()
        bean.tag = ""
        bean.column = column
        bean._pt = ""
        bean._pm = ""
        GalaxyReporter.reportEntryx(bean)
    }

    /**
     * Allows exposure reporting only while evTag equals the parent's current tab title, which is
     * read through the SearchResultFragment tag.
     */
    override val isEvVisibleAllowed: Boolean get() {
        val tag = evTag
        var tabCurrentName: String? = null
        val searchFragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        if (searchFragment != null && searchFragment is SearchResultFragment) {
            tabCurrentName = (searchFragment).getCurrentTabTitle()
        }
        UiLog.logInfo("VideoResultFragment", "tabName: $tag, tabCurrentName: $tabCurrentName")
        return TextUtils.equals(tag, tabCurrentName)
    }

    override fun isEvConditionValid(): Int = 1

    companion object {
        /**
         * Stores the keywords under "keywords", the key that onCreate reads back.
         */
        fun newInstance(keyWords: String): Fragment {
            val bundle = Bundle()
            bundle.putString("keywords", keyWords)
            val videoResultFragment = VideoResultFragment()
            videoResultFragment.arguments = bundle
            return videoResultFragment
        }
    }
}
