/*
 * Shows the user results of a search keyword as a paged list, fetched through a lazily created
 * SearchLoader that reports back to this fragment as its SearchResultCallback. The keyword comes
 * from the fragment arguments at creation and later from SearchRefreshEvent on EventBus, which
 * only clears the list and marks it stale. The fetch runs in reloadData, called from initViews and
 * whenever the page becomes visible after its view exists, and needsReload makes each keyword load
 * only once. onSearchResult fills the list and stores the returned cursor in statusText for the
 * next page. EventBus registration lasts from onCreate to onDestroy.
 */
package com.netease.vopen.feature.search.frag

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.search.SearchResultFragment
import com.netease.vopen.feature.search.adapter.ResultUserAdapter
import com.netease.vopen.feature.search.beans.SearchResultAllBean
import com.netease.vopen.feature.search.beans.SearchResultUserBean
import com.netease.vopen.feature.search.presenter.SearchLoader
import com.netease.vopen.feature.search.presenter.SearchResultCallback
import com.netease.vopen.feature.timeline.presenter.UserCarePresenter
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView
import de.greenrobot.event.EventBus

class UserResultFragment : BaseRecyclerViewFragmentKt<SearchResultUserBean>(),
    SearchResultCallback<SearchResultUserBean> {

    private lateinit var mNoDataView: TextView
    /**
     * Set in onViewCreated; setUserVisibleHint can arrive before the views exist, so reloading
     * waits for this flag.
     */
    private var viewCreated = false

    private var keywords: String? = ""
    private var presenter: SearchLoader<SearchResultUserBean>? = null

    /**
     * True while the current keyword has not been fetched yet; cleared by reloadData so later
     * visibility changes do not refetch the same results.
     */
    private var needsReload: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            val keywords = getString(KEY_WORDS)
            needsReload = true
            this@UserResultFragment.keywords = keywords
        }
        EventBus.getDefault().register(this)
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        mNoDataView = view.findViewById<View>(R.id.no_data_view) as TextView
    }

    override fun createAdapter(): BaseRecyclerAdapter<SearchResultUserBean> {
        return ResultUserAdapter(context!!)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // reloadData does nothing unless needsReload is set, but the entry report is sent every
        // time the page becomes visible after view creation.
        if (isVisibleToUser && viewCreated) {
            reloadData()
            sendGalaxyEntry("")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
    }

    /**
     * Clears the list and the adapter before reload(true) so rows from the previous keyword are
     * not shown while the new request runs.
     */
    private fun reloadData() {
        if (needsReload) {
            needsReload = false
            dataList?.clear()
            notifyAdapterChanged()
            reload(true)
        }
    }

    override fun initViews() {
        refreshView!!.mode = PullToRefreshBase.Mode.DISABLED
        // The callback comes from the SearchResultFragment found by its tag in the activity's
        // fragment manager; it is null when that fragment or the activity is absent.
        adapter.run { if (this is ResultUserAdapter) setCallback(findSearchAdapter()) }
        reloadData()
    }

    /**
     * Creates the loader on first use and caches it until onDestroy nulls it.
     */
    fun getPresenter() = presenter ?: SearchLoader<SearchResultUserBean>(this).also { presenter = it }

    private fun findSearchAdapter(): com.netease.vopen.feature.search.adapter.SearchResultCallback? {
        val searchResultFragment =
            activity?.supportFragmentManager?.findFragmentByTag("SearchResultFragment")
        return if (searchResultFragment is SearchResultFragment) searchResultFragment.getResultCallback() else null
    }

    /**
     * Pull-to-refresh is disabled in initViews, so this is never needed.
     */
    override fun onRefresh() {}

    override fun onLoadMore() {
        // Requests the next page with the cursor saved by the last result; a null keyword sends
        // nothing.
        keywords?.let { getPresenter().search(it, 6, statusText) }
    }

    override fun onLoadData() {
        keywords?.let {
            // An empty cursor asks for the first page.
            statusText = ""
            getPresenter().search(it, 6, statusText)
        }
    }

    /**
     * Only marks the results stale; the fetch happens the next time reloadData runs.
     */
    fun onEventMainThread(keyWordsEvent: SearchResultFragment.SearchRefreshEvent) {
        needsReload = true
        keywords = keyWordsEvent.keyWords
        dataList?.clear()
        notifyAdapterChanged()
        UiLog.logInfo("UserResultFragment", "onEventMainThread: keyWords = $keywords")
    }

    override fun onSearchResult(
        searchOneBean: SearchResultAllBean.ISearchListGetter<SearchResultUserBean>,
        cursor: String
    ) {
        super.onSearchResult(searchOneBean, cursor)
        // Missing size or list means nothing to show and no error to report
        val listSize = searchOneBean.listSize ?: return
        // A negative size becomes error -1000, which shows the empty view when nothing is loaded
        // yet.
        if (listSize < 0) {
            onSearchError(-1000, "data is empty")
            return
        }
        val listBean = searchOneBean.listBean ?: return
        if (listBean.size < 0) {
            onSearchError(-1000, "data is empty")
            return
        }
        hideLoading()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        val list = mutableListOf<SearchResultUserBean>().also { it.addAll(listBean) }
        // The second argument is true only when the request was sent with an empty cursor, that
        // is, for the first page.
        updateData(list, TextUtils.isEmpty(statusText))
        // For example, a first request sent with "" that returns cursor "c1" calls
        // updateData(list, true), and the next onLoadMore sends "c1".
        statusText = cursor
        if (TextUtils.isEmpty(statusText)) refreshView!!.isReadyAtTop else refreshView!!.isReadyAtBottom
    }

    override fun onSearchError(errorCode: Int, msg: String?) {
        super.onSearchError(errorCode, msg)
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // Code -1 only hides the loading view; -1000 and any other code show the empty view if the
        // list is empty and loading is enabled.
        when (errorCode) {
            -1000 -> {
                dataList?.run {
                    if (this.size == 0 && isLoadingEnabled) {
                        showEmpty()
                    }
                }
                refreshView!!.isReadyAtTop
            }
            -1 -> {
                if (isLoadingEnabled) {
                    hideLoadingView()
                }
            }
            else -> {
                dataList?.run {
                    if (this.size == 0 && isLoadingEnabled) {
                        showEmpty()
                    }
                }
            }
        }
    }

    override fun showLoading() {
        super.showLoading()
        mNoDataView.visibility = View.GONE
    }

    override fun hideLoadingView() {
        super.hideLoadingView()
        mNoDataView.visibility = View.GONE
    }

    /**
     * Replaces the default empty view with the search_result_null text at 14 and a 160 by 152 dp
     * image.
     */
    override fun showEmpty() {
        loadingView?.apply {
            showEmptyView(-1, R.string.search_result_null, -1)
            noDataTv?.let {
                it.textSize = 14f
            }
            noDataImg?.let {
                val layoutParams = it.layoutParams
                layoutParams.width = DeviceUtil.dpToPx(this@UserResultFragment.context, 160)
                layoutParams.height = DeviceUtil.dpToPx(this@UserResultFragment.context, 152)
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * The event's message is matched against userId and its code becomes the row's relation; only
     * the first matching row is checked, and it is redrawn only when the relation actually
     * changes.
     */
    fun onEventMainThread(event: UserCarePresenter.UserCareEvent) {
        if (TextUtils.isEmpty(event.message)) return
        dataList?.run {
            size
            forEach {
                if (TextUtils.equals(it.userId, event.message)) {
                    val relation = it.relation
                    val eventRelation = event.code
                    if (relation == null || relation != eventRelation) {
                        it.relation = event.code
                        adapter?.notifyItemChanged(indexOf(it))
                    }
                    return
                }
            }
        }
    }

    override fun onFragHidden(durationTime: Long) {
        super.onFragHidden(durationTime)
        GalaxyReporter.reportDu("", durationTime, "")
    }

    /**
     * Releases the loader and stops receiving events; getPresenter() here creates a loader if none
     * was made.
     */
    override fun onDestroy() {
        super.onDestroy()
        getPresenter().release()
        presenter = null
        EventBus.getDefault().unregister(this)
    }

    private fun sendGalaxyEntry(column: String) {
        val bean = ENTRYXBean().apply {
            tag = ""
            this.column = column
            _pt = ""
            _pm = ""
        }
        GalaxyReporter.reportEntryx(bean)
    }

    override fun getLayoutId() = R.layout.frag_new_search_result_user

    companion object {
        private const val KEY_WORDS = "keywords"

        /**
         * The keyword is stored under KEY_WORDS, where onCreate reads it back.
         */
        fun createInstance(keyWords: String): Fragment {
            val bundle = Bundle().apply { putString(KEY_WORDS, keyWords) }
            return UserResultFragment().apply { arguments = bundle }
        }
    }
}
