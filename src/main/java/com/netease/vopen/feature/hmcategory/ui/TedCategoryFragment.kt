/*
 * Shows one category's home page as a two-column grid: a header of module tags sits above a list
 * of module title rows, each followed by its content items. On each load, `ModulePresenter` fills
 * the header and `HomePresenter` fills the list; both report back through the callback overloads
 * below. The inherited `statusText` works as a paging cursor: empty means the first page, and
 * after each page it holds the returned `totalCount`, which load-more sends back. Each content
 * item carries an exposure timer. Attach/detach events, `onFragShow` and `onFragHidden` start and
 * stop it, and stopped timers become `EVBean` events queued on `EVManager`.
 */
package com.netease.vopen.feature.hmcategory.ui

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
import com.netease.vopen.feature.hmcategory.ted.TedCategoryAdapter
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryHomeBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryTitleBean
import com.netease.vopen.feature.hmcategory.callback.CategoryHomeCallback
import com.netease.vopen.feature.hmcategory.callback.CategoryModuleCallback
import com.netease.vopen.feature.hmcategory.presenter.HomePresenter
import com.netease.vopen.feature.hmcategory.presenter.ModulePresenter
import com.netease.vopen.feature.hmcategory.vh.CommonCategoryHeader
import com.netease.vopen.feature.hmcategory.vh.CommonCategoryLayout
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

class TedCategoryFragment : BaseRecyclerViewFragmentKt<Any>(), CategoryModuleCallback, CategoryHomeCallback {

  private var classifyId: String? = null
  /**
   * Sent with `classifyId` to both presenters and to the detail activity; stays 0 when the
   * argument is absent.
   */
  private var navId: Int = 0
  private var column: String? = null
  private var commonHeader: CommonCategoryHeader? = null
  private var modulePresenter: ModulePresenter? = null
  private var homePresenter: HomePresenter? = null
  private var contentType = 1

  /**
   * Passed as the type argument to `loadHomeData` and to `CommonCategoryDtlActivity`; defaults to
   * 1 when absent.
   */
  private var type = 1

  private var adapterTag = "TedCategoryFragment"
  private var emptyText = ""

  override fun createAdapter(): BaseRecyclerAdapter<Any> {
    // Requires an attached context, since `context!!` throws otherwise; title-row and content
    // clicks go to `handleTitleClick` and `handleContentClick`.
    return TedCategoryAdapter(context!!).apply {
      listener = (object : TedCategoryAdapter.OnItemClickListener {
        override fun onTitleClick(tedTitleBean: CommonCategoryTitleBean) {
          handleTitleClick(tedTitleBean)
        }

        override fun onContentClick(tedContentBean: CommonCategoryContentBean, postion: Int) {
          handleContentClick(tedContentBean, postion)
        }
      })
    }
  }

  override fun createLayoutManager(): RecyclerView.LayoutManager {
    return GridLayoutManager(context, 2)
  }

