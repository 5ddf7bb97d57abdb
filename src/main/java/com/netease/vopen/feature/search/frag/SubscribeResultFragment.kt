/*
 * Shows the subscription results of a search as a paged list and reports their exposure. A keyword
 * arrives through the arguments from newInstance or later through a SearchRefreshEvent. Either one
 * sets needsReload, and trackOnShow then clears the list and reloads once the view exists and the
 * tab is shown. onLoadData and onLoadMore pass the keyword and the cursor kept in statusText to
 * the loader, which answers through onSearchResult or onSearchError. Subscribe status events
 * update matching rows in place, and the EventBus and login registrations made in onCreate are
 * removed in onDestroy.
 */
package com.netease.vopen.feature.search.frag

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.RecyclerEVFragment
import com.netease.vopen.event.SubscribeStatusEvent
import com.netease.vopen.feature.login.manager.LoginListener
import com.netease.vopen.feature.login.manager.LoginManager
import com.netease.vopen.feature.search.NewSearchActivity
import com.netease.vopen.feature.search.SearchResultFragment
import com.netease.vopen.feature.search.adapter.ResultSubscribeAdapter
import com.netease.vopen.feature.search.adapter.SearchResultCallback as SearchResultListener
import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean
import com.netease.vopen.feature.search.presenter.SearchLoader
import com.netease.vopen.feature.search.presenter.SearchResultCallback
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus
import java.util.ArrayList
import java.util.HashMap

/**
 * 搜索结果中的订阅列表
 */
class SubscribeResultFragment : RecyclerEVFragment<SearchResultSubscribeBean>(), LoginListener, SearchResultCallback<SearchResultSubscribeBean> {

    /**
     * Set in onViewCreated. setUserVisibleHint can run before the view exists, so it only starts a
     * load once this is true.
     */
    private var viewCreated = false
    private var searchLoader: SearchLoader<SearchResultSubscribeBean>? = null

