/*
 * Shows one category as a two-column grid under a header of module tags, loading data through two
 * lazily created presenters and timing how long each content item stays on screen for analytics.
 * The arguments read in initViews pick one of two sources: categorySrc 1 loads by classifyId, type
 * and navId, and categorySrc 2 by classifyId and flag, for the tags, the list pages and the detail
 * screens opened on a click. The inherited statusText is the paging cursor: onLoadData clears it,
 * each list success stores the returned message in it, and onLoadMore sends it back. Exposure
 * starts when a row attaches or the fragment is shown, and ends when a row detaches or the
 * fragment is hidden; at that point an EVBean with the elapsed time is queued to EVManager.
 */
package com.netease.vopen.feature.hmcategory.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryHomeBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryTitleBean
import com.netease.vopen.feature.hmcategory.callback.CategoryHomeCallback
import com.netease.vopen.feature.hmcategory.callback.CategoryModuleCallback
import com.netease.vopen.feature.hmcategory.presenter.HomePresenter
import com.netease.vopen.feature.hmcategory.presenter.ModulePresenter
import com.netease.vopen.feature.hmcategory.ted.CategoryAdapter
import com.netease.vopen.feature.hmcategory.vh.CommonCategoryHeader
import com.netease.vopen.feature.hmcategory.vh.CommonCategoryLayout
import com.netease.vopen.feature.home.HmHomeFragment
import com.netease.vopen.feature.home.HomeActivity
import com.netease.vopen.feature.home.ResultCallback
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

class CommonCategoryFragment : BaseRecyclerViewFragmentKt<Any>(), CategoryModuleCallback, CategoryHomeCallback, ResultCallback {

    /**
     * Read only when categorySrc is 2. initViews overwrites it from key_flag, and Bundle.getInt
     * yields 0 when the key is absent, which is the case for fragments built by newInstance.
     */
    private var flag = 2
    private var classifyId: String? = null
    private var categoryName: String? = null

    private var categoryLayout: CommonCategoryHeader? = null
    private var tagPresenter: ModulePresenter? = null
    private var listPresenter: HomePresenter? = null

    /**
     * Set to 1 or 2 by the factory methods. Any other value makes the load, load-more and open
     * methods skip their presenter calls and activity starts.
     */
    private var categorySrc = 1
    private var contentType = 1
    private var type = 1
    private var navId = 0

    /**
     * Replaced in initViews by categoryName and classifyId joined with "_", for example
     * "Music_12", and handed to the adapter.
     */
    private var tag: String = "TedCategoryFragment"

    /**
     * The adapter sends "more" taps to openTitle and content taps to reportAndOpenContent.
     * getColumn reads categoryName at call time, so it reflects the value set in initViews.
     */
    override fun createAdapter(): BaseRecyclerAdapter<Any> {
        return CategoryAdapter(context!!).apply {
            callback = object : CategoryAdapter.CategoryClickListener {
                override fun onMoreClick(tedTitleBean: CommonCategoryTitleBean) {
                    openTitle(tedTitleBean)
                }

                override fun onContentClick(tedContentBean: CommonCategoryContentBean, i: Int) {
                    reportAndOpenContent(tedContentBean, i)
                }

                override fun getColumn(): String? {
                    return categoryName
                }
            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    /**
     * The attach and detach hooks drive per-row exposure timing. Pull-to-refresh is switched off
     * here, so reloads come from onLoadData, onResult or onLoadMore.
     */
    override fun initListeners() {
        super.initListeners()
        recyclerView?.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                onChildDetached(view)
            }

            override fun onChildViewAttachedToWindow(view: View) {
                onChildAttached(view)
            }


        })
        refreshView?.mode = PullToRefreshBase.Mode.DISABLED
    }

    /**
     * Every load and open method reads these fields, so they must be set before reload(true)
     * starts the first load.
     */
    override fun initViews() {
        arguments!!.let {
            categorySrc = it.getInt("key_category_src", 1)
            contentType = it.getInt("key_content_type", 1)
            type = it.getInt("key_type", 1)
            classifyId = it.getString("key_classifyId")
            navId = it.getInt("key_nav_id", 0)
            categoryName = it.getString("key_name")
            flag = it.getInt("key_flag")
        }
        tag = categoryName + "_" + classifyId
        if (adapter is CategoryAdapter) {
            (adapter as CategoryAdapter).fragmentTag = tag
        }
        reload(true)
    }