  override fun initListeners() {
    super.initListeners()

    // Every row attaching or detaching drives the exposure timers through `onChildAttached` and
    // `onChildDetached`.
    recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
      override fun onChildViewAttachedToWindow(view: View) {
        this@TedCategoryFragment.onChildAttached(view)
      }

      override fun onChildViewDetachedFromWindow(view: View) {
        this@TedCategoryFragment.onChildDetached(view)
      }
    })
  }

  override fun initViews() {
    // Arguments must be set before the views are initialised, or `arguments!!` throws.
    val bundle = arguments!!
    contentType = bundle.getInt("key_content_type", 1)
    type = bundle.getInt("key_type", 1)
    classifyId = bundle.getString("key_classifyId")
    navId = bundle.getInt("key_nav_id", 0)
    column = bundle.getString("key_name")
    // A null part is written as "null" by the string template; for example, column "TED" with
    // classifyId "12" gives "TED_12".
    adapterTag = "${column}_$classifyId"
    if (adapter is TedCategoryAdapter) {
      (adapter as TedCategoryAdapter).tag = adapterTag
    }
    // Starts the first load as soon as the arguments are read.
    reload(true)
  }

  override fun getHeaderView(): View? {
    // Builds a new header on each call and keeps it in `commonHeader`, so the module callbacks
    // bind to the most recent one; tag clicks go to `handleModuleClick`.
    commonHeader = CommonCategoryHeader(context!!).also {
      it.listener = object : CommonCategoryLayout.OnTagClickListener {
        override fun onTagClick(tagBean: CommonCategoryModuleBean) {
          handleModuleClick(tagBean)
        }
      }
    }
    return commonHeader?.getRootView()
  }

  override fun hasHeaderView(): Boolean {
    return true
  }

  private fun getModulePresenter(): ModulePresenter {
    // Created lazily on first use; `onDestroy` detaches it and clears the field, so a later call
    // would create a new one.
    return modulePresenter ?: ModulePresenter(this).also { modulePresenter = it }
  }

  private fun getHomePresenter(): HomePresenter {
    return homePresenter ?: HomePresenter(this).also { homePresenter = it }
  }

  override fun getLayoutId(): Int {
    return R.layout.frag_ted_category
  }

  override fun onRefresh() {
    GalaxyReporter.reportListRefresh(column, "down", "manual", "pull")
    reload(true)
  }

  override fun onLoadMore() {
    GalaxyReporter.reportListRefresh(column, "up", "manual", "pull")
    // Passes the current `statusText` so the presenter continues after the page already shown.
    getHomePresenter().loadHomeData(classifyId, type, 1, navId, statusText)
  }

  override fun onLoadData() {
    getModulePresenter().loadModules(classifyId, navId)
    // Clears the cursor so the coming home-data result is treated as a first page; the modules
    // request is issued before this and does not use it.
    statusText = ""
    getHomePresenter().loadHomeData(classifyId, type, 1, navId)
  }

  override fun onSuccess(tedTagBeans: List<CommonCategoryModuleBean>) {
    // A result arriving before `getHeaderView` has built a header is dropped.
    if (commonHeader == null) {
      return
    }
    commonHeader?.bindModules(tedTagBeans)
  }

  override fun onModulesError(code: Int?, msg: String?) {
    if (commonHeader == null) {
      return
    }
    // On a module failure, the header is hidden rather than left empty.
    commonHeader?.hide()
  }

  override fun onSuccess(tedHomeDatas: List<CommonCategoryHomeBean.CommonCategoryHomeData>, totalCount: String?) {
    // Must run before `updateData` and before `statusText` is overwritten, because `buildItems`
    // reads both the previous cursor and the existing `dataList` to number appended items.
    val datas = buildItems(tedHomeDatas)
    hideLoading()
    refreshView?.onRefreshComplete()
    // Only a first page shows the "refresh succeeded" hint, and only when the user pulled manually
    // while the fragment is resumed.
    val isFirstPage = TextUtils.isEmpty(statusText)
    if (isFirstPage && isResumed && refreshView != null
        && refreshView!!.isManualPullToRefresh) {
      refreshView?.showRefreshSuc(getString(R.string.refresh_suc))
    }
    refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
    updateData(datas, isFirstPage)
    // A null or empty `totalCount` leaves the cursor empty, which resets the footer and so ends
    // paging; any other value enables load-more.
    statusText = totalCount ?: ""
    val view = refreshView
    if (TextUtils.isEmpty(statusText)) {
      // Assumes `refreshView` is still present here, since both branches use `!!`.
      view!!.resetFooter()
    } else {
      view!!.enableLoadMore()
    }
  }

  private fun buildItems(list: List<CommonCategoryHomeBean.CommonCategoryHomeData>): List<Any> {
    val items = ArrayList<Any>()
    for (data in list) {
      // Modules with null or empty content add nothing, not even a title row.
      if (data.moduleContent == null || data.moduleContent!!.isEmpty()) {
        continue
      }
      // A module with a non-zero id always gets its own title row, and its items are numbered
      // 0..n-1 within that module.
      if (data.moduleId != 0) {
        val moduleTitle = CommonCategoryTitleBean()
        moduleTitle.mModuleId = data.moduleId
        moduleTitle.mModuleTitle = data.moduleName
        items.add(moduleTitle)

        val moduleContents = data.moduleContent!!
        for (tedBean in moduleContents) {
          // `moduleIndex` is the item's position within its module, as found by `indexOf`.
          tedBean.moduleIndex = moduleContents.indexOf(tedBean)
          tedBean.moduleTitle = data.moduleName
          if (tedBean is EVTimeTracker) {
            // Every item from one load gets about the same `refreshTime`, which `buildEvBean`
            // later sends as the event id.
            tedBean.refreshTime = System.currentTimeMillis()
          }
        }
        items.addAll(moduleContents)
      } else {
        // Continues the index numbering of the last item already in the list when loading more
        var moduleIndexStart = -1
        // The module with id 0 is continued across pages: only the first page adds its title row,
        // and later pages keep counting from the last item shown.
        if (TextUtils.isEmpty(statusText)) {
          val moduleTitle = CommonCategoryTitleBean()
          moduleTitle.mModuleId = data.moduleId
          moduleTitle.mModuleTitle = data.moduleName
          items.add(moduleTitle)
        } else {
          val currentList = dataList
          if (currentList != null && currentList.isNotEmpty()) {
            val lastBean = currentList[currentList.size - 1]
            if (lastBean is CommonCategoryContentBean) {
              val lastTedBean = lastBean as CommonCategoryContentBean
              // If the last shown item is not a content bean, `moduleIndexStart` stays -1 and
              // numbering restarts at 0.
              moduleIndexStart = lastTedBean.moduleIndex
            }
          }
        }
        val moduleContents = data.moduleContent!!
        for (tedBean in moduleContents) {
          // On the first page, `moduleIndexStart` is -1, giving 0,1,2; if the last shown item has
          // index 5, the next page's items get 6,7,8.
          tedBean.moduleIndex = moduleContents.indexOf(tedBean) + moduleIndexStart + 1
          tedBean.moduleTitle = data.moduleName
          if (tedBean is EVTimeTracker) {
            tedBean.refreshTime = System.currentTimeMillis()
          }
        }
        items.addAll(moduleContents)
      }
    }
    return items
  }

  override fun onError(code: Int?, msg: String?) {
    // Both branches stop the refresh spinner and mark the load as failed; `refreshView` must be
    // non-null.
    refreshView!!.onRefreshComplete()
    refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
    // Code -1 shows a "try later" toast and hides the loading view when nothing is listed yet;
    // other codes show the empty state when the list is empty.
    if (code != null && code == -1) {
      ToastUtil.showShortToast(R.string.no_data_try_later)
      if (isLoadingEnabled) {
        val currentData = dataList
        if (currentData != null && currentData.size == 0) {
          hideLoadingView()
        }
      }
    } else {
      val currentData = dataList
      if (currentData != null && currentData.size == 0 && isLoadingEnabled) {
        showEmpty()
      }
    }
  }

  private fun handleTitleClick(tedTitleBean: CommonCategoryTitleBean) {
    try {
      // Opens the detail page filtered to this module, then reports the entry; any exception is
      // only printed, so a failed start also skips the report.
      CommonCategoryDtlActivity.startWithModule(context!!,
        classifyId, column, this@TedCategoryFragment.type,
        navId, tedTitleBean.mModuleId, tedTitleBean.mModuleTitle)
      reportListEntry("分类查看全部", tedTitleBean.mModuleTitle)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  private fun handleContentClick(tedContentBean: CommonCategoryContentBean, postion: Int) {
    // The click is reported before navigation, so it is recorded even if the action below throws.
    reportRcc(tedContentBean, postion)
    try {
      val galaxyBean = GalaxyBean()
      galaxyBean.column = column
      galaxyBean.pm = tedContentBean.moduleTitle
      // Tags the item with column and module title before the action runs, so the action can carry
      // them.
      tedContentBean.galaxyBean = galaxyBean
      VActionManager.performAction(activity, tedContentBean.getActionBean())
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  private fun handleModuleClick(tedTagBean: CommonCategoryModuleBean) {
    try {
      val moduleIdX = tedTagBean.moduleId
      // Only non-null module ids open the detail page, but the entry is reported with the tag name
      // either way, unless the start throws.
      if (moduleIdX != null) {
        CommonCategoryDtlActivity.startWithModule(context!!,
          classifyId, column, this@TedCategoryFragment.type,
          navId, moduleIdX, tedTagBean.moduleName)
      }
      reportListEntry("热门分类进入二级页", tedTagBean.tagName)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  override fun onFragShow() {
    super.onFragShow()
    // Restarts exposure timers for rows on screen, or clears them all when this page is not the
    // current one.
    resetEVData()
  }

  override fun onFragHidden(duration: Long) {
    super.onFragHidden(duration)
    // 切走的，将列表中的条目都计算事件
    try {
      // Converts every running timer into an event and clears it before the queued events are
      // sent.
      controlEVData()
      EVManager.getInstance().sendToGalaxy()
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  override fun onDestroy() {
    super.onDestroy()
    // Detaching stops the presenters from calling back into a destroyed fragment; clearing the
    // fields lets the lazy getters start fresh.
    modulePresenter?.detach()
    modulePresenter = null
    homePresenter?.detach()
    homePresenter = null
  }

  private fun reportListEntry(tag: String, pm: String?) {
    val bean = ENTRYXBean()
    bean.tag = tag
    bean._pm = pm
    bean._pt = "list页"
    bean.column = column
    GalaxyReporter.reportEntryx(bean)
  }

  private fun reportRcc(tedContentBean: CommonCategoryContentBean, postion: Int) {
    try {
      val bean = RCCBean()
      bean.column = column
      bean.id = tedContentBean.getContentIdKt() // 内容ID
      bean.offset = postion.toString() // 位置
      // `evRefreshTime` serves as the refresh id, as the inline note describes.
      bean.rid = tedContentBean.evRefreshTime.toString() // 一次上拉或下拉的唯一参数（时间戳就可以）
      bean.type = tedContentBean.rtype.toString()
      bean.pay_type = "free" // 付费类型
      bean.layout_type = "D" //布局类型
      bean._pk = ""
      bean._pt = "list页"
      bean._pm = tedContentBean.moduleTitle //页面模块
      GalaxyReporter.reportRcc(bean)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun onChildAttached(view: View) {
    logEv("doChildViewAttachedToWindow: isShowed = " + isShowed)
    try {
      // 当前是否显示种，也决定是否进行当前页面的打点
      if (isShowed && isCurrentPt() && isCurrentColumn()) {
        val params = view.getLayoutParams()
        if (params is RecyclerView.LayoutParams) {
          val layoutParams = params as RecyclerView.LayoutParams
          // The layout position is used directly as the index into `dataList`, and is
          // bounds-checked first.
          val position = layoutParams.viewLayoutPosition
          val data = dataList
          if (data != null && position >= 0 && position < data.size) {
            val item = data.get(position)
            if (item is EVTimeTracker) {
              (item as EVTimeTracker).setEVBeginTime(System.currentTimeMillis())
            }
            if (item is CommonCategoryContentBean) {
              logEv("ChildViewAttachedPosition：position = "
                  + position + "  Title = "
                  + (item as CommonCategoryContentBean).title)
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  fun onChildDetached(view: View) {
    logEv("doChildViewDetachedFromWindow: ")
    try {
      // Unlike attach, this does not check `isShowed`, so a row leaving the screen after the
      // fragment is hidden still closes its timer.
      if (isCurrentPt() && isCurrentColumn()) {
        val params = view.getLayoutParams()
        if (params is RecyclerView.LayoutParams) {
          val layoutParams = params as RecyclerView.LayoutParams
          val position = layoutParams.viewLayoutPosition
          val data = dataList

          if (data != null && position < data.size && position >= 0) {
            val item = data.get(position)
            if (item is EVTimeTracker) {
              if (item is CommonCategoryContentBean) {
                val contentBean = item as CommonCategoryContentBean
                // A begin time of 0 means the item is not being timed, so no event is added; the
                // time is reset afterwards in either case, so one exposure is never counted twice.
                if (contentBean.evBeginTime > 0) {
                  val bean = buildEvBean(contentBean, position)
                  EVManager.getInstance().addEvent(bean)
                  logEv("doChildViewDetachedFromWindow：position = "
                      + position
                      + "  Title = "
                      + contentBean.title
                      + " addEVBean ")
                }
                contentBean.evBeginTime = 0
              }
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * 判断是否是当前栏目
   */
  private fun isCurrentColumn(): Boolean {
    logEv("isCurrentColumn:")
    // False when the host is not a `BaseActivity` or its column is empty, so a null column never
    // matches.
    val result = activity is BaseActivity
        && !TextUtils.isEmpty((activity as BaseActivity).column)
        && TextUtils.equals((activity as BaseActivity).column, column)
    if (activity is BaseActivity) {
      logEv("Home的column: ${(activity as BaseActivity).column} 本column：$column" +
          " " +
          " result = $result")
    }
    return result
  }

  /**
   * 判断当前的pt是不是 "首页"
   */
  private fun isCurrentPt(): Boolean {
    logEv("isCurrentPt:")
    // Any host that is not a `BaseActivity` counts as "", which never equals "首页".
    val currentPt: String = if (activity is BaseActivity) (activity as BaseActivity).actCurrentPt else ""
    val result = TextUtils.equals(currentPt, "首页")
    logEv("isCurrentPt: currentPt: " +
        currentPt +
        " ，result = " +
        result)
    return result
  }

  private fun resetEVData() {
    logEv("resetEVData：")
    try {
      if (recyclerView == null) {
        return
      }
      // Off the current page, every timer is set to 0 so that detach and hide events add nothing.
      if (!isCurrentPt() || !isCurrentColumn()) {
        logEv("不是当前页, 全部 evBeginTime 置0")
        val data = dataList
        if (data != null) {
          for (item in data) {
            if (item is EVTimeTracker) {
              (item as EVTimeTracker).setEVBeginTime(0L)
            }
          }
        }
        return
      }
      logEv("是当前页，屏幕上 evBeginTime 置 currentTimeMillis")
      // The cast assumes the grid manager from `createLayoutManager`; if the manager is null,
      // nothing is restarted.
      val layoutManager = recyclerView!!.layoutManager as GridLayoutManager?
      if (layoutManager != null) {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        UiLog.logInfo("TedCategoryFragment", "resetEVData：first = $first  last = $last")
        val data = dataList
        if (data != null) {
          for (i in data.indices) {
            val item = data[i]
            // The header takes position 0, so only items whose position i + 1 lies in
            // [first, last] have their timer restarted.
            if (first <= i + 1 && last > i) {
              if (item is EVTimeTracker) {
                val tracker = item as EVTimeTracker
                tracker.setEVBeginTime(System.currentTimeMillis())
                if (item is CommonCategoryContentBean) {
                  logEv("resetEVData：position = $i  Title = ${(item as CommonCategoryContentBean).title}")
                }
              }
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * 为列表中正在计时的条目生成停留事件并交给 EVManager，随后将计时清零
   */
  private fun controlEVData() {
    logEv("controlEVData：")
    try {
      val data = dataList
      if (data != null) {
        // 这里只发送 真正打点时间点的bean, evBeginTime 没有值的是非法的
        for (i in data.indices) {
          val item = data[i]
          if (item is EVTimeTracker) {
            if (item is CommonCategoryContentBean) {
              val contentBean = item as CommonCategoryContentBean
              // Only items with a running timer produce an event; the loop index is sent as the
              // offset.
              if (contentBean.evBeginTime > 0) {
                val bean = buildEvBean(contentBean, i)
                EVManager.getInstance().addEvent(bean)
                // 这里还原成0，当前页面其实已经不需要这个属性了
                contentBean.evBeginTime = 0
                logEv("controlEVData：position = "
                    + i
                    + "  Title = "
                    + contentBean.title
                    + " addEVBean ")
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

  private fun buildEvBean(tracker: CommonCategoryContentBean, i: Int): EVBean {
    val bean = EVBean()
    bean.column = column // 所属频道
    // The id is the item's load `refreshTime`, so events from items loaded together share one id.
    val timeId = tracker.refreshTime
    bean.id = timeId.toString()
    bean._pm = tracker.moduleTitle //页面模块
    bean._pk = ""
    bean._pt = "list页"
    bean.ids = tracker.getContentIdKt() //内容ID
    bean.offsets = i.toString() //YES	位置
    bean.types = tracker.getTypeKt().toString() //YES	内容类型
    bean.pay_types = "free" //YES	付费类型 free-免费
    bean.layout_types = "D" //YES	布局类型

    // 不打点的时间不计算在内
    val time = System.currentTimeMillis() - tracker.evBeginTime
    bean.dus = time.toString() // 停留时长 毫秒
    return bean
  }

  private fun logEv(message: String) {
    try {
      // Writes only when debug logging is enabled, tagged with this fragment's column.
      if (ApiEndpoints.isDebugLogEnabled) {
        UiLog.logInfo("${column}_EVManager", "message  = $message")
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  companion object
}