    /**
     * If this is null, onLoadData and onLoadMore skip the search entirely.
     */
    private var keyword: String? = ""
    // 关键词变化后需要在下次显示时重新加载
    private var needsReload = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This only runs when arguments were set, as newInstance does, and the key must match the
        // one written there.
        arguments?.also {
            val keywords = it.getString("keywords")
            needsReload = true
            keyword = keywords
        }
        // Both registrations are paired with removals in onDestroy.
        EventBus.getDefault().register(this)
        LoginManager.getInstance().addLoginListener(this)
    }

    override fun createAdapter(): BaseRecyclerAdapter<SearchResultSubscribeBean> {
        return ResultSubscribeAdapter(context!!)
    }

    override fun getLayoutId(): Int = R.layout.frag_new_search_result_subscribe


    /**
     * Finds the host SearchResultFragment by tag and returns its callback for the adapter. It
     * returns null when there is no activity, no fragment with that tag, or the tag belongs to
     * another type.
     */
    private fun resetBeginInCurTab(): SearchResultListener? {
        val fragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        if (fragment is SearchResultFragment) {
            return fragment.getResultCallback()
        }
        return null
    }

    override fun onLoadData() {
        keyword?.also {
            // Resetting the cursor makes this a first-page request, while onLoadMore keeps the
            // cursor to ask for the next page.
            statusText = ""
            val fromSug = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            loader.search(it, 5, statusText, HashMap(), (activity as? NewSearchActivity)?.getSearchId(), fromSug)
        }
    }

    override fun onSearchResult(searchOneBean: SearchResultAllBean.ISearchListGetter<SearchResultSubscribeBean>, cursor: String) {
        super<SearchResultCallback>.onSearchResult(searchOneBean, cursor)
        // A null size drops the response with no UI change, while a negative size is handled as
        // empty data under code -1000.
        val listSize = searchOneBean.listSize ?: return
        if (listSize < 0) {
            onSearchError(-1000, "data is empty")
            return
        }

        val totalList = searchOneBean.listBean ?: return
        if (totalList.size < 0) {
            onSearchError(-1000, "data is empty")
            return
        }

        hideLoading()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)

        // Copies the results and stamps each bean with the response's search id, which
        // createEVBean later reports as searchid.
        val list = ArrayList<SearchResultSubscribeBean>()
        list.addAll(totalList)
        for (bean in list) {
            bean.searchId = searchOneBean.listSearchId
        }
        (adapter as? ResultSubscribeAdapter)?.setKeyword(keyword, "")
        // statusText still holds the request's cursor at this point, so the second argument is
        // true only for a first-page response. This call must come before the cursor is
        // overwritten below.
        updateData(list, TextUtils.isEmpty(this.statusText))

        // 保存下一页的游标
        this.statusText = cursor
        // For example, a returned cursor "abc" calls isReadyAtBottom and becomes the cursor that
        // the next onLoadMore sends.
        if (TextUtils.isEmpty(this.statusText)) {
            refreshView!!.isReadyAtTop()
        } else {
            refreshView!!.isReadyAtBottom()
        }
    }

    override fun onSearchError(code: Int, msg: String?) {
        super<SearchResultCallback>.onSearchError(code, msg)
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // Code -1 only hides the loading view when nothing is listed. Code -1000 (also raised by
        // onSearchResult for negative sizes) and every other code show the empty state under the
        // same condition, and only -1000 also calls isReadyAtTop.
        when (code) {
            -1 -> if (isLoadingEnabled) {
                if (dataList.isNullOrEmpty()) {
                    hideLoadingView()
                }
            }
            -1000 -> {
                if (dataList.isNullOrEmpty() && isLoadingEnabled) {
                    showEmpty()
                }

                refreshView!!.isReadyAtTop()
            }
            else -> if (dataList.isNullOrEmpty() && isLoadingEnabled) {
                showEmpty()
            }
        }
    }

    override fun showEmpty() {
        loadingView?.apply {
            showNoData(-1, R.string.search_result_null, -1)
            noDataTv?.setTextSize(14f)
            noDataImg?.apply {
                // Mutates the existing params and assigns them back so the image is laid out at
                // 160 by 152 dp, converted to pixels for this device.
                layoutParams = layoutParams.apply {
                    width = DeviceUtil.dpToPx(this@SubscribeResultFragment.requireContext(), 160)
                    height = DeviceUtil.dpToPx(this@SubscribeResultFragment.requireContext(), 152)
                }
            }
        }
    }

    override fun initViews() {
        // Pull-to-refresh is disabled here, and onRefresh has no body.
        refreshView!!.mode = PullToRefreshBase.Mode.DISABLED

        (adapter as? ResultSubscribeAdapter)?.setSearchCallback(resetBeginInCurTab())
        // The first display starts the initial load when needsReload is still set from onCreate.
        trackOnShow()
    }

    private fun trackOnShow() {
        // Clearing the flag first means repeated calls from initViews and setUserVisibleHint load
        // only once per keyword change.
        if (needsReload) {
            needsReload = false

            dataList?.clear()
            notifyAdapterChanged()
            reload(true)
        }
    }

    /**
     * Every registered instance takes the new keyword and empties its list, but only the one whose
     * simple class name equals refreshFragmentName reloads now. For example, with
     * "SubscribeResultFragment" this tab reloads at once. Otherwise needsReload stays true and
     * trackOnShow reloads when the tab is next shown.
     */
    fun onEventMainThread(keyWordsEvent: SearchResultFragment.SearchRefreshEvent) {
        needsReload = true
        keyword = keyWordsEvent.keyWords
        dataList?.clear()
        notifyAdapterChanged()
        UiLog.logInfo("SubscribeResultFragment", "onEventMainThread: keyWords = $keyword")

        if (javaClass.simpleName == keyWordsEvent.refreshFragmentName) {
            reload(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCreated = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) {
            trackOnShow()
            logEv("")
        }
    }

    /**
     * IDs are compared as strings, so a bean id of 42 matches "42". Only the first matching row is
     * touched, and it is redrawn only when its status actually differs.
     */
    fun onEventMainThread(event: SubscribeStatusEvent) {
        val subscribeId = event.subscribeId
        if (TextUtils.isEmpty(subscribeId)) {
            return
        }
        val list = dataList
        if (list != null && list.size > 0) {
            for (bean in list) {
                if (TextUtils.equals("" + bean.subscribeId, subscribeId)) {
                    if (bean.subscribeStatus == null || bean.subscribeStatus != event.status) {
                        bean.subscribeStatus = event.status
                        adapter?.notifyItemChanged(list.indexOf(bean))
                    }
                    break
                }
            }
        }
    }

    /**
     * Any login reloads the list from the first page, and logout changes nothing shown.
     */
    override fun login(username: String?, uid: String?, ptype: Int, extras: Bundle?) {
        reload(true)
    }

    override fun logout() {
    }

    /**
     * Undoes both registrations from onCreate so that events and login callbacks stop reaching a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        searchLoader?.release()
        searchLoader = null
        EventBus.getDefault().unregister(this)
        LoginManager.getInstance().removeLoginListener(this)
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        // Forwards the visible duration given by the base class to the duration report.
        GalaxyReporter.reportDu("", duration, "")
    }

    /**
     * Reports an entry event for the given column. setUserVisibleHint calls it each time the tab
     * becomes visible after view creation.
     */
    private fun logEv(column: String) {
        val bean = ENTRYXBean()
        bean.tag = ""
        bean.column = column
        bean._pt = ""
        bean._pm = ""
        GalaxyReporter.reportEntryx(bean)
    }

    /**
     * Exposure counts only when evTag equals the host's current tab title. If the host fragment is
     * not found, the title is null and the result is false.
     */
    override val isEvVisibleAllowed: Boolean get() {
        val tag = evTag
        val fragment = activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        val currentTabTitle = if (fragment is SearchResultFragment) {
            fragment.getCurrentTabTitle()
        } else {
            null
        }
        UiLog.logInfo("SubscribeResultFragment", "tabName: $tag, tabCurrentName: $currentTabTitle")
        return TextUtils.equals(tag, currentTabTitle)
    }

    override val evTag: String get() {
        return ""
    }

    /**
     * Builds one exposure record per row. ids falls back to 0 when subscribeId is null, offsets is
     * the adapter position, and dus is the milliseconds from the bean's EV begin time to now.
     * Child items are logged as a side effect on every call, and any exception returns null
     * instead of a record.
     */
    override fun createEVBean(data: SearchResultSubscribeBean, position: Int): EVBean? {
        try {
            UiLog.logInfo("SubscribeResultFragment", "getEVBean: title = ${data.subscribeName}")

            val evBean = EVBean()
            evBean.column = ""
            evBean.id = "${data.getEVRefreshTime()}"
            evBean._pk = ""
            evBean._pt = ""
            evBean.ids = "${data.subscribeId ?: 0}"
            evBean.offsets = "$position"
            evBean.types = "${data.type ?: 0}"
            evBean.pay_types = "free"
            evBean.layout_types = ""
            evBean.dus = "${System.currentTimeMillis() - data.getEVBeginTime()}"
            evBean.keyword = keyword
            evBean.searchid = data.searchId
            logSonEvents(data, position)
            return evBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Unlike the parent record, child records go straight to EVManager, and their offsets count
     * from 0 within sonList rather than using the row position. For example, a row with 3 children
     * adds records with offsets 0, 1 and 2.
     */
    private fun logSonEvents(data: SearchResultSubscribeBean, position: Int) {
        try {
            UiLog.logInfo("SubscribeResultFragment", "getSonDataEvBean: title = ${data.subscribeName}")
            val sonList = data.sonList
            if (sonList.isNullOrEmpty()) {
                return
            }

            val list = data.sonList
            list?.apply {
                for ((i, bean) in this.withIndex()) {
                    val evBean = EVBean()
                    evBean.column = ""
                    evBean.id = "${data.getEVRefreshTime()}"
                    evBean._pk = ""
                    evBean._pt = ""
                    evBean.keyword = keyword
                    evBean.searchid = data.searchId
                    evBean.ids = bean.typeId
                    evBean.offsets = "$i"
                    evBean.types = bean.clientCommonType?.toString()
                    evBean.pay_types = "free"
                    evBean.layout_types = ""
                    evBean.dus = "${System.currentTimeMillis() - data.getEVBeginTime()}"

                    EVManager.getInstance().addEvent(evBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRefresh() {
    }

    /**
     * Sends the stored cursor unchanged, so the request continues from where the last response
     * ended.
     */
    override fun onLoadMore() {
        keyword?.also {
            val fromSug = (activity as? NewSearchActivity)?.isKeyWordFromSug() ?: false
            loader.search(it, 5, statusText, HashMap(), (activity as? NewSearchActivity)?.getSearchId(), fromSug)
        }
    }

    /**
     * Returns the held loader if there is one, or else a SearchLoader that reports back to this
     * fragment.
     */
    val loader: SearchLoader<SearchResultSubscribeBean>
        get() = searchLoader ?: SearchLoader(this)

    companion object {
        // Stores the keyword under the key that onCreate reads, so the first display searches for
        // it.
        fun newInstance(keyWords: String): Fragment {
            val bundle = Bundle()
            bundle.putString("keywords", keyWords)
            val fragment = SubscribeResultFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