    override fun hasHeaderView(): Boolean {
        return true
    }

    /**
     * A new header is built on each call and kept in categoryLayout. Until this runs, module
     * results and module errors find categoryLayout null and change nothing.
     */
    override fun getHeaderView(): View? {
        categoryLayout = CommonCategoryHeader(context!!).apply {
            listener = object : CommonCategoryLayout.OnTagClickListener {
                override fun onTagClick(tagBean: CommonCategoryModuleBean) {
                    openModule(tagBean)
                }
            }
        }
        return categoryLayout?.getRootView()
    }

    /**
     * Created on first use. onDestroy detaches and nulls it, so a later call would build a fresh
     * presenter.
     */
    private fun getTagPresenter(): ModulePresenter {
        if (null == tagPresenter) {
            tagPresenter = ModulePresenter(this)
        }
        return tagPresenter!!
    }

    private fun getListPresenter(): HomePresenter {
        if (listPresenter == null) {
            listPresenter = HomePresenter(this)
        }
        return listPresenter!!
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_common_category
    }

    override fun onRefresh() {
        GalaxyReporter.reportListRefresh(categoryName, "down", "manual", "pull")
        reload(true)
    }

    /**
     * Only a fragment hosted inside HmHomeFragment reacts: it jumps to the top and reloads from
     * the first page.
     */
    override fun onResult(result: Boolean, refresh_type: String) {
        if (parentFragment is HmHomeFragment) {
            scrollToTopIfNeeded()
            reload(true)
        }
    }

    /**
     * canScrollVertically(-1) is true only when the list is not already at its top, so a list
     * already at the top is left alone.
     */
    fun scrollToTopIfNeeded() {
        recyclerView?.let {
            if (it.canScrollVertically(-1)) {
                it.scrollToPosition(0)
            }
        }
    }

    /**
     * The current statusText is sent as the cursor, so the presenter asks for the page after the
     * last one received.
     */
    override fun onLoadMore() {
        GalaxyReporter.reportListRefresh(categoryName, "up", "manual", "pull")
        if (categorySrc == 1) {
            getListPresenter().loadHomeData(classifyId, type, 1, navId, statusText)
        } else if (categorySrc == 2) {
            getListPresenter().loadHomePage(classifyId, flag, statusText)
        }
    }

    /**
     * Module tags and the first list page load together. statusText is cleared before the list
     * call, so the onSuccess that follows counts as a first load.
     */
    override fun onLoadData() {
        if (categorySrc == 1) {
            getTagPresenter().loadModules(classifyId, navId)
        } else if (categorySrc == 2) {
            getTagPresenter().loadModuleTags(classifyId)
        }
        statusText = ""
        if (categorySrc == 1) {
            getListPresenter().loadHomeData(classifyId, type, 1, navId)
        } else if (categorySrc == 2) {
            getListPresenter().loadHomePage(classifyId, flag)
        }
    }

    /**
     * Module tags are bound to the header. On a module error the header is hidden instead.
     */
    override fun onSuccess(tedTagBeans: List<CommonCategoryModuleBean>) {
        categoryLayout?.bindModules(tedTagBeans)
    }

    override fun onModulesError(errorCode: Int?, errorMessage: String?) {
        categoryLayout?.hide()
    }

