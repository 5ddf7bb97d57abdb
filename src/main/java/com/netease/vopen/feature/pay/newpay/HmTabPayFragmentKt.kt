/*
 * Drives a paid-course home list laid out in a two-column grid. Cached data from AppCache is shown
 * first; then PayRecCoursePresenter, and PayHomePresenter when the parent is not HmHomeFragment,
 * reload it, and the view callbacks rebuild the item list through buildHomeItems. Up to three ads
 * from AdLoader are spliced into the recommended run at fixed offsets after the first RecListData,
 * and setMPosition keeps each item's indexInAdapter and mPosition in step with its place in the
 * list. Child attach and detach, fragment show and hide, and item clicks feed exposure-duration
 * and click events to the galaxy reporting classes. When embedded in HmHomeFragment,
 * pull-to-refresh is turned off and the parent triggers reloads through onResult.
 */
package com.netease.vopen.feature.pay.newpay

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.netease.vopen.R
import com.netease.vopen.ad.AdLoader
import com.netease.vopen.ad.AreaAdView
import com.netease.vopen.ad.bean.AdItemBean
import com.netease.vopen.ad.callback.AdLoadListener
import com.netease.vopen.ad.callback.AdPositionable
import com.netease.vopen.appbar.AppBarStateListener
import com.netease.vopen.beans.ConfigInfo
import com.netease.vopen.beans.IActionBean
import com.netease.vopen.cache.AppCache
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerViewFragmentKt
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.home.HmHomeFragment
import com.netease.vopen.feature.home.HomeActivity
import com.netease.vopen.feature.home.ResultCallback
import com.netease.vopen.feature.home.event.ScrollToTopEvent
import com.netease.vopen.feature.pay.beans.CourseInfoBean
import com.netease.vopen.feature.pay.util.PayWebLauncher
import com.netease.vopen.feature.pay.newpay.adapter.PayClickListener
import com.netease.vopen.feature.pay.newpay.adapter.PayHomeAdapter
import com.netease.vopen.feature.pay.newpay.beans.PayBannerBean
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean.RecListAdInfo
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean.RecListBean.RecListData
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean.RecListTitle
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean.RecPayCourseData
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean.SpecialBean
import com.netease.vopen.feature.pay.newpay.beans.PayModuleBean
import com.netease.vopen.feature.pay.newpay.beans.PayRecCourseBean
import com.netease.vopen.feature.pay.newpay.presenter.PayHomePresenter
import com.netease.vopen.feature.pay.newpay.presenter.PayHomeView
import com.netease.vopen.feature.pay.newpay.presenter.PayRecCourseView
import com.netease.vopen.feature.pay.newpay.presenter.PayRecCoursePresenter
import com.netease.vopen.feature.pay.newpay.header.PayHeaderView
import com.netease.vopen.feature.pay.ui.PayHotListActivity
import com.netease.vopen.feature.pay.ui.PaySpecialDtlActivity
import com.netease.vopen.feature.pay.ui.PaySpecialListActivity
import com.netease.vopen.feature.pay.ui.PayTeacherListActivity
import com.netease.vopen.feature.search.NewSearchActivity
import com.netease.vopen.feature.setting.MyPlayRecordActivity
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.event.EvDuManager
import com.netease.vopen.util.galaxy.event.GalaxyViewState
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

import de.greenrobot.event.EventBus

/**
 * Keeps a mixed list of item beans (hence Any?) for PayHomeAdapter and receives the presenters'
 * results through PayHomeView and PayRecCourseView. It implements ResultCallback so that a parent
 * HmHomeFragment can ask it to scroll up and reload.
 */
