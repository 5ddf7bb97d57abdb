/*
 * Builds the search landing screen from three panels: a keyword history kept in AppCache, plus hot
 * keywords and recent items loaded through SearchViewModel. onCreateView inflates the layout,
 * creates the view model, wires the loading view and the panels, loads data, and then pushes the
 * cached keywords to the history panel. The panels must exist before loadData and refreshHistory
 * run. Panel clicks go to the host through SearchHistoryListener. The keyword list is kept newest
 * first, capped in size, and saved back to AppCache after each change.
 */
package com.netease.vopen.feature.search

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.vopen.R
import com.netease.vopen.cache.AppCache
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.feature.search.beans.SearchHotKeyBean
import com.netease.vopen.feature.search.beans.SearchRecentBean
import com.netease.vopen.feature.search.presenter.SearchHotKeyLoader
import com.netease.vopen.feature.search.recent.HistoryCallback
import com.netease.vopen.feature.search.recent.RecentSearchPanel
import com.netease.vopen.feature.search.recent.SearchHistoryView
import com.netease.vopen.feature.search.recent.SearchHotView
import com.netease.vopen.feature.search.viewmodel.SearchViewModel
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.view.LoadingView

class SearchHistoryFragment : BaseFragment() {
    private var rootView: View? = null
    private var loadingView: LoadingView? = null

    private var historyView: SearchHistoryView? = null
    private var hotKeysView: SearchHotView? = null
    private var recentView: RecentSearchPanel? = null

    private var hotKeyLoader: SearchHotKeyLoader? = null
    private var viewModel: SearchViewModel? = null

    /**
     * Implemented by the host to receive clicks; the fragment passes null as the view argument in
     * every callback.
     */
    interface SearchHistoryListener {
        fun onHotKeyClick(view: View?, position: Int, keyword: SearchHotKeyBean.SearchHotKeyItemBean?)
        fun onRecentClick(view: View?, position: Int, item: SearchRecentBean?)
        fun onKeywordClick(view: View?, position: Int, keyword: String?)
    }

    /**
     * Null until setListener is called; clicks made before then are dropped.
     */
    private var listener: SearchHistoryListener? = null

    private val maxHistorySize = 10
    /**
     * In-memory copy of the saved history, newest first; addKeyword keeps it at no more than
     * maxHistorySize entries.
     */
    private val keywords = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.new_search_frag_history_1, container, false)
        // Created only once, so a recreated view reuses the same view model for as long as this
        // fragment instance lives.
        if (viewModel == null) {
            viewModel = SearchViewModel()
        }
        initLoadingView()

        loadData()
        refreshHistory()
        return rootView
    }

    /**
     * Returns null when historyView is null; otherwise the panel must implement HistoryCallback or
     * the cast throws.
     */
    private fun getHistoryAdapter(): HistoryCallback? {
        return historyView as HistoryCallback?
    }

    private fun showHotKeys(bean: SearchHotKeyBean?) {
        hotKeysView?.updateHotWords(bean)
    }

    private fun showRecentHistory(list: ArrayList<SearchRecentBean>?) {
        recentView?.setData(list)
    }

    private fun initLoadingView() {
        // If the layout has no loading view, no retry is wired. The panels are created here too,
        // so this must run before loadData.
        loadingView = rootView!!.findViewById<View>(R.id.loading_view) as LoadingView?
        if (loadingView != null)
            // Retry reruns all of loadData: the cached history, the hot key loader and both view
            // model loads.
            loadingView!!.setRetryListener { loadData() }
        initAdapters()
    }

    private fun initAdapters() {
        historyView = SearchHistoryView(rootView)
        hotKeysView = SearchHotView(rootView)
        recentView = RecentSearchPanel(rootView)

        historyView?.listener = (object : SearchHistoryView.HistoryItemListener {
            override fun onItemClick(position: Int, keyword: String) {
                listener?.onKeywordClick(null, position, keyword)
            }

            override fun onClear() {
                confirmClearHistory()
            }
        })

        hotKeysView?.historyView = (object : SearchHotView.HotWordClickListener {
            override fun onHotWordClick(
                position: Int,
                item: SearchHotKeyBean.SearchHotKeyItemBean?
            ) {
                listener?.onHotKeyClick(null, position, item)
            }
        })

        recentView?.listener = (object : RecentSearchPanel.OnRecentClickListener {
            override fun onItemClick(position: Int, bean: SearchRecentBean?) {
                listener?.onRecentClick(null, position, bean)
            }
        })
    }

    private fun loadData() {
        keywords.clear();
        // Only a non-empty cached history refills the cleared list; a null or empty cache leaves
        // it empty.
        if (AppCache.getSearchHistory() != null && AppCache.getSearchHistory().size > 0) {
            keywords.addAll(AppCache.getSearchHistory())
        }


        // The loader is created once and restarted on each load; onDestroyView stops it.
        if (hotKeyLoader == null) {
            hotKeyLoader = SearchHotKeyLoader(null)
        }
        hotKeyLoader?.start()

        // Observers are bound to the view lifecycle, so updates stop reaching the panels once the
        // view is destroyed.
        viewModel?.hotKeys?.observe(viewLifecycleOwner) { state ->
            showHotKeys(state.data)
        }
        viewModel?.loadHotKeys()

        viewModel?.recentKeys?.observe(viewLifecycleOwner) { state ->
            showRecentHistory(state.listData)
        }
        viewModel?.loadRecent()
    }

    private fun refreshHistory() {
        // Shows whatever keywords holds; onCreateView calls this after loadData has refilled it
        // from AppCache.
        getHistoryAdapter()?.updateHistory(keywords)
    }

    /**
     * Moves the keyword to the front, dropping any earlier copy, trims the oldest entry past the
     * cap, then saves and refreshes. Example: with ten keywords a to j, adding k gives eleven and
     * removeAt(10) drops j; re-adding c only moves it to the front and nothing is trimmed.
     */
    fun addKeyword(keyWord: String) {
        keywords.remove(keyWord)
        keywords.add(0, keyWord)
        if (keywords.size > maxHistorySize) {
            keywords.removeAt(maxHistorySize)
        }
        AppCache.saveSearchHistory(keywords)
        getHistoryAdapter()?.updateHistory(keywords)
    }

    private fun confirmClearHistory() {
        // On confirm, the list is emptied, the empty list is saved to AppCache and the panel is
        // refreshed; cancel only closes the dialog.
        DialogTool.showConfirmDialogSimple(context, "温馨提示", "确认删除历史搜索吗？",
            "确认", "再想想", object : DialogTool.OnSureCancelListener {
                override fun onSure(dialog: Dialog) {
                    dialog.dismiss()
                    keywords.clear()
                    AppCache.saveSearchHistory(keywords)
                    getHistoryAdapter()?.updateHistory(keywords)
                }

                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                }

            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the hot key loader, then has each panel report exposure as the view is torn down.
        hotKeyLoader?.stop()

        historyView?.reportExposure()
        hotKeysView?.reportExposure()
        recentView?.reportExposure()
    }

    fun setListener(listener: SearchHistoryListener) {
        this.listener = listener
    }

    companion object {
        private const val TAG = "SearchHistoryFragment"

        /**
         * Exposes TAG to other classes.
         */
        val logTag: String
            get() = TAG

        fun newInstance(): SearchHistoryFragment {
            return SearchHistoryFragment()
        }
    }
}