    /**
     * Turns the presenter's entries into one flat row list. Entries with no content are skipped,
     * each kept entry contributes a CommonCategoryTitleBean, and its content beans follow it,
     * numbered by moduleIndex and tagged with the module name.
     */
    override fun onSuccess(
        tedHomeDatas: List<CommonCategoryHomeBean.CommonCategoryHomeData>,
        message: String?,
    ) {
        val itemList: MutableList<Any> = ArrayList()
        for (entry in tedHomeDatas) {
            if (entry.moduleContent.isNullOrEmpty()) continue
            // An entry with a nonzero moduleId gets a title row on every page, and its indices
            // restart at 0. For example, three items are numbered 0, 1 and 2.
            if (entry.moduleId != 0) {
                val contentBean = CommonCategoryTitleBean().apply {
                    mModuleId = entry.moduleId
                    mModuleTitle = entry.moduleName
                    mHasMore = entry.hasMore
                }
                itemList.add(contentBean)

                for (temp in entry.moduleContent!!) {
                    temp.moduleIndex = entry.moduleContent!!.indexOf(temp)
                    temp.moduleTitle = entry.moduleName

                    // refreshTime is stamped at arrival. buildEvBean later sends it as the event
                    // id.
                    if (temp is EVTimeTracker) {
                        temp.refreshTime = System.currentTimeMillis()
                    }
                }
                itemList.addAll(entry.moduleContent!!)
            } else {
                // On a later page the indices continue after the last item already shown
                if (TextUtils.isEmpty(statusText)) {
                    val contentBean = CommonCategoryTitleBean().apply {
                        mModuleId = entry.moduleId
                        mModuleTitle = entry.moduleName
                        mHasMore = entry.hasMore
                    }
                    itemList.add(contentBean)
                }
                // On a first page this stays -1, so indices start at 0. If the last row already
                // shown has moduleIndex 9, three new items get 10, 11 and 12. A last row that is
                // not a content bean also leaves -1.
                var originLastIndex: Int = -1
                if (!TextUtils.isEmpty(statusText)) {
                    dataList?.let { list ->
                        if (list.isNotEmpty()) {
                            val obj: Any? = list.last()
                            if (obj is CommonCategoryContentBean) {
                                originLastIndex = obj.moduleIndex
                            }
                        }
                    }
                }

                for (temp in entry.moduleContent!!) {
                    temp.moduleIndex = entry.moduleContent!!.indexOf(temp) + originLastIndex + 1
                    temp.moduleTitle = entry.moduleName

                    if (temp is EVTimeTracker) {
                        temp.refreshTime = System.currentTimeMillis()
                    }
                }
                itemList.addAll(entry.moduleContent!!)
            }
        }
        hideLoading()
        refreshView?.onRefreshComplete()
        // This must be read before statusText is replaced with the new message below; otherwise
        // every page would look like a later one.
        val isFirstLoad = TextUtils.isEmpty(statusText)
        refreshView?.let {
            if (isFirstLoad && isResumed && it.isManualPullToRefresh) {
                it.showRefreshSuc(getString(R.string.refresh_suc))
            }
        }

        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        // The row list is passed with a flag that says whether this page was a first load.
        updateData(itemList, isFirstLoad)
        // The message becomes the cursor for the next onLoadMore; a null message is stored as
        // empty.
        statusText = message ?: ""
        if (TextUtils.isEmpty(statusText)) {
            refreshView!!.isReadyAtTop
        } else {
            refreshView!!.isReadyAtBottom
        }
        // The parent hears the item count only after a first page, not after appended pages.
        if (isFirstLoad && parentFragment is HmHomeFragment) {
            (parentFragment as HmHomeFragment).onFragmentSelected(this, itemList.size)
        }
    }

    /**
     * An errorCode of -1 shows a toast and hides the loading view when the list is empty. Any
     * other code, including null, shows the empty state when the list is empty and loading is
     * enabled.
     */
    override fun onError(errorCode: Int?, errorMessage: String?) {
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        if (errorCode != -1) {
            if (dataList?.size == 0 && isLoadingEnabled) {
                showEmpty()
            }
        } else {
            ToastUtil.showShortToast(R.string.no_data_try_later)
            if (isLoadingEnabled) {
                if (dataList?.size == 0) {
                    hideLoadingView()
                }
            }
        }
        // The parent is told whether this fragment should count as visible; the flag is true only
        // for errorCode -1.
        if (parentFragment is HmHomeFragment) {
            (parentFragment as HmHomeFragment).onFragmentVisibility(this, errorCode == -1)
        }
    }

