/*
 * Shows one search-result tab of menu items for a keyword and keeps it in step with the search
 * page that hosts it. The keyword comes from the fragment arguments or from a SearchRefreshEvent,
 * and resetAndLoad starts a fresh load only when keyWordsChanged is set. Each load goes through
 * SearchLoader.search with statusText as the paging cursor. onSearchResult binds the header's sort
 * and label data on the first page, stamps and adds the items, then stores the next cursor.
 * EventBus and LoginManager registrations made in onCreate are undone in onDestroy, and plan
 * events update the isPlan flag on matching items.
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
import com.netease.vopen.feature.login.manager.LoginListener
import com.netease.vopen.feature.login.manager.LoginManager
import com.netease.vopen.feature.newplan.beans.JoinPlanBean
import com.netease.vopen.feature.newplan.beans.PlanInfoBean
import com.netease.vopen.feature.newplan.event.PlanEvent
import com.netease.vopen.feature.search.NewSearchActivity
import com.netease.vopen.feature.search.SearchResultFragment
import com.netease.vopen.feature.search.adapter.SearchResultCallback as ResultCallback
import com.netease.vopen.feature.search.adapter.ResultMenuAdapter
import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultMenuBean
import com.netease.vopen.feature.search.beans.SearchSortTypeBean
import com.netease.vopen.feature.search.presenter.SearchLoader
import com.netease.vopen.feature.search.presenter.SearchResultCallback
import com.netease.vopen.feature.search.widget.SearchResultHeaderLayout
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

class MenuResultFragment : BaseCategoryFragment<SearchResultMenuBean>(), LoginListener,
    SearchResultCallback<SearchResultMenuBean> {

    companion object {
        /**
         * Stores the keyword under "keywords", the same key onCreate reads back.
         */
        fun newInstance(keyWords: String): Fragment {
            val bundle = Bundle()
            bundle.putString("keywords", keyWords)
            return MenuResultFragment().apply {
                arguments = bundle
            }
        }
    }


    /**
     * Visibility hints can arrive before the view exists, so setUserVisibleHint only reloads once
     * onViewCreated has set this.
     */
    private var viewCreated: Boolean = false
    private var presenter3: SearchLoader<SearchResultMenuBean>? = null
    private var headerLayout: SearchResultHeaderLayout? = null
    /**
     * Sort option id sent with every search; it is set by a header click or by the entry with
     * selected == 1 on a first page.
     */
    private var sortId: Int = 0
    private var cache: HashMap<*, *>? =null

    /**
     * Nullable: onLoadData and onLoadMore do nothing while this is null.
     */
    private var keyWords: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val newKeyWords = it.getString("keywords")
            // TextUtils.equals treats null and "" as different, so a first create with "java"
            // against the initial "" marks the keyword as changed.
            keyWordsChanged = !TextUtils.equals(newKeyWords, keyWords)
            keyWords = newKeyWords
        }
        // Both registrations are removed in onDestroy, so events and logins reach this fragment
        // for its whole lifetime, including while hidden.
        EventBus.getDefault().register(this)
        LoginManager.getInstance().addListener(this)

    }


    override fun createAdapter(): BaseRecyclerAdapter<SearchResultMenuBean> {
        // Uses context!!, so this must only run while the fragment is attached.
        return ResultMenuAdapter(context!!)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // resetAndLoad reloads only if the keyword changed since the last load, but the entry log
        // is sent on every visible hint once the view exists.
        if (isVisibleToUser && viewCreated) {
            resetAndLoad()
            logEv("")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        val adapter = adapter
        // Hands the base class's mRefreshTime to the adapter.
        if (adapter is ResultMenuAdapter) adapter.refreshTime = mRefreshTime
    }


    override fun hasHeaderView(): Boolean = true

    override fun getHeaderView(): View? {
        // A new header is built on each call, and the field keeps the latest one so onSearchResult
        // can bind results to it.
        headerLayout = SearchResultHeaderLayout(requireContext())
        val searchId = (activity as? NewSearchActivity)?.getSearchId() ?: ""
        headerLayout?.setSearchParams(searchId, "")
        headerLayout?.setOnResultSortClickListener(object : SearchResultHeaderLayout.OnResultSortClickListener {
            override fun onSortSelected(data: SearchSortTypeBean) {
                // A new sort clears the shown items at once and reloads with the new sortId, so
                // results from different sorts are never mixed.
                sortId = data.id
                //点击了筛选
                dataList?.clear()
                notifyAdapterChanged()
                reload(false)
            }
        })
        return headerLayout
    }

    override fun initViews() {
        // Pull-to-refresh is off; onRefresh is empty, and loading comes only from resetAndLoad,
        // sort clicks, events, login and load-more.
        refreshView!!.mode = PullToRefreshBase.Mode.DISABLED
        val adapter = adapter
        if (adapter is ResultMenuAdapter) adapter.setSearchCallback(searchAdapter)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Finds the parent results fragment by its tag; starting a drag collapses its
                    // category panel, and nothing happens if the parent is not found.
                    val searchFragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
                    if (searchFragment != null && searchFragment is SearchResultFragment) {
                        searchFragment.resetCategoryPanel()
                    }
                }
            }
        })
        // First load after the views are set up; it still passes through the keyWordsChanged gate.
        resetAndLoad()
    }


    /**
     * Continues from the cursor in statusText that the previous onSearchResult stored, using the
     * same arguments as onLoadData.
     */
    override fun onLoadMore() {
        keyWords?.let {
            val isFromSug = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            getResetBeginInCurTab().search(it, 3, statusText, logTag2,
                (activity as? NewSearchActivity)?.getSearchId(),
                isFromSug, keyWordsSource, sortId
            )
        }
    }

    override fun onLoadData() {
        keyWords?.let {
            // An empty cursor requests the first page, and onSearchResult treats an empty
            // statusText as first-page data.
            statusText = ""
            val isFromSug = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            getResetBeginInCurTab().search(it, 3, statusText, logTag2,
                (activity as? NewSearchActivity)?.getSearchId(),
                isFromSug, keyWordsSource, sortId
            )
        }

    }


    /**
     * Every refresh event clears the list and marks the keyword as changed. Only the fragment
     * whose simple class name matches refreshFragmentName reloads at once; the others reload
     * through resetAndLoad when they next become visible.
     */
    fun onEventMainThread(keyWordsEvent: SearchResultFragment.SearchRefreshEvent) {
        keyWordsChanged = true
        keyWords = keyWordsEvent.keyWords
        keyWordsSource = keyWordsEvent.label
        dataList?.clear()
        notifyAdapterChanged()
        UiLog.logInfo(
            "MenuResultFragment", "onEventMainThread: keyWords = $keyWords"
        )
        if (javaClass.simpleName == keyWordsEvent.refreshFragmentName) {
            reload(true)
        }
    }

    /**
     * Starts true so the first resetAndLoad always loads. Property initializers run at
     * construction, before onCreate reads it.
     */
    private var keyWordsChanged = true
    private fun resetAndLoad() {
        if (keyWordsChanged) {
            keyWordsChanged = false
            dataList?.clear()
            notifyAdapterChanged()
            trackOnHidden()
            reload(true)
        }
    }

    override fun trackOnShow(): String {
        return evTag
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_new_search_result_menu_1
    }


    override val evTag: String get() = ""


    override fun isEvConditionValid(): Int = 3

    /**
     * evTag is empty, so this is true only when the parent reports an empty current tab title. A
     * missing parent leaves tabCurrentName null, which TextUtils.equals does not match with "", so
     * the result is false.
     */
    override val isEvVisibleAllowed: Boolean get() {
        var ret = false
        var tabCurrentName: String? = null
        val evTagName = evTag
        val f = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        if (f != null && f is SearchResultFragment) tabCurrentName = f.getCurrentTabTitle()
        UiLog.logInfo(
            "MenuResultFragment",
            "tabName: $evTagName, tabCurrentName: $tabCurrentName"
        )
        ret = TextUtils.equals(evTagName, tabCurrentName)
        return ret
    }

    /**
     * 上报当前条目，同时上报 sonList 中的条目
     */
    override fun createEVBean(data: SearchResultMenuBean, offset: Int): EVBean? {
        // Any exception returns null. The child beans are queued to EVManager as a side effect
        // before the parent bean is returned to the caller.
        var evBean: EVBean? = null
        try {
            UiLog.logInfo("MenuResultFragment", "getEVBean: title = ${data.title}")
            evBean = EVBean()
            evBean.column = ""
            // id carries the item's refresh time. dus is the elapsed time since the item's begin
            // time, e.g. begun 1500 ms ago gives "1500".
            evBean.id = data.getEVRefreshTime().toString()
            evBean._pk = ""
            evBean._pt = ""
            evBean.ids = data.getContentIdKt()
            evBean.offsets = offset.toString()
            // A null type is reported as "0".
            evBean.types = (data.type ?: 0).toString()
            evBean.pay_types = "free"
            evBean.layout_types = ""
            val du = System.currentTimeMillis() - data.getEVBeginTime()
            evBean.dus = du.toString()
            evBean.keyword = keyWords
            evBean.searchid = data.searchId
            // reportSonEvents catches its own exceptions, so a failing child does not turn the
            // parent's result into null.
            reportSonEvents(data, offset)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return evBean
    }

    private fun reportSonEvents(data: SearchResultMenuBean, offset: Int) {
        try {
            UiLog.logInfo(
                "MenuResultFragment",
                "getSonDataEvBean: title = ${data.title}"
            )
            // Returns early for a null or empty sonList, so no child beans are queued.
            if (data.sonList.isNullOrEmpty()) return
            var i = 0;
            data.sonList?.forEach {
                val sonData = it
                val sonBean = EVBean()
                sonBean.column = ""
                sonBean.id = data.getEVRefreshTime().toString()
                sonBean._pk = ""
                sonBean._pt = ""
                sonBean.keyword = keyWords
                sonBean.searchid = data.searchId
                sonBean.ids = sonData.typeId
                // Child offsets count from 0 within sonList and do not use the parent's offset;
                // three children get "0", "1" and "2".
                sonBean.offsets = i++.toString()
                sonBean.types = sonData.clientCommonType?.toString()
                sonBean.pay_types = "free"
                sonBean.layout_types = ""
                val du = System.currentTimeMillis() - data.getEVBeginTime()
                sonBean.dus = du.toString()
                // Each child bean goes straight to EVManager instead of being returned like the
                // parent bean.
                EVManager.getInstance().addEvent(sonBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns presenter3 when set; otherwise returns a new SearchLoader with this fragment as its
     * callback.
     */
    fun getResetBeginInCurTab(): SearchLoader<SearchResultMenuBean> {
        return if (presenter3 == null) SearchLoader(this)
        else presenter3!!
    }
    /**
     * The parent's result callback, or null when the parent is not found; initViews passes it to
     * the adapter.
     */
    private val searchAdapter: ResultCallback?
        get() {
            val f = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
            return if (f != null && f is SearchResultFragment) f.getResultCallback() else null
        }
    /**
     * Set from the refresh event's label. When it is non-empty, the header is bound without the
     * label list.
     */
    private var keyWordsSource: String = ""
    override fun onSearchResult(searchOneBean: SearchResultAllBean.ISearchListGetter<SearchResultMenuBean>, cursor: String) {
        // Runs the interface's default handling before this fragment's own handling.
        super<SearchResultCallback>.onSearchResult(searchOneBean, cursor)

        // A null listSize returns without touching the header or the list.
        val listSize = searchOneBean.listSize ?: return
        if (listSize < 0) {
            onSearchError(-1000, "data is empty")
            return
        }


        val labelListBean = searchOneBean.labelListBean

        val sortListBeans: List<SearchSortTypeBean>? = searchOneBean.sortListBean

        // An empty statusText means this is a first page, so only then is the header bound and
        // sortId synced. If several sort entries have selected == 1, the last one wins.
        if (TextUtils.isEmpty(statusText)) {
            sortListBeans?.forEach {
                if (it.selected == 1) {
                    sortId = it.id
                }
            }


            if (keyWordsSource.isNotEmpty()) {
                headerLayout?.bindResults(null, sortListBeans, keyWords)
            } else {
                headerLayout?.bindResults(labelListBean, sortListBeans, keyWords)
            }

        }
        // A null listBean returns before hideLoading, so the loading state is left as it is.
        val searchList = searchOneBean.listBean ?: return


        if (searchList.size < 0) {
            onSearchError(-1000, "data is empty")
            return
        }
        hideLoading()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        // Copies the items and stamps the response's listSearchId on each, which createEVBean and
        // reportSonEvents later report as searchid.
        val list = ArrayList<SearchResultMenuBean>()
        list.addAll(searchList)
        list.forEach {
            it.searchId = searchOneBean.listSearchId
        }
        if (adapter is ResultMenuAdapter) {
            (adapter as ResultMenuAdapter).setKeyWordsAndSource(keyWords, "")
        }
        // The second argument tells updateData whether this is a first page; statusText still
        // holds the request's cursor at this point.
        updateData(list, TextUtils.isEmpty(statusText))
        // Stores the next cursor for onLoadMore. An empty cursor calls isReadyAtTop, and any other
        // cursor calls isReadyAtBottom.
        statusText = cursor
        if (TextUtils.isEmpty(statusText)) {
            refreshView!!.isReadyAtTop()
        } else {
            refreshView!!.isReadyAtBottom()
        }
    }


    /**
     * Code -1 hides the loading view when no items are shown, and -1000 and any other code show
     * the empty state instead. All three require isLoadingEnabled, and -1000 also calls
     * isReadyAtTop.
     */
    override fun onSearchError(operation: Int, msg: String?) {
        super<SearchResultCallback>.onSearchError(operation, msg)
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        when (operation) {
            -1 -> if (isLoadingEnabled) {
                if (dataList == null || dataList!!.isEmpty()) {
                    hideLoadingView()
                }
            }
            -1000 -> {
                if (dataList == null || dataList!!.isEmpty()) {
                    if (isLoadingEnabled) {
                        showEmpty()
                    }
                }
                refreshView!!.isReadyAtTop()
            }
            else -> if (dataList == null || dataList!!.isEmpty()) {
                if (isLoadingEnabled) {
                    showEmpty()
                }
            }
        }

    }

    /**
     * Empty state shows search_result_null at 14 sp with a 160 x 152 dp image; each view is
     * adjusted only if it exists.
     */
    override fun showEmpty() {
        loadingView?.let {
            it.setEmptyState(-1, R.string.search_result_null, -1)
            if (it.noDataTv != null) {
                it.noDataTv.textSize = 14f
            }
            if (it.noDataImg != null) {
                val layoutParams = it.noDataImg.layoutParams
                layoutParams.width = DeviceUtil.dpToPx(requireContext(), 160)
                layoutParams.height = DeviceUtil.dpToPx(requireContext(), 152)
                it.noDataImg.layoutParams = layoutParams
            }
        }

    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Join and formulate events parse event.data as a JSON string of plans and set isPlan = 1 on
     * type 213 items whose key equals a plan's refId. Quit events take a PlanInfoBean and set
     * isPlan = 0. The adapter is notified only if some item matched.
     */
    fun onEventMainThread(event: PlanEvent?) {
        if (event == null) return
        when (event.type) {
            PlanEvent.PlanEventType.JOIN_PLAN_EVENT, PlanEvent.PlanEventType.FORMULATE_PLAN_EVENT, PlanEvent.PlanEventType.FORMULATE_PLAN_EVENT_FROM_TIME -> {
                try {
                    val o = event.data
                    // A non-String data value casts to null, and a null or empty parsed list
                    // returns without changes.
                    val joinPlanBeanList = JoinPlanBean.fromPlanBeanList(o as? String)
                    if (joinPlanBeanList == null || joinPlanBeanList.isEmpty()) return
                    var isNeedNotify = false
                    for (planBean in joinPlanBeanList) {
                        val refId = planBean.refId
                        if (dataList != null) {
                            for (bean in dataList!!) {
                                if (null != bean.type && 213 == bean.type && TextUtils.equals(refId, bean.key)) {
                                    bean.isPlan = 1
                                    isNeedNotify = true
                                }
                            }
                        }
                    }
                    if (isNeedNotify) {
                        notifyAdapterChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            PlanEvent.PlanEventType.QUITE_PLAN_EVENT -> try {
                val o = event.data
                if (o is PlanInfoBean) {
                    val planInfo = o
                    val refId = planInfo.refId
                    var isNeedNotify = false
                    if (dataList != null) {
                        for (bean in dataList!!) {
                            if (null != bean.type && 213 == bean.type && TextUtils.equals(refId, bean.key)) {
                                bean.isPlan = 0
                                isNeedNotify = true
                            }
                        }
                    }
                    if (isNeedNotify) {
                        notifyAdapterChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            else -> {
            }
        }
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        // Reports the time the tab was hidden for, with empty identifying fields.
        GalaxyReporter.reportDu("", duration, "")
    }

    override fun login(account: String?, token: String?, code: Int, extra: Bundle?) {
        // Any login reloads the first page so results match the new account; logout changes
        // nothing.
        reload(true)
    }

    override fun logout() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache map, if one exists, when the view goes away.
        clearCache()
    }

    override fun onDestroy() {

        super.onDestroy()
        // Releases the loader before dropping the reference, then removes the registrations made
        // in onCreate.
        getResetBeginInCurTab().release()
        presenter3 = null
        EventBus.getDefault().unregister(this)
        LoginManager.getInstance().removeListener(this)
    }


    /**
     * Sends an entry record whose fields are empty except for the given column.
     */
    private fun logEv(column: String) {

        val entryXBean = ENTRYXBean()
        entryXBean.tag = ""
        entryXBean.column = column
        entryXBean._pt = ""
        entryXBean._pm = ""
        GalaxyReporter.reportEntryx(entryXBean)

    }


    override fun onRefresh() {}


}
