/*
 * Shows the combined search results for one keyword on the search screen. Pages are loaded through
 * a lazily created SearchLoader, which calls back into onAllResult or onSearchError. A load starts
 * on first visibility while needsReload is set, on a SearchRefreshEvent naming this class, on a
 * header sort pick, or after login. statusText carries the paging cursor between requests: empty
 * means first page, and a returned cursor is kept for the next onLoadMore. EventBus events update
 * matching items in place, and visibility tracking builds EV beans for each item and each child
 * item, gated by isEvVisibleAllowed.
 */
package com.netease.vopen.feature.search.frag

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.RecyclerEVFragment
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.event.SubscribeStatusEvent
import com.netease.vopen.feature.login.manager.LoginListener
import com.netease.vopen.feature.login.manager.LoginManager
import com.netease.vopen.feature.newplan.beans.JoinPlanBean
import com.netease.vopen.feature.newplan.beans.PlanInfoBean
import com.netease.vopen.feature.newplan.event.PlanEvent
import com.netease.vopen.feature.search.NewSearchActivity
import com.netease.vopen.feature.search.SearchResultFragment
import com.netease.vopen.feature.search.adapter.SearchResultAdapter
import com.netease.vopen.feature.search.adapter.SearchResultCallback as SearchResultListener
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew.SearchResultAllBeanItem
import com.netease.vopen.feature.search.beans.SearchSortTypeBean
import com.netease.vopen.feature.search.presenter.SearchLoader
import com.netease.vopen.feature.search.presenter.SearchResultCallback
import com.netease.vopen.feature.search.widget.SearchResultHeaderLayout
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

/**
 * 综合结果
 */
