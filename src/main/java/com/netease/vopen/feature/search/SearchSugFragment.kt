/*
 * Fragment that shows search suggestions for a keyword, with pull-to-refresh and load-more turned
 * off. Each load reports a suggestion exposure event and then asks a lazily created
 * SearchSugController to search. The controller answers through showSugList, which fills the
 * adapter. A tapped item either opens a paid course's detail page or passes its text back to the
 * host NewSearchActivity, and each non-null tap is then reported as a click.
 */
package com.netease.vopen.feature.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.RecyclerEVFragment
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.pay.ui.CourseDtlActivity
import com.netease.vopen.feature.search.adapter.SearchSugAdapter
import com.netease.vopen.feature.search.beans.SearchSugBean
import com.netease.vopen.feature.search.presenter.SearchSugController
import com.netease.vopen.feature.search.presenter.SugView
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.bean.SuggestBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase

class SearchSugFragment : RecyclerEVFragment<SearchSugBean>(), SugView {

    private var presenter: SearchSugController? = null

    private var keyword: String? = null

    private var cache: HashMap<Any?, Any?>? = null

    //lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view survives view recreation: it is inflated and wired only once, and on later
        // calls it is detached from its old parent so it can be returned again. initViews still
        // runs every time, so each call rereads the argument keyword and reloads.
        if (super.rootView == null) {
            val mView = inflater.inflate(getLayoutId(), container, false)
            super.rootView = mView
            bindViews(super.rootView!!)
            initListeners()
        }
        super.rootView?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(it)
            }
        }
        initViews()
        return super.rootView
    }

    override fun createAdapter(): BaseRecyclerAdapter<SearchSugBean> {
        val adapter = SearchSugAdapter(context!!)
        adapter.listener = (object : SearchSugAdapter.SugClickListener {
            override fun onSugClick(position: Int, bean: SearchSugBean?, text: String?) {
                doSugItem(position, bean, text)
            }
        })
        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.new_search_frag_sug
    }

    override val isLoadingEnabled: Boolean
        get() = false

    override fun initListeners() {
        super.initListeners()
        super.refreshView?.setMode(PullToRefreshBase.Mode.DISABLED) //禁止下拉
    }

    override fun initViews() {
        // Without arguments, or without that key, the keyword is null.
        keyword = arguments?.getString("keywords")
        reload(true);
    }

    /**
     * Replaces the keyword and reloads, so the suggestions change without recreating the fragment.
     */
    fun logEv(keyword: String?) {
        this.keyword = keyword
        reload(true)
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {

    }

    /**
     * Exposure is reported before the request is sent, using whatever keyword is current at this
     * moment.
     */
    override fun onLoadData() {
        //表单曝光相关上报
        trackOnShow()
        refreshView?.onRefreshComplete()
        //加载数据
        obtainPresenter().search(keyword)
    }

    fun onExtraEvent(type: Int?, text: String?) {

    }

    /**
     * A null bean does nothing. A paid item opens the course page only when ext is non-null and
     * courseId is non-empty, and a non-numeric courseId makes toInt throw, which is only logged.
     * Any other item is treated as a text search, which requires the host activity to be a
     * NewSearchActivity or the cast throws. The click is reported afterwards for every non-null
     * bean, even when the paid branch opened nothing.
     */
    private fun doSugItem(position: Int, bean: SearchSugBean?, text: String?) {
        bean ?: return
        val isPayed = bean.isPayCourse
        if (isPayed) {
            try {
                // 付费专辑
                if (bean.ext != null) {
                    val id = bean.courseId
                    if (!TextUtils.isEmpty(id)) {
                        var evBean = resetBeginInCurTab()
                        evBean?.pm = "搜索建议"
                        CourseDtlActivity.gotoCourseDtlActivity(getActivity(), id!!.toInt(), "搜索", evBean)
                    }
                }
            } catch (e: Exception) {
                UiLog.logDebug("SearchSugFragment", "doSugItem: " + e.message)
            }
        } else {
            (getActivity() as NewSearchActivity).onSearchClick(text, "搜索建议", true)
        }
        reportRccClick(bean, position)
    }

    /**
     * Created on first use and kept until onDestroyView releases it. After that, the next load
     * builds a new one.
     */
    private fun obtainPresenter(): SearchSugController {
        return presenter ?: SearchSugController(this).also { presenter = it }
    }

    override fun showSugList(list: MutableList<SearchSugBean>?) {
        refreshView?.onRefreshComplete()
        updateData(list, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.release()
        presenter = null
        clearCache()
    }


    /**
     * Builds the exposure record for one row. id is the item's evRefreshTime. ids is the course id
     * for paid items and the suggestion text otherwise. dus is the milliseconds since evBeginTime,
     * so a begin of 1000 and a current time of 4500 give 3500. Any exception yields null.
     */
    override fun createEVBean(data: SearchSugBean, position: Int): EVBean? {
        try {

            UiLog.logInfo("SearchSugFragment", "getEVBean: sug = " + data.sugData)
            var evBean = EVBean()

            evBean.column = "搜索"
            evBean.id = data.evRefreshTime.toString()
            evBean._pk = ""
            evBean._pt = "搜索页"
            if (data.isPayCourse) {
                evBean.ids = data.courseId
            } else {
                evBean.ids = data.sugText
            }
            evBean.offsets = position.toString()
            evBean.types = data.type?.toString()
            evBean.pay_types = "free"
            evBean.layout_types = "S"
            evBean.dus = (System.currentTimeMillis() - data.evBeginTime).toString()
            evBean.keyword = keyword
            return evBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * The click record repeats the exposure fields, and rid uses the same evRefreshTime that
     * createEVBean uses as id. Failures are printed and swallowed.
     */
    private fun reportRccClick(bean: SearchSugBean?, position: Int) {
        bean ?: return
        try {
            val rccBean = RCCBean()
            rccBean.column = "搜索"
            if (bean.isPayCourse) {
                rccBean.id = bean.courseId
            } else {
                rccBean.id = bean.sugText
            }
            rccBean.offset = position.toString()
            rccBean.rid = bean.evRefreshTime.toString()
            rccBean.type = bean.type?.toString()
            rccBean.pay_type = "free"
            rccBean.layout_type = "S"
            rccBean._pk = ""
            rccBean._pt = "搜索页"
            rccBean._pm = ""
            rccBean.keyword = this.keyword
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackOnShow() {
        try {
            val suggesetBean = SuggestBean()
            suggesetBean.column = "搜索"
            suggesetBean.keyword = keyword
            suggesetBean.type = "内容"
            suggesetBean._pt = "搜索页"
            GalaxyReporter.reportSuggest(suggesetBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Returns a new page bean on every call and never null. doSugItem adds pm before passing it
     * on.
     */
    private fun resetBeginInCurTab(): GalaxyBean? {
        val pageBean = GalaxyBean()
        pageBean._pt = "搜索页"
        pageBean.column = "搜索"
        return pageBean
    }



    fun clearCache() {
        cache?.clear()
    }

    companion object Factory {
        /**
         * Sets no arguments, so the keyword stays null until logEv supplies one.
         */
        fun newInstance() = SearchSugFragment()
    }

}