class HmTabPayFragmentKt : BaseRecyclerViewFragmentKt<Any?>(), ResultCallback,
    PayHomeView, PayRecCourseView {
    private var appBarLayout: AppBarLayout? = null
    private var actionBarLayout: FrameLayout? = null
    private var searchTextView: TextView? = null
    private var searchLayout: LinearLayout? = null
    private var pinIcon: ImageView? = null
    private var historyIcon: ImageView? = null
    private var backToTopLayout: LinearLayout? = null
    private var homePresenter: PayHomePresenter? = null
    private var recCoursePresenter: PayRecCoursePresenter? = null
    private var headerView: PayHeaderView? = null
    /**
     * Created in initAdLoader only when the fragment has an activity, so it may stay null; every
     * use goes through a safe call.
     */
    private var adLoader: AdLoader? = null
    /**
     * One slot per ad position the loader reports: position 4 goes to index 0, 10 to index 1 and
     * 16 to index 2. Slot i is inserted at the i-th fixed offset in insertAdItemsAfterAd.
     */
    private val adItems = arrayOfNulls<AdItemBean>(3)
    /**
     * Lets setUserVisibleHint start an ad load only the first time the fragment becomes visible to
     * the user.
     */
    private var isFirstUserVisible = true
    /**
     * Cached so that removeCallbacks in removeRefreshCallback cancels the same instance that was
     * posted.
     */
    private var refreshRunnable: Runnable? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_hm_pay_main
    }

    /**
     * Returns the parent fragment, or null when there is none; every caller checks the type with
     * is, so a null parent counts as "not inside HmHomeFragment".
     */
    private fun parentFragmentOrNull(): Fragment? {
        val parent = parentFragment
        return parent
    }

    // Always reports false, so the home-tab specific views stay hidden.
    private fun isParentHomeFragment(): Boolean {
        if (parentFragment is HmHomeFragment) {
        }
        return false
    }

    /**
     * PayHomeAdapter receives the current adLoader at construction, so initAdLoader has to run
     * before the adapter is created. Clicks are routed back into onItemClick and
     * onItemClickWithPosition of this fragment.
     */
    override fun createAdapter(): BaseRecyclerAdapter<Any?> {
        val adapter = PayHomeAdapter(context!!, adLoader)
        adapter.listener = object : PayClickListener {
            override fun onItemClick(type: Int, o: Any) {
                this@HmTabPayFragmentKt.onItemClick(type, o)
            }

            override fun onItemClickAt(adapterType: Int, o: Any, offset: Int) {
                this@HmTabPayFragmentKt.onItemClickWithPosition(adapterType, o, offset)
            }

            // The adapter asks this each time, so the header slot follows hasHeaderView, which is
            // tied to isParentHomeFragment.
            override fun isHeaderLayoutEnabled(): Boolean {
                return hasHeaderView()
            }
        }
        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two spans per row; the span size of each item type is decided elsewhere, since no
        // SpanSizeLookup is set here.
        return GridLayoutManager(context, 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the cached list bound in initViews a timestamp before onLoadData sets a fresh one;
        // buildHomeItems stamps every reclist item with it.
        mRefreshTime = System.currentTimeMillis()
    }

    /**
     * Looks up the toolbar, search and back-to-top views under rootView. Each lookup is null-safe,
     * so a layout without one of these ids just leaves that field null.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)
        appBarLayout = rootView?.findViewById<AppBarLayout>(R.id.pay_AppBarLayout)
        appBarLayout?.addOnOffsetChangedListener(AppBarCollapseListener())
        // The app bar and action bar are shown only when isParentHomeFragment reports true;
        // otherwise they are GONE and take no space.
        appBarLayout?.setVisibility(if (isParentHomeFragment()) View.VISIBLE else View.GONE)
        actionBarLayout = rootView?.findViewById<FrameLayout>(R.id.pay_action_bar)
        actionBarLayout?.setVisibility(if (isParentHomeFragment()) View.VISIBLE else View.GONE)
        searchTextView = rootView?.findViewById<TextView>(R.id.search_tv)
        searchLayout = rootView?.findViewById<LinearLayout>(R.id.search_view)
        searchLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NewSearchActivity.start(activity!!)
            }
        })
        pinIcon = rootView?.findViewById<ImageView>(R.id.pin_icon)
        pinIcon?.setOnClickListener(FreeLessonClickListener)
        historyIcon = rootView?.findViewById<ImageView>(R.id.action_history)
        historyIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MyPlayRecordActivity.startActivity(activity)
            }
        })
        backToTopLayout = rootView?.findViewById<LinearLayout>(R.id.pay_back_to_top)
        // The back-to-top button starts hidden; only the header's detach listener in
        // getHeaderView, through setBackToTopVisible, shows it again.
        if (backToTopLayout != null) {
            backToTopLayout!!.setVisibility(View.GONE)
            backToTopLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The app bar is expanded as well, so the collapsed toolbar comes back
                    // together with the list top.
                    appBarLayout?.setExpanded(true, true)
                    recyclerView?.scrollToPosition(0)
                }
            })
        }
    }

    /**
     * Registers the listeners that drive exposure tracking and attaches this fragment to EventBus;
     * onDestroy undoes the EventBus registration.
     */
    override fun initListeners() {
        // Runs before the base initListeners so that adLoader exists by the time an adapter may be
        // built.
        initAdLoader()
        super.initListeners()
        // Forwards every scroll event to the mini-player listener, which may be null.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mMiniPlayerScrollListener?.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                mMiniPlayerScrollListener?.onScrollStateChanged(recyclerView, newState)
            }
        })
        // The RecyclerView leaving the window flushes the rank and teacher duration beans; coming
        // back re-registers their keys so a fresh duration starts.
        recyclerView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                reportRankAndTeacher()
            }

            override fun onViewAttachedToWindow(v: View) {
                registerRankAndTeacher()
            }
        })
        // Each grid child that enters the window starts its exposure timer and ad-area tracking;
        // each child that leaves reports one exposure event.
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                reportViewAttached(child)
            }

            override fun onChildViewDetachedFromWindow(child: View) {
                reportViewDetached(child)
            }
        })
        // Checks the parent type directly instead of going through isParentHomeFragment. Inside
        // HmHomeFragment pull-to-refresh is disabled here and only turned on again by onResult.
        val parent = parentFragmentOrNull()
        if (parent is HmHomeFragment) {
            UiLog.logInfo(TAG, "HmHomeFragment")
            refreshView?.setMode(PullToRefreshBase.Mode.DISABLED)
        }
        // Events are received by onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Results come back through the listener: a success fills adItems and splices the ads into the
     * list, and an error only re-marks the ad positions so area tracking still runs on those
     * slots.
     */
    private fun initAdLoader() {
        val activity = activity
        adLoader = if (activity != null) AdLoader(activity) else null
        adLoader?.setListener(object : AdLoadListener {
            override fun onLoadSuccess(adList: List<AdItemBean>?, requestCode: Int) {
                try {
                    // A null or empty list leaves adItems as loadAdInfo cleared them, and
                    // insertAdItemsAfterAd still runs to re-mark the positions. Ads whose position
                    // is not 4, 10 or 16 are ignored, and a later ad with the same position
                    // replaces an earlier one.
                    if (adList != null && !adList.isEmpty()) {
                        for (adItem in adList) {
                            if (adItem.getAdInfo() == null) continue
                            val adInfo = adItem.getAdInfo()
                            if (adInfo!!.getPosition() == 4) {
                                adItems[0] = adItem
                            } else if (adInfo.getPosition() == 10) {
                                adItems[1] = adItem
                            } else if (adInfo.getPosition() == 16) {
                                adItems[2] = adItem
                            }
                        }
                    }
                    // Uses mRefreshTime, the timestamp of the current home load, as the exposure
                    // refresh time of every ad inserted now.
                    insertAdItemsAfterAd(mRefreshTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // No ads are inserted, but setAdPosition still flags the three offset slots so
            // trackExposure and collectAreaPercent handle them.
            override fun onLoadError(requestCode: Int, errorType: Int, message: String) {
                setAdPosition()
            }
        })
    }

    /**
     * Called by EventBus on the main thread for each ScrollToTopEvent; it jumps without animation
     * and leaves the app bar as it is.
     */
    fun onEventMainThread(event: ScrollToTopEvent?) {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * The mini player showing or hiding changes the space under the list, so the back-to-top
     * margin is recomputed.
     */
    override fun onMiniPlayerScrolled(isDown: Boolean) {
        super.onMiniPlayerScrolled(isDown)
        updateBackToTopMargin()
    }

    override fun onResume() {
        super.onResume()
        updateBackToTopMargin()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateBackToTopMargin()
        }
    }

    /**
     * Re-applies the bottom margin to a back-to-top button that is already visible: 78 dp while
     * the HomeActivity mini player shows, 16 dp otherwise. A hidden button is left untouched.
     */
    private fun updateBackToTopMargin() {
        if (!isParentHomeFragment()) {
            return
        }
        if (backToTopLayout != null && backToTopLayout!!.getVisibility() == View.VISIBLE) {
            val activity = activity
            // Any activity that is not a HomeActivity gets the 16 dp margin.
            if (activity is HomeActivity && activity.isMiniPlayerVisible()) {
                val layoutParams =
                    backToTopLayout!!.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = DeviceUtil.dpToPx(context, 78)
                backToTopLayout!!.layoutParams = layoutParams
            } else {
                val layoutParams =
                    backToTopLayout!!.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = DeviceUtil.dpToPx(context, 16)
                backToTopLayout!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * Showing requires a HomeActivity host; with any other activity a show request does nothing.
     * Hiding works for any host. The margin rule is the same as in updateBackToTopMargin.
     */
    private fun setBackToTopVisible(visible: Boolean) {
        if (!isParentHomeFragment()) {
            return
        }
        if (backToTopLayout != null) {
            if (visible) {
                val activity = activity
                if (activity is HomeActivity) {
                    backToTopLayout!!.setVisibility(View.VISIBLE)
                    if (activity.isMiniPlayerVisible()) {
                        val layoutParams =
                            backToTopLayout!!.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.bottomMargin = DeviceUtil.dpToPx(context, 78)
                        backToTopLayout!!.layoutParams = layoutParams
                    } else {
                        val layoutParams =
                            backToTopLayout!!.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.bottomMargin = DeviceUtil.dpToPx(context, 16)
                        backToTopLayout!!.layoutParams = layoutParams
                    }
                }
            } else {
                backToTopLayout!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Fills the search hint and the pin icon from AppCache, shows the cached home data through
     * refreshHeader, then starts a network reload so fresh data replaces the cached list.
     */
    override fun initViews() {
        val config: ConfigInfo? = AppCache.getSearchKeywordConfig()
        if (config != null) {
            searchTextView?.text = config.value
        }
        // The pin icon appears only when the cached assemble config equals 1; any other value,
        // including a missing one, hides it.
        pinIcon?.visibility = if (AppCache.getAssembleShowConfig() == 1) View.VISIBLE else View.GONE
        refreshHeader()
        reload(true)
    }

    /**
     * Header banners and modules are refreshed only when the parent is not HmHomeFragment; the
     * cached list is bound in either case.
     */
    private fun refreshHeader() {
        val parent = parentFragmentOrNull()
        if (!(parent is HmHomeFragment)) {
            UiLog.logInfo(TAG, "HmHomeFragment")
            headerView?.refreshBanners()
            headerView?.refreshModules()
        }
        bindHomeBean()
    }

    /**
     * Shows the cached PayHome bean, if any. An empty built list keeps whatever the adapter
     * already holds instead of blanking it.
     */
    private fun bindHomeBean() {
        val bean = AppCache.getPayHome()
        if (bean != null) {
            val list = buildHomeItems(bean, mRefreshTime)
            if (!list.isEmpty()) {
                adapter?.replaceData(list)
                // Runs after replaceData so the positions are computed on the new list before the
                // adapter redraws.
                setMPosition()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun destroyAd() {
        UiLog.logInfo(TAG, "destroyAd:")
        adLoader?.destroy()
    }

    /**
     * Clears all three slots first, so an ad that this load does not return is not inserted again
     * from an earlier load.
     */
    private fun loadAdInfo() {
        UiLog.logInfo(TAG, "loadAdInfo")
        adItems[0] = null
        adItems[1] = null
        adItems[2] = null
        adLoader?.load("BOUTIQUE")
    }

    /**
     * Builds the adapter list in display order: recommend, then special and column (only outside
     * HmHomeFragment), then a title row followed by the reclist entries. For example, with
     * recommend, special, column and the title present, the first reclist entry gets
     * indexInAdapter 4.
     */
    private fun buildHomeItems(bean: PayHomeBean, timestamp: Long): MutableList<Any?> {
        val items: MutableList<Any?> = ArrayList()
        val recommend = bean.recommend
        // The recommend block is added only with at least three entries; the separate non-zero
        // check is already covered by the size of at least 3.
        if (recommend != null && recommend.list != null && recommend.list!!
                .size != 0 && recommend.list!!.size >= 3
        ) {
            items.add(recommend)
        }
        val parent = parentFragmentOrNull()
        if (!(parent is HmHomeFragment)) {
            UiLog.logInfo(TAG, "HmHomeFragment")
            val special = bean.special
            if (special != null) {
                items.add(special)
            }
            val column = bean.column
            if (column != null && column.list != null && column.list!!.size != 0) {
                items.add(column)
            }
        }
        val reclist = bean.reclist
        if (reclist != null && reclist.list != null && reclist.list!!.size != 0) {
            // A blank or missing title becomes an empty string, so the title row is still added
            // whenever reclist has entries.
            items.add(RecListTitle(if (TextUtils.isEmpty(reclist.title)) "" else reclist.title!!))
            val tempDataList: MutableList<Any?> = ArrayList()
            tempDataList.addAll(reclist.list!!)
            for (tempData in tempDataList) {
                if (tempData is RecListData) {
                    // items.size is read before the add, so it is exactly the index the entry is
                    // about to take.
                    tempData.indexInAdapter = items.size
                    tempData.setEVRefreshTime(timestamp)
                }
                if (tempData is RecListAdInfo) {
                    tempData.indexInAdapter = items.size
                    tempData.evRefreshTime = timestamp
                }
                items.add(tempData)
            }
        }
        return items
    }

    /**
     * Splices up to three ads into dataList in place, at 3, 9 and 15 past the first RecListData. A
     * slot that already holds a RecListAdInfo is only re-marked, so repeated calls, such as after
     * each load more, do not add duplicates.
     */
    private fun insertAdItemsAfterAd(timestamp: Long) {
        UiLog.logInfo(TAG, "insertAdItemBeanAfterAd")
        try {
            val oldList = dataList
            if (oldList == null) {
                return
            }
            if (oldList.isEmpty()) {
                return
            }
            val oldSize = oldList.size
            UiLog.logInfo(TAG, "insertAdItemBeanAfterAd: oldSize = $oldSize")
            if (oldSize <= 0) {
                return
            }
            // The first pass records the first RecListData and clears the ad flag on every item,
            // so only the slots marked below stay flagged.
            var firstRecPosition = -1
            for (i in 0 until oldSize) {
                val old = oldList[i]
                if (old is RecListData) {
                    if (firstRecPosition == -1) {
                        firstRecPosition = i
                    }
                }
                clearAdPosition(old)
            }
            //1.先插入三个广告
            if (firstRecPosition > -1) {
                UiLog.logInfo(TAG, "insertAdItemBeanAfterAd: 1，先插入三个广告. oldSize = $oldSize")
                //第一个广告
                if (oldList.size > firstRecPosition + 3) {
                    val oldListID = oldList[firstRecPosition + 3]
                    if (adItems[0] != null && oldListID !is RecListAdInfo) {
                        val adInfo = RecListAdInfo()
                        adInfo.mAdItemBean = adItems[0]
                        adInfo.mAdItemBean?.setEVRefreshTime(timestamp)
                        // Added only when this slot has an ad; without one the existing item at
                        // the offset is still marked as an ad position.
                        oldList.add(firstRecPosition + 3, adInfo)
                    }
                    // Marks whatever ends up at the offset, whether the new ad or an item that was
                    // already there, so area tracking follows the slot rather than the ad.
                    markAdPosition(oldList[firstRecPosition + 3])
                }
                //第二个广告
                if (oldList.size > firstRecPosition + 9) {
                    val oldListID = oldList[firstRecPosition + 9]
                    if (adItems[1] != null && oldListID !is RecListAdInfo) {
                        val adInfo = RecListAdInfo()
                        adInfo.mAdItemBean = adItems[1]
                        adInfo.mAdItemBean?.setEVRefreshTime(timestamp)
                        oldList.add(firstRecPosition + 9, adInfo)
                    }
                    markAdPosition(oldList[firstRecPosition + 9])
                }
                //第三个广告
                if (oldList.size > firstRecPosition + 15) {
                    val oldListID = oldList[firstRecPosition + 15]
                    if (adItems[2] != null && oldListID !is RecListAdInfo) {
                        val adInfo = RecListAdInfo()
                        adInfo.mAdItemBean = adItems[2]
                        adInfo.mAdItemBean?.setEVRefreshTime(timestamp)
                        oldList.add(firstRecPosition + 15, adInfo)
                    }
                    markAdPosition(oldList[firstRecPosition + 15])
                }
            }
            // Taken after the inserts, because each insert moves every later item one place down.
            val newSize = oldList.size
            //2.再设置indexInAdapter
            if (firstRecPosition > -1) {
                UiLog.logInfo(TAG, "insertAdItemBeanAfterAd: 2, 再遍历设置 indexInAdapter. newSize = $newSize")
                for (i in 0 until newSize) {
                    val tempData = oldList[i]
                    if (tempData is RecListData) {
                        tempData.indexInAdapter = i
                        // mPosition is the offset from the first RecListData; for example, an item
                        // at index 7 with firstRecPosition 2 gets mPosition 5.
                        tempData.mPosition = i - firstRecPosition
                    }
                    if (tempData is RecListAdInfo) {
                        tempData.indexInAdapter = i
                        tempData.mPosition = i - firstRecPosition
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Only items that implement AdPositionable can be flagged; any other object is ignored.
     */
    private fun markAdPosition(old: Any?) {
        if (old is AdPositionable) {
            (old as AdPositionable).setIsAdPosition(true)
        }
    }

    private fun clearAdPosition(old: Any?) {
        if (old is AdPositionable) {
            (old as AdPositionable).setIsAdPosition(false)
        }
    }

    /**
     * Registers the rank and teacher duration keys and starts timers for rows already on screen,
     * since those rows get no new attach event when the fragment is shown again.
     */
    override fun onFragShow() {
        super.onFragShow()
        if (mIsFragmentVisible) {
            registerRankAndTeacher()
            reportVisibleItems()
        }
        if (isParentHomeFragment()) {
            adapterStatusBarHeight(rootView)
        }
    }

    /**
     * Sends what is queued, closes the rank and teacher durations, then emits an event for every
     * item still being timed; reportAllExposure sends once more at its end.
     */
    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        EVManager.getInstance().sendToGalaxy()
        reportRankAndTeacher()
        reportAllExposure()
    }

    /**
     * Tied to isParentHomeFragment, so the adapter's header slot and the app bar are switched
     * together.
     */
    override fun hasHeaderView(): Boolean {
        return isParentHomeFragment()
    }

    /**
     * Created once and reused. While the header is attached the user is near the top and the
     * back-to-top button is hidden; once it scrolls out, the button is shown.
     */
    override fun getHeaderView(): View? {
        if (headerView == null) {
            headerView = PayHeaderView(activity!!)
            headerView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    setBackToTopVisible(false)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    setBackToTopVisible(true)
                }
            })
        }
        return headerView
    }

    /**
     * Creates the presenter on first use and keeps it in homePresenter; onDestroy nulls the field,
     * so a later read would build a new one.
     */
    private val orCreateHomePresenter: PayHomePresenter
        private get() = if (homePresenter != null) homePresenter as PayHomePresenter else PayHomePresenter(this).also { homePresenter = it }

    /**
     * Same lazy pattern as orCreateHomePresenter, backed by recCoursePresenter.
     */
    private val orCreateRecPresenter: PayRecCoursePresenter
        private get() = if (recCoursePresenter != null) recCoursePresenter as PayRecCoursePresenter else PayRecCoursePresenter(
            this
        ).also { recCoursePresenter = it }

    /**
     * Reload from the start, through the same path as initViews.
     */
    override fun onRefresh() {
        reload(true)
    }

    /**
     * statusText holds the cursor returned by the last page; onRecCoursesLoaded sets it and resets
     * the footer when it comes back empty.
     */
    override fun onLoadMore() {
        orCreateRecPresenter.loadMore(statusText)
    }

    /**
     * Acts only inside HmHomeFragment. A call without pull-to-refresh reloads directly; a call
     * with it turns pull mode on and starts the refresh animation 100 ms later, which then
     * triggers the normal refresh path.
     */
    override fun onResult(pullToRefresh: Boolean, tag: String) {
        val parent = parentFragmentOrNull()
        if (parent is HmHomeFragment) {
            UiLog.logInfo(TAG, "HmHomeFragment")
            if (!pullToRefresh) {
                scrollToTop()
                reload(true)
            } else {
                scrollToTop()
                refreshView?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                // Drops any refresh still pending, so quick repeated calls post only one.
                removeRefreshCallback()
                refreshView?.postDelayed(getRefreshRunnable(), 100L)
            }
        }
    }

    /**
     * Builds the runnable once and returns the same instance on every later call.
     */
    private fun getRefreshRunnable(): Runnable? {
        if (refreshRunnable == null) {
            refreshRunnable = object : Runnable {
                override fun run() {
                    try {
                        refreshView?.setRefreshing()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return refreshRunnable
    }

    /**
     * Cancels the pending setRefreshing posted by onResult; calling it with nothing posted has no
     * effect.
     */
    fun removeRefreshCallback() {
        try {
            if (refreshView != null) {
                refreshView?.removeCallbacks(refreshRunnable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scrolls only when the list can still move up, that is, when it is not already at the top.
     */
    fun scrollToTop() {
        if (recyclerView != null && recyclerView!!.canScrollVertically(-1)) {
            recyclerView!!.scrollToPosition(0)
        }
    }

    /**
     * The first time the fragment becomes visible to the user an ad load starts; later visibility
     * changes do not start one here, and onHomeLoaded loads again while visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isFirstUserVisible) {
            loadAdInfo()
            isFirstUserVisible = false
        }
    }

    /**
     * Takes a new refresh timestamp before any request, so every item and ad built from this load
     * is stamped with the same value. Banners and modules are requested only outside
     * HmHomeFragment.
     */
    override fun onLoadData() {
        mRefreshTime = System.currentTimeMillis()
        val parent = parentFragmentOrNull()
        if (!(parent is HmHomeFragment)) {
            UiLog.logInfo(TAG, "HmHomeFragment")
            orCreateHomePresenter.loadBanners()
            orCreateHomePresenter.loadModules()
        }
        orCreateRecPresenter.loadHome()
    }

    override fun showLoading() {
        loadingView?.showLoading()
    }

    override fun onBannersLoaded(bannerBeanList: List<PayBannerBean>) {
        headerView?.bindBanners(bannerBeanList)
    }

    /**
     * Any error code other than -1 hides the banner; -1 leaves the banner as it was.
     */
    override fun onBannerError(errorCode: Int?, error: String?) {
        if (errorCode != -1) {
            headerView?.hideBanner()
        }
    }

    override fun onModulesLoaded(moduleBeanList: List<PayModuleBean>) {
        headerView?.bindModules(moduleBeanList)
    }

    /**
     * Same rule as for banners: only codes other than -1 hide the module area.
     */
    override fun onModuleError(errorCode: Int?, error: String?) {
        if (errorCode != -1) {
            headerView?.hideEmptyModules()
        }
    }

    /**
     * Replaces the whole list with the new home data and renumbers it. It then loads ads if the
     * fragment is visible, stores the next-page cursor and reports the item count to a parent
     * HmHomeFragment.
     */
    override fun onHomeLoaded(homeBean: PayHomeBean) {
        hideLoading()
        refreshView?.onRefreshComplete()
        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        val items = buildHomeItems(homeBean, mRefreshTime)
        updateData(items, true)
        setMPosition()
        if (userVisibleHint) {
            loadAdInfo()
        }
        val reclist = homeBean.reclist
        // A missing reclist or blank cursor leaves statusText empty; load more is still enabled
        // below.
        statusText = if (reclist == null || TextUtils.isEmpty(reclist.cursor)) "" else reclist.cursor!!
        refreshView!!.enableLoadMore()
        val parent = parentFragmentOrNull()
        if (parent is HmHomeFragment) {
            parent.onFragmentSelected(this, items.size)
        }
    }

    override fun onHomeError(errorCode: Int?, error: String?) {
        refreshView!!.onRefreshComplete()
        refreshView!!.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // With code -1 a toast is shown and the loading view is hidden only if the list is empty.
        // Any other code shows the empty state when the list is empty and loading is enabled.
        if (errorCode == -1) {
            ToastUtil.showShortToast(R.string.no_data_try_later)
            if (isLoadingEnabled) {
                val list = dataList
                if (list != null && list.size == 0) {
                    hideLoadingView()
                }
            }
        } else {
            val list = dataList
            if (list != null && list.size == 0 && isLoadingEnabled) {
                showEmpty()
            }
        }
        val parent = parentFragmentOrNull()
        if (parent is HmHomeFragment) {
            // The parent is told whether the error code was -1; a null code counts as not -1.
            parent.onFragmentVisibility(this, errorCode != null && errorCode == -1)
        }
    }

    /**
     * Appends a page of recommended courses after the current items; nothing is appended while the
     * list is empty. The ads are then re-spliced, because the longer list may now reach the 9 or
     * 15 offset.
     */
    override fun onRecCoursesLoaded(
        recCourseDataList: List<PayRecCourseBean.RecCourseData>,
        cursor: String?
    ) {
        refreshView?.onRefreshComplete()
        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)
        val list = dataList
        if (list != null && !list.isEmpty()) {
            val lastItem = list[list.size - 1]
            // A separator title row with an empty text is added only before the first page of
            // these courses; later pages end on a RecPayCourseData, so they skip it.
            if (lastItem !is RecPayCourseData && !recCourseDataList.isEmpty()) {
                val extra = RecListTitle("")
                list.add(extra)
            }
            val evTimeStamp = System.currentTimeMillis()
            for (recCourseData in recCourseDataList) {
                // list.size before the add is the index the course will take, as in
                // buildHomeItems.
                recCourseData.indexInAdapter = list.size
                recCourseData.setEVRefreshTime(evTimeStamp)
                list.add(recCourseData)
            }
            setMPosition()
            adapter?.notifyDataSetChanged()
            // Uses this page's timestamp for any ad inserted now, not mRefreshTime.
            insertAdItemsAfterAd(evTimeStamp)
        }
        // An empty or null cursor means there are no more pages, so the footer is reset instead of
        // enabling load more.
        statusText = if (cursor == null) "" else cursor
        if (TextUtils.isEmpty(statusText)) {
            refreshView!!.resetFooter()
        } else {
            refreshView!!.enableLoadMore()
        }
    }

    /**
     * Code -1 shows a fixed string resource; any other code shows the message from the error.
     */
    override fun onRecCoursesError(errorCode: Int?, error: String?) {
        refreshView?.onRefreshComplete()
        refreshView?.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        if (errorCode == -1) {
            ToastUtil.showShortToast(R.string.no_data_try_later)
        } else {
            ToastUtil.showShortToast(error)
        }
    }

    /**
     * 只给广告打标签，不添加onView
     */
    private fun setAdPosition() {
        // Same scan as insertAdItemsAfterAd: clear every ad flag, find the first RecListData, then
        // flag the items at 3, 9 and 15 past it, without inserting anything.
        UiLog.logInfo(TAG, "setAdPosition")
        try {
            val oldList = dataList
            if (oldList == null) {
                return
            }
            if (oldList.isEmpty()) {
                return
            }
            val oldSize = oldList.size
            UiLog.logInfo(TAG, "setAdPosition: oldSize = $oldSize")
            if (oldSize <= 0) {
                return
            }
            var firstRecPosition = -1
            for (i in 0 until oldSize) {
                val old = oldList[i]
                if (old is RecListData) {
                    if (firstRecPosition == -1) {
                        firstRecPosition = i
                    }
                }
                clearAdPosition(old)
            }
            if (firstRecPosition > -1) {
                if (oldList.size > firstRecPosition + 3) {
                    markAdPosition(oldList[firstRecPosition + 3])
                }
                if (oldList.size > firstRecPosition + 9) {
                    markAdPosition(oldList[firstRecPosition + 9])
                }
                if (oldList.size > firstRecPosition + 15) {
                    markAdPosition(oldList[firstRecPosition + 15])
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Renumbers RecPayCourseData and RecListAdInfo entries by their current index and by the
     * offset from the first RecListData. A list without a RecListData is left unchanged.
     */
    private fun setMPosition() {
        UiLog.logInfo(TAG, "setMPosition")
        try {
            val oldList = dataList
            if (oldList == null) {
                return
            }
            if (oldList.isEmpty()) {
                return
            }
            val oldSize = oldList.size
            if (oldSize <= 0) {
                return
            }
            var firstRecPosition = -1
            for (i in 0 until oldSize) {
                val old = oldList[i]
                if (old is RecListData) {
                    // Stops at the first RecListData, unlike the scans in insertAdItemsAfterAd and
                    // setAdPosition, which go through every item to clear flags.
                    firstRecPosition = i
                    break
                }
            }
            if (firstRecPosition > -1) {
                for (i in 0 until oldSize) {
                    val old = oldList[i]
                    if (old is RecPayCourseData) {
                        old.indexInAdapter = i
                        old.mPosition = i - firstRecPosition
                    }
                    if (old is RecListAdInfo) {
                        old.indexInAdapter = i
                        old.mPosition = i - firstRecPosition
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Opens the list screen for the clicked section type: 10, 1 and 100 each open a different
     * activity, any other type does nothing. Only type 1 receives the galaxy bean with the current
     * page point.
     */
    fun onItemClick(type: Int, o: Any) {
        val bean = GalaxyBean.obtain()
        bean.column = "精品"
        bean.recPt = fragCurrentPt
        when (type) {
            10 -> PaySpecialListActivity.start(context)
            1 -> PayHotListActivity.start(context, bean)
            100 -> PayTeacherListActivity.start(context)
        }
    }

    /**
     * Handles clicks on single items. Types 10000, 1 and 100 run the item's action and report a
     * click event with a section label and layout letter; type 10 opens a special detail screen;
     * any other type is ignored.
     */
    fun onItemClickWithPosition(type: Int, o: Any, position: Int) {
        when (type) {
            10000 -> if (o is IActionBean) {
                val actionBean = o
                val bean = GalaxyBean.obtain()
                bean.column = "精品"
                actionBean.setBeanOuterGalaxy(bean)
                VActionManager.performAction(activity, actionBean)
                // Hot courses report their own mPosition and their own refresh time, so a course
                // from a later page is tied to that page's timestamp.
                if (o is RecPayCourseData) {
                    GalaxyReporter.reportRcc(
                        buildRccBeanWithTime(
                            o.id.toString(),
                            "热度课程",
                            "D",
                            o.mPosition,
                            o.type,
                            o.getEVRefreshTime()
                        )
                    )
                }
            }
            1 -> if (o is IActionBean) {
                val actionBean = o
                val bean = GalaxyBean.obtain()
                bean.column = "精品"
                actionBean.setBeanOuterGalaxy(bean)
                VActionManager.performAction(activity, actionBean)
                if (o is CourseInfoBean) {
                    GalaxyReporter.reportRcc(
                        buildRccBean(
                            o.id.toString(),
                            "热门榜单",
                            "H",
                            position,
                            o.type
                        )
                    )
                }
            }
            10 -> if (o is SpecialBean.SpecialData) {
                val id = o.id
                if (id != null) {
                    // A null id opens nothing.
                    val specialId = id.toInt()
                    PaySpecialDtlActivity.start(context, specialId)
                }
            }
            100 -> if (o is IActionBean) {
                val actionBean = o
                val bean = GalaxyBean.obtain()
                bean.column = "精品"
                actionBean.setBeanOuterGalaxy(bean)
                VActionManager.performAction(activity, actionBean)
                if (o is CourseInfoBean) {
                    GalaxyReporter.reportRcc(
                        buildRccBean(
                            o.id.toString(),
                            "名师专栏",
                            "S",
                            position,
                            o.type
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds a click event whose rid is the fragment-wide mRefreshTime; the other fixed fields
     * match the exposure events built below.
     */
    private fun buildRccBean(
        rId: String?,
        pm: String?,
        layoutType: String?,
        offset: Int,
        type: Int
    ): RCCBean {
        val rcc = RCCBean()
        rcc.id = rId
        rcc.offset = offset.toString()
        rcc.rid = mRefreshTime.toString()
        rcc.type = type.toString()
        rcc.pay_type = "payed"
        rcc.layout_type = layoutType
        rcc._pk = ""
        rcc._pt = "首页"
        rcc._pm = pm
        rcc.column = "精品"
        return rcc
    }

    /**
     * Same as buildRccBean, except that rid comes from the caller, so each item reports the
     * timestamp of the load that produced it.
     */
    private fun buildRccBeanWithTime(
        rId: String?,
        pm: String?,
        layoutType: String?,
        offset: Int,
        type: Int,
        rid: Long
    ): RCCBean {
        val rcc = RCCBean()
        rcc.id = rId
        rcc.offset = offset.toString()
        rcc.rid = rid.toString()
        rcc.type = type.toString()
        rcc.pay_type = "payed"
        rcc.layout_type = layoutType
        rcc._pk = ""
        rcc._pt = "首页"
        rcc._pm = pm
        rcc.column = "精品"
        return rcc
    }

    /**
     * Opens the two duration buckets in EvDuManager; reportRankAndTeacher reads and closes them.
     */
    private fun registerRankAndTeacher() {
        EvDuManager.getInstance().registerKey(KEY_RANK)
        EvDuManager.getInstance().registerKey(KEY_TEACHER)
    }

    /**
     * Looks up the bean behind the attached child by its layout position and ignores positions
     * outside the current list. Trackable beans get a begin time, and ad slots get an area
     * tracker.
     */
    private fun reportViewAttached(child: View?) {
        val params = child?.layoutParams
        if (params is RecyclerView.LayoutParams) {
            val layoutPosition = params.viewLayoutPosition
            val oldList = dataList
            if (oldList == null || layoutPosition < 0 || layoutPosition >= oldList.size) {
                return
            }
            val old = oldList[layoutPosition]
            if (old is EVTimeTracker) {
                old.setEVBeginTime(System.currentTimeMillis())
            }
            trackExposure(old, layoutPosition)
        }
    }

    /**
     * Reports each bucket only when it collected some offsets, stamping it with mRefreshTime. Both
     * keys are unregistered even when nothing was reported, so registerRankAndTeacher must run
     * before the next duration counts.
     */
    private fun reportRankAndTeacher() {
        val bean = EvDuManager.getInstance().getBean(KEY_RANK)
        if (bean != null && !TextUtils.isEmpty(bean.offsets)) {
            bean.id = mRefreshTime.toString()
            bean._pk = ""
            bean._pt = "首页"
            bean._pm = "热门榜单"
            bean.column = "精品"
            GalaxyReporter.reportEv(bean)
        }
        EvDuManager.getInstance().unregisterKey(KEY_RANK)
        val bean1 = EvDuManager.getInstance().getBean(KEY_TEACHER)
        if (bean1 != null && !TextUtils.isEmpty(bean1.offsets)) {
            bean1.id = mRefreshTime.toString()
            bean1._pk = ""
            bean1._pt = "首页"
            bean1._pm = "名师专栏"
            bean1.column = "精品"
            GalaxyReporter.reportEv(bean1)
        }
        EvDuManager.getInstance().unregisterKey(KEY_TEACHER)
    }

    /**
     * Emits one exposure event for the ad or hot course leaving the screen, using the ad-area
     * percent from collectAreaPercent. The begin time is reset to 0 so reportAllExposure does not
     * report it a second time.
     */
    private fun reportViewDetached(child: View?) {
        try {
            val params = child?.layoutParams
            if (params is RecyclerView.LayoutParams) {
                val layoutPosition = params.viewLayoutPosition
                val oldList = dataList
                if (oldList == null || layoutPosition < 0 || layoutPosition >= oldList.size) {
                    return
                }
                val `object` = oldList[layoutPosition]
                var evBean: EVBean? = null
                // Called for every detached item before the type checks, so any ad slot's tracking
                // view is stopped and removed even when no event is built.
                val percent = collectAreaPercent(`object`, layoutPosition)
                if (`object` is RecListAdInfo && `object`.mAdItemBean is AdItemBean) {
                    val adItemBean = `object`.mAdItemBean
                    // A begin time of 0 means the timer was never started or was already reported,
                    // so no event is built.
                    if (adItemBean != null && `object`.evBeginTime > 0L) {
                        evBean =
                            buildAdEvent(adItemBean, `object`.mPosition, `object`.evBeginTime)
                        `object`.evBeginTime = 0L
                    }
                } else if (`object` is RecPayCourseData) {
                    if (`object`.getEVBeginTime() > 0L) {
                        evBean = buildHotCourseEvent(`object`)
                        `object`.setEVBeginTime(0L)
                    }
                }
                if (evBean != null) {
                    evBean.exposurepercents = percent
                    EVManager.getInstance().addEvent(evBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts timers and ad-area tracking for every row now on screen, using the layout manager's
     * first and last visible positions.
     */
    fun reportVisibleItems() {
        try {
            val layoutManager = recyclerView!!.layoutManager as GridLayoutManager?
            if (layoutManager != null) {
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val oldList = dataList
                // On an empty list both positions are NO_POSITION (-1), so the loop runs once with
                // i = -1 and the bounds check skips it.
                if (oldList == null || firstVisible > lastVisible) {
                    return
                }
                for (i in firstVisible..lastVisible) {
                    val itemSize = oldList.size
                    if (i >= 0 && itemSize > i) {
                        val `object` = oldList[i]
                        if (`object` is EVTimeTracker) {
                            `object`.setEVBeginTime(System.currentTimeMillis())
                        }
                        trackExposure(`object`, i)
                    }
                    if (i == lastVisible) {
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes every running timer: items with a begin time above 0 produce an event, and all
     * trackers are then reset to 0. Finally the queue is sent.
     */
    private fun reportAllExposure() {
        val oldList = dataList
        if (oldList != null) {
            val oldSize = oldList.size
            for (i in 0 until oldSize) {
                val `object` = oldList[i]
                var evBean: EVBean? = null
                val percent = collectAreaPercent(`object`, i)
                if (`object` is EVTimeTracker) {
                    if (`object`.getEVBeginTime() > 0L) {
                        if (`object` is RecListAdInfo && `object`.mAdItemBean is AdItemBean) {
                            val adItemBean = `object`.mAdItemBean
                            if (adItemBean != null) {
                                evBean =
                                    buildAdEvent(adItemBean, `object`.mPosition, `object`.evBeginTime)
                            }
                        } else if (`object` is RecPayCourseData) {
                            evBean = buildHotCourseEvent(`object`)
                        }
                        if (evBean != null) {
                            evBean.exposurepercents = percent
                            EVManager.getInstance().addEvent(evBean)
                        }
                    }
                    // The reset runs for every tracker, including ones that produced no event, so
                    // no timer stays open after the fragment is hidden.
                    `object`.setEVBeginTime(0L)
                }
            }
        }
        EVManager.getInstance().sendToGalaxy()
    }

    /**
     * Only items flagged as ad positions and shown in a CourseHolder or AdHolder are tracked. An
     * AreaAdView already in the item view is reused; otherwise a new one is added, and tracking is
     * reset and started.
     */
    private fun trackExposure(`object`: Any?, layoutPosition: Int) {
        try {
            if (`object` is AdPositionable && (`object` as AdPositionable).isAdPosition) {
                val vh = recyclerView!!.findViewHolderForLayoutPosition(layoutPosition)
                if (vh != null && (vh is PayHomeAdapter.CourseHolder || vh is PayHomeAdapter.AdHolder)) {
                    var adView: View? = vh.itemView.findViewById<View>(R.id.area_ad_view)
                    val itemView = vh.itemView
                    if (itemView is ViewGroup) {
                        if (adView == null) {
                            adView = AreaAdView(context)
                            itemView.addView(adView)
                        }
                        (adView as AreaAdView).reset()
                        adView.startTrack()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "0.0" for any item that is not a flagged ad slot, or whose holder or area view is
     * missing. Otherwise it reads the percent, stops tracking and removes the area view, so the
     * next attach adds a fresh one.
     */
    private fun collectAreaPercent(`object`: Any?, layoutPosition: Int): String {
        var percent = "0.0"
        try {
            if (`object` is AdPositionable && (`object` as AdPositionable).isAdPosition) {
                val vh = recyclerView!!.findViewHolderForLayoutPosition(layoutPosition)
                if (vh != null && (vh is PayHomeAdapter.CourseHolder || vh is PayHomeAdapter.AdHolder)) {
                    val adView: View? =
                        vh.itemView.findViewById<View>(R.id.area_ad_view)
                    if (adView is AreaAdView) {
                        percent = adView.getAreaPercent()
                        adView.stopTrack()
                        val itemView = vh.itemView
                        if (itemView is ViewGroup) {
                            itemView.removeView(adView)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return percent
    }

    /**
     * Undoes the setup in reverse order: EventBus registration, ad loader, any pending refresh
     * post, and both presenters, whose fields are cleared after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        destroyAd()
        removeRefreshCallback()
        if (homePresenter != null) {
            homePresenter!!.destroy()
            homePresenter = null
        }
        if (recCoursePresenter != null) {
            recCoursePresenter!!.destroy()
            recCoursePresenter = null
        }
    }

    /**
     * Builds one exposure event for a hot course. The duration is the time since its begin time,
     * and the event id is the refresh time stamped on the item. A null item gives an event with
     * only the fixed fields.
     */
    private fun buildHotCourseEvent(data: RecPayCourseData?): EVBean {
        val bean = EVBean()
        bean._pk = ""
        bean._pt = "首页"
        bean._pm = "热度课程"
        bean.column = "精品"
        bean.pay_types = GalaxyViewState.TYPE_PAYED
        bean.layout_types = GalaxyViewState.LAYOUT_D
        if (data != null) {
            bean.offsets = data.mPosition.toString()
            bean.ids = data.id.toString()
            bean.types = data.type.toString()
            bean.dus = (System.currentTimeMillis() - data.getEVBeginTime()).toString()
            bean.id = data.getEVRefreshTime().toString()
        }
        return bean
    }

    /**
     * Builds an exposure event for an ad. The id comes from the ad's own refresh time, set when it
     * was inserted, and the offset is the mPosition of its list slot.
     */
    private fun buildAdEvent(bean: AdItemBean, position: Int, beginTime: Long): EVBean {
        val eventBean = EVBean()
        eventBean.id = bean.refreshTime.toString()
        eventBean._pk = ""
        eventBean._pt = "首页"
        eventBean._pm = "热度课程"
        eventBean.column = "精品"
        eventBean.ids = bean.adId
        eventBean.types = bean.adType.toString()
        eventBean.offsets = position.toString()
        eventBean.pay_types = GalaxyViewState.TYPE_PAYED
        eventBean.layout_types = GalaxyViewState.LAYOUT_D
        eventBean.dus = (System.currentTimeMillis() - beginTime).toString()
        return eventBean
    }

    /**
     * Attached in bindViews to the app bar; both state branches are empty, so collapsing or
     * expanding has no effect here.
     */
    class AppBarCollapseListener : AppBarStateListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateListener.State, verticalOffset: Int) {
            if (state === AppBarStateListener.State.EXPANDED) {
            } else if (state === AppBarStateListener.State.COLLAPSED) {
            }
        }
    }

    /**
     * A single object shared by all instances; it holds no fragment reference. It reports an entry
     * event and then opens the default pay web page.
     */
    private object FreeLessonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val bean = ENTRYXBean()
            bean.tag = "免费送课"
            bean._pm = "资源位"
            bean._pt = "精品页"
            GalaxyReporter.reportEntryx(bean)
            PayWebLauncher.openDefaultPage()
        }
    }

    /**
     * The two keys are used only to name the duration buckets in EvDuManager.
     */
    companion object {
        private const val TAG = "HmTabPayFragmentKt"
        private const val KEY_RANK = "HmTabPayFragmentKt_RANK"
        private const val KEY_TEACHER = "HmTabPayFragmentKt_TEACHER"
    }
}
