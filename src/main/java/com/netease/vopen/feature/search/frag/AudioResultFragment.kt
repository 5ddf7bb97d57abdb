/*
 * Shows the audio results of a search as a paged list below a sort and category header, with pages
 * fetched by a SearchLoader that reports back through onSearchResult and onSearchError. A load
 * starts in three cases: when the view is first set up, when the tab becomes visible while
 * needRefresh is set, or when an EventBus SearchRefreshEvent names this class. statusText holds
 * the paging cursor: onLoadData empties it to request a first page, onLoadMore sends the stored
 * one, and each result replaces it. Header binding and the sort choice happen only on a first
 * page, while exposure and entry events go to GalaxyReporter.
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
import com.netease.vopen.feature.search.adapter.SearchAudioAdapter
import com.netease.vopen.feature.search.adapter.SearchResultCallback as SearchAdapterCallback
import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultAudioBean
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

class AudioResultFragment : BaseCategoryFragment<SearchResultAudioBean>(), SearchResultCallback<SearchResultAudioBean> {

    /**
     * Set true at creation and by every refresh event; refreshIfNeeded clears it, so each setting
     * causes at most one reload.
     */
    private var needRefresh = true
    /**
     * Created on first use by the loader getter and released and nulled in onDestroy.
     */
    private var dataLoader: SearchLoader<SearchResultAudioBean>? = null
    private var keywords: String? = ""
    private var headerLayout: SearchResultHeaderLayout? = null
    /**
     * Label from the last refresh event, sent with every search; while it is non-empty, the header
     * gets no category list.
     */
    private var subKeyword = ""
    /**
     * Id of the sort in use, taken from header clicks and from the server's selected sort on a
     * first page.
     */
    private var sortType = 0
    /**
     * Never reset, so visibility changes only trigger loads once the view exists.
     */
    private var viewCreated = false

    override fun getLayoutId(): Int = R.layout.frag_new_search_result_audio_1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keywords = it.getString("keywords")
            needRefresh = true
        }
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // refresh events.
        EventBus.getDefault().register(this)
    }

    override fun createAdapter(): BaseRecyclerAdapter<SearchResultAudioBean> {
        // Throws if the fragment is not attached when the adapter is built.
        return SearchAudioAdapter(context!!)
    }

    override fun onRefresh() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Becoming visible before the view exists does nothing here; initViews calls
        // refreshIfNeeded itself later.
        if (isVisibleToUser && viewCreated) {
            refreshIfNeeded()
            logEv("")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        val adapter = adapter
        if (adapter is SearchAudioAdapter) {
            adapter.searchId = mRefreshTime
        }
    }

    override fun hasHeaderView(): Boolean {
        return true
    }

    override fun getHeaderView(): View? {
        headerLayout = SearchResultHeaderLayout(requireContext())
        val activity = (activity as? NewSearchActivity)
        val searchId = activity?.getSearchId() ?: ""
        headerLayout?.setSearchParams(searchId, "")
        // Picking a sort drops the current rows and reloads with the new sortType.
        headerLayout?.setOnResultSortClickListener { data ->
            sortType = data.id
            dataList?.clear()
            notifyAdapterChanged()
            reload(false)
        }
        return headerLayout
    }

    override fun initViews() {
        val view = refreshView
        // Pull-to-refresh is off, which is why onRefresh is empty; loading more is switched on and
        // off in onSearchResult.
        view!!.mode = PullToRefreshBase.Mode.DISABLED
        val adapter = adapter
        if (adapter is SearchAudioAdapter) {
            adapter.listener = parentAdapter
        }
        recyclerView
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Starting a drag asks the parent results fragment, found by tag, to reset
                        // its category panel.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            val fragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
                            if (fragment is SearchResultFragment) {
                                fragment.resetCategoryPanel()
                            }
                        }
                    }
                })
        // First load for a new view, skipped if a visibility change already consumed needRefresh.
        refreshIfNeeded()
    }

    val loader: SearchLoader<SearchResultAudioBean>
        get() = dataLoader ?: SearchLoader(this).also { dataLoader = it }

    /**
     * Looked up by tag on each access, so it is null whenever the parent fragment is not attached
     * under that tag.
     */
    private val parentAdapter: SearchAdapterCallback?
        get() {
            val fragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
            if (fragment is SearchResultFragment) {
                return fragment.getResultCallback()
            }
            return null

        }

    override val evTag: String get() {
        return ""
    }

    /**
     * Exposure counts only when this fragment's tag equals the parent's current tab title; a
     * missing parent yields null, which never equals the tag.
     */
    override val isEvVisibleAllowed: Boolean get() {
        val tabName = evTag
        val fragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        val tabCurrentName = (fragment as? SearchResultFragment)?.getCurrentTabTitle()
        UiLog.logInfo(TAG, "tabName: $tabName, tabCurrentName: $tabCurrentName")
        return TextUtils.equals(tabName, tabCurrentName)
    }

    override fun isEvConditionValid(): Int {
        return 4
    }

    override fun onLoadData() {
        val keyWords = keywords
        if (keyWords != null) {
            // An empty cursor marks a first-page request; onSearchResult relies on it to bind the
            // header and to pass the first-page flag to updateData.
            statusText = ""
            val activitykt = (activity as? NewSearchActivity)
            val isFromSugkt = activitykt?.isKeyWordFromSug() ?: false
            loader.search(keyWords, 4, statusText,
                    logTag2, activitykt?.getSearchId(), isFromSugkt, subKeyword, sortType)
        }
    }

    override fun onLoadMore() {
        val keyWords = keywords
        if (keyWords != null) {
            val activitykt = (activity as? NewSearchActivity)
            val isFromSugkt = activitykt?.isKeyWordFromSug() ?: false
            // Unlike onLoadData, statusText is kept, so the loader receives the cursor stored by
            // the previous result.
            loader.search(keyWords, 4, statusText,
                    logTag2, activitykt?.getSearchId(), isFromSugkt, subKeyword, sortType)
        }
    }

    override fun onSearchResult(searchOneBean: SearchResultAllBean.ISearchListGetter<SearchResultAudioBean>, cursor: String) {
        super.onSearchResult(searchOneBean, cursor)
        // A null size ends silently without touching the loading state; a negative size is turned
        // into the -1000 empty error.
        val pageSize = searchOneBean.listSize ?: return
        if (pageSize < 0) {
            onSearchError(-1000, "data is empty")
            return
        }
        //显示分类
        val pagerCategory = searchOneBean.labelListBean
        val pagerSort = searchOneBean.sortListBean
        // Only a first page (cursor still empty) rebinds the header and adopts the server's sort.
        if (TextUtils.isEmpty(statusText)) {
            if (pagerSort != null) {
                // If several sorts are marked selected, the last one wins.
                for (bean in pagerSort) {
                    if (bean.selected == 1) {
                        sortType = bean.id
                    }

                }
            }
            // Category labels are offered only when no sub-keyword is active.
            if (subKeyword.isEmpty()) {
                headerLayout?.bindResults(pagerCategory, pagerSort, keywords)
            } else {
                headerLayout?.bindResults(null, pagerSort, keywords)
            }
        }
        // A null list returns after the header is bound, leaving the loading indicator as it was.
        val pagerData = searchOneBean.listBean ?: return
        if (pagerData.size < 0) {
            onSearchError(-1000, "data is empty")
            return
        }
        hideLoading()
        val view = refreshView
        view!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        val Data = ArrayList<SearchResultAudioBean>()
        Data.addAll(pagerData)
        // Every item of the page is stamped with this page's search id, used later in its exposure
        // record.
        val searchId = searchOneBean.listSearchId
        for (audioBean in Data) {
            audioBean.searchId = searchId
        }
        val adapter = adapter
        if (adapter is SearchAudioAdapter) {
            adapter.setSearchInfo(keywords, "")
        }
        // The first-page flag is computed before statusText is overwritten with the new cursor;
        // swapping these two lines would base it on the next page's cursor.
        updateData(Data, TextUtils.isEmpty(statusText))
        // Stored for the next onLoadMore; for example, a cursor "abc" enables loading more, while
        // an empty one disables it below.
        statusText = cursor
        // An empty cursor means there is no further page to load
        if (TextUtils.isEmpty(statusText)) {
            refreshView!!.disableLoadMore()
        } else {
            refreshView!!.enableLoadMore()
        }
    }

    override fun onSearchError(code: Int, msg: String?) {
        super.onSearchError(code, msg)
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // Code -1 only hides the loading view when the list is empty; -1000, raised above for
        // negative sizes, shows the empty view and stops load-more. Any other code shows the empty
        // view when the list is empty. Every branch requires isLoadingEnabled.
        when (code) {
            -1 -> {
                if (isLoadingEnabled) {
                    if (dataList == null || dataList!!.isEmpty()) {
                        hideLoadingView()
                    }
                }
            }
            -1000 -> {
                if ((dataList == null || dataList!!.isEmpty()) && isLoadingEnabled) {
                    showEmpty()
                }
                refreshView!!.disableLoadMore()
            }
            else -> if ((dataList == null || dataList!!.isEmpty()) && isLoadingEnabled) {
                showEmpty()
            }
        }
    }

    override fun showEmpty() {
        if (loadingView != null) {
            // The empty view uses the no-result text at 14sp, with its image resized to 160 by 152
            // dp.
            loadingView!!.showNoData(-1, R.string.search_result_null, -1)
            val tv = loadingView!!.noDataTv
            tv?.textSize = 14f
            val img = loadingView!!.noDataImg
            img?.let {
                val lp = img.layoutParams
                lp.width = DeviceUtil.dpToPx(requireContext(), 160)
                lp.height = DeviceUtil.dpToPx(requireContext(), 152)
                img.layoutParams = lp
            }

        }
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        GalaxyReporter.reportDu("", duration, "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released through the getter and then dropped, so any later access builds a fresh loader.
        loader.release()
        dataLoader = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every refresh event replaces keywords and label and clears the rows, whichever fragment it
     * targets. Only the fragment whose simple class name matches refreshFragmentName reloads at
     * once; the others reload through needRefresh when next shown.
     */
    fun onEventMainThread(event: SearchResultFragment.SearchRefreshEvent) {
        this.needRefresh = true
        this.keywords = event.keyWords
        subKeyword = event.label
        dataList?.clear()
        notifyAdapterChanged()
        UiLog.logInfo(TAG, "onEventMainThread: keyWords = " + this.keywords)
        if (javaClass.simpleName == event.refreshFragmentName) {
            reload(true)
        }
    }

    private fun refreshIfNeeded() {
        if (needRefresh) {
            needRefresh = false
            dataList?.clear()
            notifyAdapterChanged()
            // Pending exposure tracking is flushed before the list is reloaded from scratch.
            trackOnHidden()
            reload(true)
        }
    }

    override fun trackOnShow(): String {
        return evTag
    }

    override fun createEVBean(data: SearchResultAudioBean, offset: Int): EVBean? {
        try {
            UiLog.logInfo(TAG, "getEVBean: title = " + data.title)
            val evBean = EVBean()
            evBean.column = ""
            evBean.id = data.getEVRefreshTime().toString()
            evBean._pk = ""
            evBean._pt = ""
            // Falls back to the pid when the item has no content id.
            evBean.ids = data.getContentIdKt() ?: data.getPidKt()
            evBean.offsets = offset.toString()
            evBean.types = (data.type ?: 0).toString()
            evBean.pay_types = "free"
            evBean.layout_types = ""
            // Display time in milliseconds since the item's exposure began; for example, a begin
            // time 1500 ms ago gives "1500".
            evBean.dus = "" + (System.currentTimeMillis() - data.getEVBeginTime())
            evBean.keyword = keywords
            evBean.searchid = data.searchId
            return evBean
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * 上报EntryX
     */
    private fun logEv(position: String?) {
        val entryxBean = ENTRYXBean()
        entryxBean.tag = ""
        entryxBean.column = position
        entryxBean._pm = ""
        entryxBean._pt = ""
        GalaxyReporter.reportEntryx(entryxBean)
    }

    companion object {

        private const val TAG = "AudioResultFragment"

        /**
         * Stores the keywords under the "keywords" key that onCreate reads back.
         */
        fun newInstance(keyWords: String): Fragment {
            val bundle = Bundle()
            bundle.putString("keywords", keyWords)
            val fragment = AudioResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