class AllResultFragmentNew : RecyclerEVFragment<SearchResultAllBeanItem>(), LoginListener,
    SearchResultCallback<SearchResultAllBeanItem> {

    /**
     * A null keyword makes onLoadData and onLoadMore do nothing, because both run only inside
     * keyword?.apply; the value comes from the arguments or from SearchRefreshEvent.
     */
    private var keyword: String? = ""
    private var searchLoader: SearchLoader<SearchResultAllBeanItem>? = null
    private var headerLayout: SearchResultHeaderLayout? = null
    /**
     * Sent with every search; set by a header sort pick and overwritten on a first-page result by
     * any sortTypes entry with selected == 1.
     */
    private var sortId = 0
    /**
     * Starts true so the first trackOnShow loads; SearchRefreshEvent sets it true again so a tab
     * that did not reload right away will reload on its next show.
     */
    private var needsReload = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, keyword keeps its initial "" rather than becoming null.
        arguments?.apply {
            needsReload = true
            keyword = this.getString("keywords")
        }
        // Paired with unregister in onDestroy; the onEventMainThread overloads below are the
        // subscriber methods EventBus delivers to on the main thread.
        EventBus.getDefault().register(this)
        LoginManager.getInstance().addListener(this)
    }

    override fun createAdapter(): BaseRecyclerAdapter<SearchResultAllBeanItem> =
        SearchResultAdapter(context!!)

    override fun getLayoutId(): Int = R.layout.frag_new_search_result_all_new

    override fun initViews() {
        // Pull-to-refresh is disabled, which is why onRefresh is empty and loads come only from
        // reload and load-more.
        refreshView?.mode = PullToRefreshBase.Mode.DISABLED
        (adapter as? SearchResultAdapter)?.setListener(resetBeginInCurTab())
        // Covers the first show; later shows go through setUserVisibleHint once viewCreated is
        // true.
        trackOnShow()
    }

    /**
     * Loads at most once per needsReload flag; the list is cleared and the adapter notified first
     * so old results are not shown or appended to.
     */
    private fun trackOnShow() {
        if (needsReload) {
            needsReload = false
            dataList?.clear()
            notifyAdapterChanged()
            reload(true)
        }
    }

    /**
     * setUserVisibleHint can arrive before the view exists, so visibility work waits until
     * onViewCreated sets this; it is never reset.
     */
    private var viewCreated = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {
            trackOnShow()
            logEv("")
        }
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
     * Finds the parent SearchResultFragment by tag in the activity's fragment manager and hands
     * its callback to the adapter; without that fragment the adapter gets null.
     */
    private fun resetBeginInCurTab(): SearchResultListener? {
        val searchResultFragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        if (searchResultFragment != null && searchResultFragment is SearchResultFragment) {
            return searchResultFragment.getResultCallback()
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // The adapter's page id is taken from the inherited mRefreshTime once the view exists.
        if (adapter is SearchResultAdapter) {
            (adapter as SearchResultAdapter).setPageId(mRefreshTime)
        }
    }

    override fun getHeaderView(): View? {
        headerLayout = SearchResultHeaderLayout(requireContext())
        // Without a NewSearchActivity host, the header gets an empty search id.
        val serachId = (activity as? NewSearchActivity)?.getSearchId() ?: ""
        headerLayout?.setSearchParams(serachId, "")
        headerLayout?.setOnResultSortClickListener(object : SearchResultHeaderLayout.OnResultSortClickListener {
            override fun onSortSelected(data: SearchSortTypeBean) {
                data.apply {
                    // A sort pick stores the id, empties the list and reloads; unlike the other
                    // triggers, reload gets false here.
                    sortId = this.id
                    dataList?.clear()
                    notifyAdapterChanged()
                    reload(false)
                }
            }

        })
        return headerLayout
    }

    override fun hasHeaderView(): Boolean {
        return true
    }

    override fun onRefresh() {}

    /**
     * Set only by SearchRefreshEvent and sent as labelWord; while it is non-empty, onAllResult
     * hides the query labels in the header.
     */
    private var filterLabel: String = ""

    /**
     * Sends the cursor left in statusText by the previous onAllResult, so the loader continues
     * from where the last page ended.
     */
    override fun onLoadMore() {
        keyword?.apply {
            val from = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            isEvConditionValid().search(
                this,
                0,
                statusText,
                searchId = (activity as? NewSearchActivity)?.getSearchId(),
                fromSug = from,
                labelWord = filterLabel,
                sortId = sortId
            )
        }
    }

    override fun onLoadData() {
        keyword?.apply {
            // Clearing statusText marks this as a first-page request; onAllResult checks the same
            // empty value to rebind the header and replace, rather than append, the list.
            this@AllResultFragmentNew.statusText = ""
            val from = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            isEvConditionValid().search(
                this,
                0,
                statusText,
                searchId = (activity as? NewSearchActivity)?.getSearchId(),
                fromSug = from,
                labelWord = filterLabel,
                sortId = sortId
            )
        }
    }

    /**
     * Every live instance takes the new keyword and label and clears its list, but only the one
     * whose class simple name equals refreshFragmentName reloads now. For example,
     * "AllResultFragmentNew" reloads this tab at once; any other name leaves the reload to
     * trackOnShow.
     */
    fun onEventMainThread(keyWordsEvent: SearchResultFragment.SearchRefreshEvent) {
        this.needsReload = true
        this.keyword = keyWordsEvent.keyWords
        filterLabel = keyWordsEvent.label

        //初始化首页数据
        dataList?.clear()
        notifyAdapterChanged()
        UiLog.logInfo("AllResultFragmentNew", "onEventMainThread: keyWords = $keyword")
        if (javaClass.simpleName == keyWordsEvent.refreshFragmentName) {
            reload(true)
        }
    }

    /**
     * Creates the loader once with this fragment as its callback; onDestroy releases and nulls it,
     * so a later call would build a new one.
     */
    fun isEvConditionValid(): SearchLoader<SearchResultAllBeanItem> {
        if (searchLoader == null) {
            searchLoader = SearchLoader(this)
        }
        return searchLoader!!
    }

    /**
     * statusText still holds the cursor sent with this request, so an empty value here means the
     * result is a first page.
     */
    override fun onAllResult(data: SearchResultAllBeanNew?, cursor: String?) {
        super.onAllResult(data, cursor)
        hideLoading()
        refreshView?.onRefreshComplete()
        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        if (TextUtils.isEmpty(statusText) && data != null) {
            // If several sort types are marked selected the last one wins; if none is, sortId
            // keeps its value.
            data.sortTypes?.forEach {
                if (it.selected == 1) {
                    sortId = it.id
                }
            }

            if (filterLabel.isEmpty()) {
                headerLayout?.bindResults(data.queryLabels, data.sortTypes, keyword)
            } else {
                headerLayout?.bindResults(null, data.sortTypes, keyword)
            }
        }
        // Copying into a new list turns null data or a null list into an empty page, and each item
        // is stamped with the response searchId, which createEVBean later reports.
        val newList = ArrayList<SearchResultAllBeanItem>()
        data?.list?.let {
            newList.addAll(it)
        }
        // 将searchId保存在数据中
        newList.forEach {
            it.searchId = data?.searchId
        }

        //设置关键字与专栏名，用于EV
        val adapter = this.adapter
        if (adapter is SearchResultAdapter) {
            adapter.setKeywordAndColumn(keyword, "")
        }
        // The second argument is true only for a first page. The next cursor is then stored: a
        // first page returning cursor "abc" is shown fresh, and statusText becomes "abc" for the
        // next onLoadMore.
        this.updateData(newList, TextUtils.isEmpty(statusText))
        statusText = cursor ?: ""

        // Which end of the list is marked ready depends on whether a next-page cursor came back.
        if (TextUtils.isEmpty(statusText)) {
            refreshView?.isReadyAtTop()
        } else {
            refreshView?.isReadyAtBottom()
        }
    }

    override fun onSearchError(errCode: Int, msg: String?) {
        super.onSearchError(errCode, msg)
        refreshView?.onRefreshComplete()
        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // dataList?.isEmpty() != false is true for both a null and an empty list. Codes -1000 and
        // unlisted codes show the empty state only when nothing is listed and loading is enabled;
        // -1 only hides the loading view in that case.
        when (errCode) {
            -1000 -> {
                if ((dataList?.isEmpty() != false) && isLoadingEnabled) {
                    showEmpty()
                }
                refreshView?.isReadyAtTop()
            }
            -1 -> {
                if (isLoadingEnabled) {
                    if (dataList?.isEmpty() != false) {
                        hideLoadingView()
                    }
                }
            }
            else -> {
                if ((dataList?.isEmpty() != false) && isLoadingEnabled) {
                    showEmpty()
                }
            }
        }

    }

    /**
     * Shows the no-result text at 14 and resizes the empty-state image to 160 by 152 dp, converted
     * to pixels for this device.
     */
    override fun showEmpty() {
        loadingView?.apply {
            this.showState(
                -1,
                R.string.search_result_null,
                -1
            )
            noDataTv?.textSize = 14f
            noDataImg?.apply {
                val layoutParams = this.layoutParams
                layoutParams.width = DeviceUtil.dpToPx(this@AllResultFragmentNew.context, 160)
                layoutParams.height = DeviceUtil.dpToPx(this@AllResultFragmentNew.context, 152)
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * Matches by the item's subscribeId converted to a string, and updates only the first match.
     * It redraws that row only when the status actually changed, and events without an id are
     * ignored.
     */
    fun onEventMainThread(event: SubscribeStatusEvent) {
        if (TextUtils.isEmpty(event.subscribeId)) {
            return
        }
        dataList?.apply {
            for (item in this) {
                if (TextUtils.equals(item.subscribeId.toString(), event.subscribeId)) {
                    if (item.subscribeStatus != event.status) {
                        item.subscribeStatus = event.status
                        adapter?.notifyItemChanged(this@apply.indexOf(item))
                    }
                    break
                }
            }
        }
    }

    /**
     * Join and formulate events mark every item with type 213 whose contentId equals a plan refId
     * as planned; quit events clear the mark. All matches are updated and the whole adapter is
     * notified once, while parse or cast exceptions are printed and swallowed.
     */
    fun onEventMainThread(planEvent: PlanEvent?) {
        if (planEvent == null) return
        when (planEvent.type) {
            PlanEvent.PlanEventType.FORMULATE_PLAN_EVENT, PlanEvent.PlanEventType.FORMULATE_PLAN_EVENT_FROM_TIME, PlanEvent.PlanEventType.JOIN_PLAN_EVENT -> {
                try {
                    // Data that is not a String is passed on as null; a null or empty parsed list
                    // ends the handler with no change.
                    val planList: List<JoinPlanBean>? = JoinPlanBean.fromPlanBeanList(planEvent.data as? String)
                    if (planList == null || planList.isEmpty()) return
                    //update plan state
                    var isRefresh = false
                    for (planBean in planList) {
                        val refId = planBean.refId
                        dataList?.apply {
                            for (item in this) {
                                if (item.type == 213 && TextUtils.equals(refId, item.contentId)) {
                                    item.isPlan = 1
                                    isRefresh = true
                                }
                            }
                        }
                    }
                    if (isRefresh) {
                        notifyAdapterChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs only when the event data is a PlanInfoBean; any other payload is ignored.
            PlanEvent.PlanEventType.QUITE_PLAN_EVENT -> if (planEvent.data is PlanInfoBean) {
                try {
                    val planInfoBean = planEvent.data as? PlanInfoBean
                    if (planInfoBean != null) {
                        //update plan state
                        var isRefresh = false
                        val refId = planInfoBean.refId
                        dataList?.apply {
                            for (item in this) {
                                if (item.type == 213 && TextUtils.equals(refId, item.contentId)) {
                                    item.isPlan = 0
                                    isRefresh = true
                                }
                            }
                        }
                        if (isRefresh) {
                            notifyAdapterChanged()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    /**
     * On a join success, only the first item whose contentId equals typeInfo is marked. The bare
     * return leaves the whole handler when no item matches, and the toast appears only while the
     * fragment is shown.
     */
    fun onEventMainThread(event: StudyPlanEvent?) {
        if (null != event) {
            if (event.type == StudyPlanEvent.EVENT_JOIN_SUCCESS)
                dataList?.apply {
                    this.size
                    val joinedItem = this.firstOrNull { TextUtils.equals(it.contentId, event.typeInfo) }
                        ?: return
                    joinedItem.isJoinScPlan = true
                    if (isShowed) {
                        ToastUtil.showCenterToast(context, "已添加至计划")
                    }
                    adapter?.notifyItemChanged(this@apply.indexOf(joinedItem))
                }

        }

    }

    /**
     * Reports how long the fragment was visible, using the duration passed in by the base class.
     */
    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        GalaxyReporter.reportDu("", duration, "")
    }

    /**
     * Any login reloads the results, which may depend on the account; logout leaves the list as it
     * is.
     */
    override fun login(account: String?, token: String?, loginType: Int, bundle: Bundle?) {
        reload(true)
    }

    override fun logout() {
    }

    /**
     * Releases the loader and drops the event and login registrations made in onCreate, so a
     * destroyed fragment gets no more callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        searchLoader?.release()
        searchLoader = null
        EventBus.getDefault().unregister(this)
        LoginManager.getInstance().removeListener(this)
    }

    companion object FACTORY {
        /**
         * Only the keywords are put into the arguments bundle; onCreate reads them back under the
         * same key.
         */
        fun newInstance(keyWords: String, filterLabel: String = ""): Fragment {
            val arguments = Bundle()
            arguments.apply {
                putString("keywords", keyWords)
            }
            return AllResultFragmentNew().apply {
                this.arguments = arguments
            }
        }
    }

    /**
     * EV is allowed only when this fragment's evTag equals the parent's current tab title; a
     * missing parent fragment gives a null title, which never equals a non-null tag.
     */
    override val isEvVisibleAllowed: Boolean get() {
        val tabName = evTag
        val curTabName =
            activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")?.let { if (it is SearchResultFragment) it.getCurrentTabTitle() else null }
        UiLog.logInfo("AllResultFragmentNew", "tabName: $tabName, tabCurrentName: $curTabName")
        return TextUtils.equals(tabName, curTabName)
    }

    override val evTag: String get() {
        return ""
    }

    /**
     * dus is the time in milliseconds since the item's evBeginTime, and offsets is the item's
     * position. Building the bean also reports its child items as a side effect, and any exception
     * yields null, so no bean is produced.
     */
    override fun createEVBean(data: SearchResultAllBeanItem, position: Int): EVBean? {
        try {
            UiLog.logInfo("AllResultFragmentNew", "getEVBean: title = ${data.title}")
            return EVBean().apply {
                column = ""
                id = data.evRefreshTime.toString()
                _pk = ""
                _pt = ""
                ids = data.contentId
                offsets = position.toString()
                types = data.type.toString()
                pay_types = "free"
                layout_types = ""
                dus = (System.currentTimeMillis() - data.evBeginTime).toString()
                keyword = this@AllResultFragmentNew.keyword
                searchid = data.searchId
            }.also {
                reportSonEvents(data, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Each child item gets its own bean sharing the parent's id, searchId, keyword and duration,
     * with offsets set to the child's index in sonList. For example, an item with three children
     * yields offsets "0", "1" and "2" whatever the parent's position. These beans go straight to
     * EVManager instead of being returned, and exceptions are printed and swallowed.
     */
    private fun reportSonEvents(data: SearchResultAllBeanItem, position: Int) {
        try {
            UiLog.logInfo("AllResultFragmentNew", "getSonDataEvBean: title = ${data.title}")
            if (data.sonList.isNullOrEmpty()) {
                return
            }

            data.sonList?.forEachIndexed { sonPosition, sonBean ->
                    val sonEvBean = EVBean()
                    sonEvBean.column = ""
                    sonEvBean.id = data.evRefreshTime.toString()
                    sonEvBean._pk = ""
                    sonEvBean._pt = ""
                    sonEvBean.keyword = keyword
                    sonEvBean.searchid = data.searchId
                    sonEvBean.ids = sonBean.typeId
                    sonEvBean.offsets = sonPosition.toString()
                    sonEvBean.types = sonBean.clientCommonType?.toString()
                    sonEvBean.pay_types = "free"
                    sonEvBean.layout_types = ""
                    sonEvBean.dus = (System.currentTimeMillis() - data.evBeginTime).toString()

                    EVManager.getInstance().addEvent(sonEvBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