    /**
     * With categorySrc 1 the detail screen is opened with type and navId. With categorySrc 2 it
     * gets flag and the activity's outer galaxy bean. The click report runs only if the start did
     * not throw, and any exception is printed rather than propagated.
     */
    private fun openTitle(bean: CommonCategoryTitleBean) {
        try {
            if (categorySrc == 1) {
                CommonCategoryDtlActivity.startWithModule(
                    context!!,
                    classifyId,
                    categoryName,
                    type,
                    navId,
                    bean.mModuleId,
                    bean.mModuleTitle
                )
            } else if (categorySrc == 2) {
                val galaxyBean = (activity as? BaseActivity)?.actOuterGalaxy
                CommonCategoryDtlActivity.startFlaggedWithGalaxy(
                    context!!, categoryName, classifyId, flag, bean.mModuleId,
                    bean.mModuleTitle, galaxyBean
                )
            }
            reportClick("分类查看全部", bean.mModuleTitle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The RCC event is sent before the try block, so it is reported even when building the galaxy
     * bean or performing the action throws. pm is always set; column and the rec fields are copied
     * only when the activity carries an outer galaxy bean, and in that case recPk is the category
     * name.
     */
    private fun reportAndOpenContent(bean: CommonCategoryContentBean, i: Int) {
        reportRccEvent(bean, i)
        try {
            val outerGalaxyBean = GalaxyBean().apply {
                setPm(bean.moduleTitle)
                val galaxyBean = (activity as? BaseActivity)?.actOuterGalaxy
                if (galaxyBean != null) {
                    setColumn(galaxyBean.column)
                    recPt = galaxyBean.recPt
                    recColumn = galaxyBean.recColumn
                    recPm = galaxyBean.recPm
                    recPk = categoryName
                }
            }
            bean.galaxyBean = outerGalaxyBean
            VActionManager.performAction(activity, bean.getActionBean())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null moduleId opens nothing, but the click is still reported with tagName.
     */
    private fun openModule(bean: CommonCategoryModuleBean) {
        try {
            bean.moduleId?.let{
                if (categorySrc == 1) {
                    CommonCategoryDtlActivity.startWithModule(
                        context!!,
                        classifyId,
                        categoryName,
                        type,
                        navId,
                        it,
                        bean.moduleName
                    )
                } else if (categorySrc == 2) {
                    val galaxyBean = (activity as? BaseActivity)?.actOuterGalaxy
                    CommonCategoryDtlActivity.startFlaggedWithGalaxy(
                        context!!, categoryName, classifyId, flag, it,
                        bean.moduleName, galaxyBean
                    )
                }
            }
            reportClick("热门分类进入二级页", bean.tagName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each show restarts begin times for rows on screen, or clears them on a HomeActivity whose
     * current column is another one.
     */
    override fun onFragShow() {
        super.onFragShow()
        try {
            resetEvData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The visible duration is reported, every pending exposure is turned into an event, and then
     * EVManager sends its queue.
     */
    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        try {
            GalaxyReporter.reportDu(categoryName, duration, fragCurrentPt)
            flushEvData()
            EVManager.getInstance().sendToGalaxy()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both presenters are detached and dropped, so results arriving after destruction are not
     * delivered through them.
     */
    override fun onDestroy() {
        super.onDestroy()
        tagPresenter?.detach()
        tagPresenter = null
        listPresenter?.detach()
        listPresenter = null
    }

    /**
     * Builds and sends an ENTRYX click event that carries the current page point and the category
     * as the column.
     */
    private fun reportClick(tag: String?, pm: String?) {
        val bean = ENTRYXBean().apply {
            this.tag = tag
            _pm = pm
            _pt = fragCurrentPt
            column = categoryName
        }
        GalaxyReporter.reportEntryx(bean)
    }

    /**
     * offset is the adapter index of the tapped item, and rid is its evRefreshTime. When
     * isRecPtEmpty holds, _rec_pt is replaced by fragPrePt after the outer galaxy values are
     * copied, so it wins over them.
     */
    private fun reportRccEvent(bean: CommonCategoryContentBean, index: Int) {
        try {
            val rccBean = RCCBean().apply {
                column = categoryName
                id = bean.getContentIdKt()
                offset = index.toString()
                rid = bean.evRefreshTime.toString()
                type = bean.rtype.toString()
                pay_type = "free"
                layout_type = "D"
                _pt =
                    fragCurrentPt
                _pm = bean.moduleTitle
                val fragOuterGalaxy = getFragOuterGalaxy()
                if (fragOuterGalaxy != null) {
                    _rec_pt = fragOuterGalaxy.recPt
                    _rec_column = fragOuterGalaxy.recColumn
                    _rec_pm = fragOuterGalaxy.recPm
                    _pk = fragOuterGalaxy.recPk
                }
                if (isRecPtEmpty) {
                    this._rec_pt = fragPrePt
                }
            }
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Timing starts only while the fragment is shown. Inside HomeActivity it also requires this
     * fragment's column to be the current one on the page checked by isOnHomeColumn.
     */
    fun onChildAttached(view: View) {
        logEv("doChildViewAttachedToWindow: isShowed = $isShowed")
        if (activity == null || !isShowed) {
            return
        }
        try {
            if (activity is HomeActivity) {
                if (isOnHomeColumn) {
                    markEvBegin(view)
                }
            } else {
                markEvBegin(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row's layout position is used directly as the dataList index. Positions outside the list
     * are ignored.
     */
    private fun markEvBegin(view: View) {
        val layoutParams = view.layoutParams
        if (layoutParams !is RecyclerView.LayoutParams) {
            return
        }
        val position = layoutParams.viewLayoutPosition
        val list = dataList
        if (list != null) {
            if (position in list.indices) {
                val obj = list[position]
                if (obj is EVTimeTracker) {
                    obj.setEVBeginTime(System.currentTimeMillis())
                }
                if (obj is CommonCategoryContentBean) {
                    logEv("ChildViewAttachedPosition：position = $position  Title = ${obj.title}")
                }
            }
        }
    }

    /**
     * There is no isShowed check here, so a detach while hidden still closes any interval whose
     * begin time is set.
     */
    fun onChildDetached(view: View) {
        logEv("doChildViewDetachedFromWindow: ")
        if (activity == null) {
            return
        }
        try {
            if (activity is HomeActivity) {
                if (isOnHomeColumn) {
                    recordEvEnd(view)
                }
            } else {
                recordEvEnd(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only content beans with a positive begin time produce an event. The begin time is then
     * zeroed, so the same interval is never counted twice by a later detach or flush.
     */
    private fun recordEvEnd(view: View) {
        val layoutParams = view.layoutParams
        if (layoutParams !is RecyclerView.LayoutParams) {
            return
        }
        val position = layoutParams.viewLayoutPosition
        val list = dataList
        if (list != null) {
            if (position < list.size && position >= 0) {
                val obj = list[position]
                if (obj is EVTimeTracker) {
                    if (obj is CommonCategoryContentBean) {
                        if (obj.evBeginTime > 0) {
                            val evBean = buildEvBean(obj, position)
                            EVManager.getInstance().addEvent(evBean)
                            logEv("doChildViewDetachedFromWindow：position = $position  Title = ${obj.title} addEVBean ")
                        }
                        obj.evBeginTime = 0
                    }
                }
            }
        }
    }

    /**
     * True only on a HomeActivity whose actCurrentPt equals the "首页" literal and whose column is
     * non-empty and equal to categoryName. Every other case returns false.
     */
    private val isOnHomeColumn: Boolean
        get() {
            if (activity is HomeActivity) {
                val activity = activity as HomeActivity?
                return if (TextUtils.equals(activity!!.actCurrentPt, "首页")) {
                    if (!TextUtils.isEmpty(activity.column)) {
                        TextUtils.equals(activity.column, categoryName)
                    } else false
                } else false
            }
            return false
        }

    /**
     * Outside HomeActivity, visible rows always restart timing. Inside it, rows restart only when
     * this column is current; otherwise all begin times are cleared.
     */
    private fun resetEvData() {
        logEv("resetEVData：")
        if (activity == null) {
            return
        }
        try {
            if (activity is HomeActivity) {
                if (isOnHomeColumn) {
                    markVisibleEvBegin()
                } else {
                    clearEvBegin()
                }
            } else {
                markVisibleEvBegin()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The visible range comes from the grid's first and last visible positions, which include the
     * header row.
     */
    private fun markVisibleEvBegin() {
        logEv("是当前页，屏幕上 evBeginTime 置 currentTimeMillis")
        val linearLayoutManager = recyclerView!!.layoutManager as GridLayoutManager?
        if (linearLayoutManager != null) {
            val first = linearLayoutManager.findFirstVisibleItemPosition()
            val last = linearLayoutManager.findLastVisibleItemPosition()
            UiLog.logInfo(
                "TedCategoryFragment", "resetEVData：first = $first  last = $last"
            )
            dataList?.let { list ->
                val size = list.size
                for (i in 0 until size) {
                    val obj = list[i]
                    // The header takes position 0, so item i sits at position i + 1; every item
                    // in [first, last] gets a begin time here.
                    if (first <= i + 1 && last > i && obj is EVTimeTracker) {
                        obj.setEVBeginTime(System.currentTimeMillis())
                        if (obj is CommonCategoryContentBean) {
                            logEv("resetEVData：position = $i  Title = ${obj.title}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Zeroing every begin time means a later detach or flush emits nothing for rows that were not
     * truly visible.
     */
    private fun clearEvBegin() {
        dataList?.let { list ->
            val size = list.size
            for (i in 0 until size) {
                when (val obj = list[i]) {
                    is EVTimeTracker -> obj.setEVBeginTime(0)
                }
            }
        }
    }

    /**
     * Runs on hide. It closes every open interval in the list, not only the visible ones, and
     * zeroes each begin time after queueing its event.
     */
    private fun flushEvData() {
        logEv("controlEVData：")
        try {
            dataList?.let { list ->
                val size = list.size
                for (i in 0 until size) {
                    val obj = list[i]
                    if (obj is EVTimeTracker) {
                        if (obj is CommonCategoryContentBean) {
                            if (obj.evBeginTime > 0) {
                                val bean = buildEvBean(obj, i)
                                EVManager.getInstance().addEvent(bean)
                                obj.evBeginTime = 0 // 置零
                                logEv("controlEVData：position = $i  Title = ${obj.title} addEVBean ")
                            }
                        }
                    }
                }
                logEv("controlEVData：Current Page has no EVBeans")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * dus is the time on screen. For example, a begin time of 1000 read at 4500 gives "3500". Here
     * _pk comes from the galaxy bean's _rec_pk, and isRecPtEmpty overrides _rec_pt the same way as
     * in reportRccEvent.
     */
    private fun buildEvBean(obj: CommonCategoryContentBean, position: Int): EVBean {
        val bean = EVBean().apply {
            column = categoryName
            id = obj.refreshTime.toString()
            _pm = obj.moduleTitle
            _pt = fragCurrentPt
            val galaxy: GalaxyBean? = getFragOuterGalaxy()
            if (galaxy != null) {
                _rec_pt = galaxy.recPt
                _rec_column = galaxy.recColumn
                _rec_pm = galaxy.recPm
                _pk = galaxy._rec_pk
            }
            if (isRecPtEmpty) {
                this._rec_pt = fragPrePt
            }
            ids = obj.getContentIdKt()
            offsets = position.toString()
            types = obj.getTypeKt().toString()
            pay_types = "free"
            layout_types = "D"
            dus = (System.currentTimeMillis() - obj.evBeginTime).toString()
        }
        logEv("evBean：$bean")
        return bean
    }

    /**
     * Logging happens only when ApiEndpoints.DEBUG_LOG is on, under a tag built from the category
     * name.
     */
    private fun logEv(message: String?) {
        try {
            if (ApiEndpoints.DEBUG_LOG) {
                UiLog.logInfo(
                    "${categoryName}_EVManager",
                    "message  = $message"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object Factory {
        /**
         * Fixes categorySrc to 1 and stores src under key_nav_id. No key_flag is written, so
         * initViews reads flag as 0.
         */
        fun newInstance(
            contentType: Int,
            src: Int,
            type: Int,
            classifyId: String?,
            categoryName: String?,
        ): CommonCategoryFragment {
            val args = Bundle()
            args.putInt("key_category_src", 1)
            args.putInt("key_content_type", contentType)
            args.putInt("key_nav_id", src)
            args.putInt("key_type", type)
            args.putString("key_classifyId", classifyId)
            args.putString("key_name", categoryName)
            val fragment = CommonCategoryFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Fixes categorySrc to 2. key_type, key_content_type and key_nav_id are not written, so
         * initViews falls back to 1, 1 and 0.
         */
        fun newInstanceWithFlag(
            categoryName: String?,
            classifyId: String?,
            flag: Int,
        ): CommonCategoryFragment {
            val args = Bundle()
            args.putInt("key_category_src", 2)
            args.putString("key_name", categoryName)
            args.putString("key_classifyId", classifyId)
            args.putInt("key_flag", flag)
            val fragment = CommonCategoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
