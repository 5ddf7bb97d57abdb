/*
 * Shows search results for one keyword as a swipeable set of six tabs (all, pay, video, audio,
 * menu, subscribe) and passes new searches to the child pages by posting SearchRefreshEvent on
 * EventBus. Child pages report clicks through resultCallback, which opens the target screen with a
 * GalaxyBean whose column is the current tab title, then calls loadSearchPage. The reply to that
 * load reaches categoryListener, which fills the filter panel only when the page on screen matches
 * the reply's type. tabStartTime and pageStartTime hold stay-time starts; each report sends only
 * while its start is nonzero and then resets it to 0, so a stay is sent once. initViews must run
 * before setupTabs, because the adapter it creates is what setupTabs notifies.
 */
package com.netease.vopen.feature.search

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.netease.vopen.R
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.event.CommonEvent
import com.netease.vopen.feature.BrowserActivity
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.newplan.beans.JoinPlanBean
import com.netease.vopen.feature.newplan.event.PlanEvent
import com.netease.vopen.feature.newplan.presenter.JoinPlanProcedurePresenter
import com.netease.vopen.feature.newplan.ui.activity.FormulatePlanActivity
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchCategoryListBean
import com.netease.vopen.feature.search.beans.SearchResultAllBeanNew
import com.netease.vopen.feature.search.beans.SearchResultAudioBean
import com.netease.vopen.feature.search.beans.SearchResultMenuBean
import com.netease.vopen.feature.search.beans.SearchResultOrganizationBean
import com.netease.vopen.feature.search.beans.SearchResultPayBean
import com.netease.vopen.feature.search.beans.SearchResultSonBean
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean
import com.netease.vopen.feature.search.beans.SearchResultUserBean
import com.netease.vopen.feature.search.beans.SearchResultVideoBean
import com.netease.vopen.feature.search.frag.AllResultFragmentNew
import com.netease.vopen.feature.search.frag.AudioResultFragment
import com.netease.vopen.feature.search.frag.BaseCategoryFragment
import com.netease.vopen.feature.search.frag.MenuResultFragment
import com.netease.vopen.feature.search.frag.PayResultFragment
import com.netease.vopen.feature.search.frag.SubscribeResultFragment
import com.netease.vopen.feature.search.frag.UserResultFragment
import com.netease.vopen.feature.search.frag.VideoResultFragment
import com.netease.vopen.feature.search.listener.CategoryListener
import com.netease.vopen.feature.search.presenter.SearchCallback
import com.netease.vopen.feature.search.presenter.SearchHotKeyLoader
import com.netease.vopen.feature.search.widget.SearchCategoryPanelVH
import com.netease.vopen.feature.search.widget.SearchResultXTabLayout
import com.netease.vopen.feature.audio.vopenfm.widget.FMXTabLayout
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity
import com.netease.vopen.feature.timeline.presenter.UserCarePresenter
import com.netease.vopen.feature.video.free.VActionManager
import com.netease.vopen.net.GsonHolder
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean
import com.netease.vopen.util.subscribe.SubscribeManager2
import de.greenrobot.event.EventBus

/**
 * The host activity calls performSearch and searchWithLabel. Child pages call getResultCallback,
 * and the page-stay report fires from onDestroy or from a CommonEvent.
 */
class SearchResultFragment : BaseFragment() {

    /**
     * Inflated once and cached, so the pager, tabs and filter state survive later onCreateView
     * calls.
     */
    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: TabPagerAdapter? = null
    private var tabLayout: SearchResultXTabLayout? = null

    private var filterView: TextView? = null
    private var categoryPanel: SearchCategoryPanelVH? = null

    /**
     * Created lazily by getCategoryPresenter. It is set back to null in onDestroy after being
     * released.
     */
    private var categoryPresenter: SearchHotKeyLoader? = null

    /**
     * A TabInfo.fragmentType value, not a pager index. A value of 0 keeps the first tab, and
     * selectInitialTab clears it after its one use.
     */
    private var initialTabId: Int = 0
    /**
     * Timestamp of the last tap on the filter button. checkRapidClick reads it and rewrites it on
     * every tap.
     */
    private var lastFilterTime: Long = 0

    private var planPresenter: JoinPlanProcedurePresenter? = null

    /**
     * Start of the current tab's stay. A value of 0 means the stay was already reported, and
     * onTabSelected sets it again.
     */
    private var tabStartTime: Long = 0L
    /**
     * Start of the whole page's stay. A value of 0 means it was already reported, and onResume
     * restarts it only in that case.
     */
    private var pageStartTime: Long = 0L

    /**
     * Runs whenever arguments are assigned, including inside newInstance, so initialTabId is known
     * before onCreateView builds the tabs. A null bundle or a missing key gives 0.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        initialTabId = args?.getInt(KEY_RESULT_TAB_ID, 0) ?: 0
    }

    companion object {
        private const val KEY_RESULT_TAB_ID = "resultTabId"

        /**
         * tabId is matched against fragmentType, not the tab position. For example, newInstance(4)
         * opens the audio tab, which sits at index 3 in setupTabs.
         */
        fun newInstance(tabId: Int): SearchResultFragment {
            val args = Bundle()
            args.putInt(KEY_RESULT_TAB_ID, tabId)
            val fragment = SearchResultFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both timers start at creation. The EventBus registration is undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabStartTime = System.currentTimeMillis()
        pageStartTime = System.currentTimeMillis()
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Builds the view only on the first call. Inflation, views, tab list, tab listeners and
        // initial tab selection run in that order, because each step uses what the previous one
        // set up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_search_result, container, false)
            initViews(rootView!!)
            setupTabs()
            setupTabLayout()
            selectInitialTab()
        }
        if (rootView == null) {
            return rootView
        }
        // The cached view may still be attached to its previous container. Detaching it lets the
        // framework add it again without Android's "child already has a parent" error.
        if (rootView!!.parent != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // If pageStartTime is still running, the stay keeps counting from creation. It restarts
        // here only after onDestroy or a code-100 CommonEvent has reported and cleared it.
        if (pageStartTime == 0L) {
            pageStartTime = System.currentTimeMillis()
        }
    }

    private fun initViews(view: View) {
        // When not attached to an activity, the pager, tab layout and filter views stay unset.
        if (activity == null) {
            return
        }
        viewPager = view.findViewById<View>(R.id.search_result_view_pager) as ViewPager?
        tabLayout = view.findViewById<View>(R.id.search_result_tab_view) as SearchResultXTabLayout?

        val fragmentManager = activity!!.supportFragmentManager
        // The adapter starts over the still-empty allTabs list. setupTabs fills the list
        // afterwards and notifies the adapter.
        pagerAdapter = TabPagerAdapter(fragmentManager)
        viewPager?.setAdapter(pagerAdapter)
        // Tab titles come from TabPagerAdapter.getPageTitle, so they follow allTabs order.
        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) = Unit

            override fun onPageSelected(position: Int) = Unit

            // Together with the tab-click callback in setupTabLayout, this decides how a tab
            // switch is labelled. Dragging writes true, a tab click writes false, and
            // onTabUnselected reports whichever value was written last.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    sideSlip = true // 只要页面动了就是滑动切换
                }
            }
        })
        initFilterButton(view)
    }

    /**
     * The order of additions is the pager order: all, pay, video, audio, menu, subscribe. Paging
     * uses only fragmentType, for page creation in getItem and page identity in getItemId. No tab
     * is added for type 6, although getItem can build that page.
     */
    private fun setupTabs() {
        // Clearing first keeps a repeated call from doubling the tabs.
        allTabs.clear()
        allTabs.add(
            TabInfo(
                0,
                0,
                getString(R.string.search_result_tab_all)
            )
        )
        allTabs.add(
            TabInfo(
                5,
                2,
                getString(R.string.search_result_tab_pay)
            )
        )
        allTabs.add(
            TabInfo(
                1,
                1,
                getString(R.string.search_result_tab_video)
            )
        )
        allTabs.add(
            TabInfo(
                3,
                4,
                getString(R.string.search_result_tab_audio)
            )
        )
        allTabs.add(
            TabInfo(
                2,
                3,
                getString(R.string.search_result_tab_menu)
            )
        )
        allTabs.add(
            TabInfo(
                4,
                5,
                getString(R.string.search_result_tab_subscribe)
            )
        )
        // Without this notify, the pager would still show the zero pages it had when the adapter
        // was attached.
        pagerAdapter?.notifyDataSetChanged()
    }

    private fun setupTabLayout() {
        tabLayout?.setOnTabCallback(object : FMXTabLayout.OnTabCallback {
            // Marks the coming switch as a click, so the unselect report says "click" instead of
            // "sideslip".
            override fun onTab(tab: FMXTabLayout.Tab?) {
                sideSlip = false // 点击切换
            }
        })
        tabLayout?.addOnTabSelectedListener(object : FMXTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: FMXTabLayout.Tab?) {
                UiLog.logInfo("SearchResultFragment", "onTabSelected： text = ${tab?.text}")
                // Starts timing the newly selected tab. The stay of the tab being left is reported
                // and cleared in onTabUnselected.
                tabStartTime = System.currentTimeMillis()
            }

            override fun onTabUnselected(tab: FMXTabLayout.Tab?) {
                UiLog.logInfo("SearchResultFragment", "onTabUnselected： text = ${tab?.text}")
                if (tab != null && tab.text != null) {
                    UiLog.logInfo("SearchResultFragment", "mIsSideSlipOrClick：$sideSlip")
                    // Reports the stay on the tab being left, using its title as both column and
                    // tag. Tabs with a null title are not reported.
                    reportSubPageStay(tab.text!!.toString(), if (sideSlip) "sideslip" else "click")
                }
            }

            override fun onTabReselected(tab: FMXTabLayout.Tab?) = Unit
        })
    }

    private fun selectInitialTab() {
        // Only positive ids are looked up, because fragmentType 0 is the all tab, which is already
        // at index 0.
        if (initialTabId > 0) {
            var tabId = 0
            for (tabInfo in allTabs) {
                if (tabInfo.fragmentType == initialTabId) {
                    tabId = allTabs.indexOf(tabInfo)
                    break
                }
            }
            // A result of 0 means no tab matched, or the match is the first tab, so the pager
            // stays where it is. The jump to any other tab is made without animation.
            if (tabId > 0) {
                viewPager?.setCurrentItem(tabId, false)
            }
            initialTabId = 0
        }
    }

    /**
     * The last keyword passed to performSearch. getItem uses it to create child pages, getKeyword
     * returns it, and searchWithLabel reuses it with a label.
     */
    private var keyWords: String = ""
    public fun performSearch(keyWords: String) {
        this.keyWords = keyWords
        // An empty label marks a search with no label filter.
        postRefreshEvent(keyWords, "")
    }

    public fun searchWithLabel(label: String) {
        postRefreshEvent(this.keyWords, label)
    }

    /**
     * Does nothing before the view exists. fragmentName is the simple class name of the page on
     * screen, for example "VideoResultFragment", so receivers can tell which page the refresh is
     * aimed at. It stays empty when no page has been shown yet.
     */
    fun postRefreshEvent(keyWords: String, label: String) {
        if (null == rootView) return
        var fragmentName = ""
        pagerAdapter?.currentFragment?.let {
            if (it is AllResultFragmentNew) {
                fragmentName = AllResultFragmentNew::class.java.simpleName
            } else if (it is VideoResultFragment) {
                fragmentName = VideoResultFragment::class.java.simpleName
            } else if (it is PayResultFragment) {
                fragmentName = PayResultFragment::class.java.simpleName
            } else if (it is MenuResultFragment) {
                fragmentName = MenuResultFragment::class.java.simpleName
            } else if (it is AudioResultFragment) {
                fragmentName = AudioResultFragment::class.java.simpleName
            } else if (it is SubscribeResultFragment) {
                fragmentName = SubscribeResultFragment::class.java.simpleName
            } else if (it is UserResultFragment) {
                fragmentName = UserResultFragment::class.java.simpleName
            }
        }
        EventBus.getDefault().post(SearchRefreshEvent(keyWords, label, fragmentName))
    }

    /**
     * Payload posted on the default EventBus for the child result pages.
     */
    class SearchRefreshEvent(val keyWords: String, val label: String, val refreshFragmentName: String)

    /**
     * Starts as true, so a switch with no click or drag recorded is reported as "sideslip".
     */
    private var sideSlip = true;//用于切换tab是用统计埋点
    /**
     * tabId is stored but never read in this class. fragmentType selects the page class and the
     * adapter item id, and title is the tab label.
     */
    class TabInfo(val tabId: Int, val fragmentType: Int, val title: String) {}

    /**
     * Shared by the adapter: a position in this list is a pager position.
     */
    private val allTabs = mutableListOf<TabInfo>()

    /**
     * Returns true when the tap comes 1000 ms or less after the previous one. The stamp is updated
     * on every tap, so steady tapping stays blocked. For taps at 0 ms (elapsed since the initial 0
     * stamp is large), 800, 1700 and 2800 ms, the first passes, the next two are blocked (gaps of
     * 800 and 900 ms), and the last passes (gap of 1100 ms).
     */
    private fun checkRapidClick(): Boolean {
        if ((System.currentTimeMillis() - lastFilterTime) > 1000) {
            lastFilterTime = System.currentTimeMillis()
            return false
        } else {
            lastFilterTime = System.currentTimeMillis()
            return true
        }
    }

    /**
     * The panel and the button stay hidden until applyCategories receives categories and shows the
     * button.
     */
    private fun initFilterButton(view: View) {
        categoryPanel =
            view.findViewById<View>(R.id.search_result_category) as SearchCategoryPanelVH?
        categoryPanel?.visibility = View.GONE

        filterView = view.findViewById<View>(R.id.search_result_filter) as TextView?
        filterView?.visibility = View.GONE
        filterView?.isSelected = false
        filterView?.setOnClickListener(View.OnClickListener { v ->
            if (checkRapidClick()) {
                return@OnClickListener
            }
            // The button's selected state mirrors whether the panel is expanded. Each tap flips
            // it, swaps the arrow icon between down and up, and collapses or expands the panel to
            // match.
            if (v.isSelected) {
                v.isSelected = false
                val drawable =
                    context!!.resources.getDrawable(R.drawable.icon_search_filter_arrow_down)
                (v as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                categoryPanel?.setExpanded(false)
            } else {
                v.isSelected = true
                val drawable =
                    context!!.resources.getDrawable(R.drawable.icon_search_filter_arrow_up)
                (v as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                categoryPanel?.setExpanded(true)
            }
        })
    }

    public fun resetCategoryPanel() {
        val panel = categoryPanel
    }

    /**
     * Builds the loader on first use, bound to categoryListener. After onDestroy clears it, the
     * next call creates a new one.
     */
    private fun getCategoryPresenter(): SearchHotKeyLoader {
        if (categoryPresenter == null) {
            categoryPresenter = SearchHotKeyLoader(categoryListener)
        }
        return categoryPresenter as SearchHotKeyLoader
    }

    private val categoryListener: SearchCallback = object : SearchCallback {
        override fun onCategoriesLoaded(categoryListBeans: List<SearchCategoryListBean>, type: Int?) {
            super.onCategoriesLoaded(categoryListBeans, type)
            // The reply's type decides which page class may receive the categories. They are
            // applied only if the page on screen is that class, so a reply for a page the user
            // already left is dropped. Types 1, 2, 3 and 4 map to the video, pay, menu and audio
            // pages. A null or any other type changes nothing.
            when (type) {
                1 -> {
                    // 当前是视频的频道页
                    pagerAdapter?.currentFragment?.let {
                        if (it is VideoResultFragment) {
                            UiLog.logDebug("SearchResultFragment", "currentIsVideo")
                            applyCategories(it, categoryListBeans)
                        }
                    }
                }
                2 -> {
                    // 当前是课程的频道页
                    pagerAdapter?.currentFragment?.let {
                        if (it is PayResultFragment) {
                            UiLog.logDebug("SearchResultFragment", "currentIsPay")
                            applyCategories(it, categoryListBeans)
                        }
                    }
                }
                3 -> {
                    // 当前是榜单的频道页
                    pagerAdapter?.currentFragment?.let {
                        if (it is MenuResultFragment) {
                            UiLog.logDebug("SearchResultFragment", "currentIsMenu")
                            applyCategories(it, categoryListBeans)
                        }
                    }
                }
                4 -> {
                    // 当前是声音的频道页
                    pagerAdapter?.currentFragment?.let {
                        if (it is AudioResultFragment) {
                            UiLog.logDebug("SearchResultFragment", "currentIsAudio")
                            applyCategories(it, categoryListBeans)
                        }
                    }
                }
            }
        }

        // Hides the filter button. If the panel is showing, setting the button selected and then
        // clicking it runs the collapse branch of the click listener, which also resets the arrow.
        // Otherwise only the selected state and the down arrow are reset.
        override fun onLoadFailed(code: Int, msg: String?) {
            super.onLoadFailed(code, msg)
            filterView?.visibility = View.GONE
            categoryPanel?.run {
                if (visibility == View.VISIBLE) {
                    filterView?.isSelected = true
                    filterView?.performClick()
                } else {
                    filterView?.isSelected = false
                    val drawable = this@SearchResultFragment.context!!.resources.getDrawable(R.drawable.icon_search_filter_arrow_down)
                    filterView?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
            }
        }
    }

    /**
     * Shows the filter button and loads the category lists into the panel. It then hands the panel
     * the page's current selection and a listener that writes every change back into the page and
     * refreshes it.
     */
    private fun applyCategories(fragment: BaseCategoryFragment<*>, list: List<SearchCategoryListBean>) {
        // Preselects the first item of every category list
        fun collectCategoryKeys(categoryListBeansParams: List<SearchCategoryListBean>, categoryFragment: BaseCategoryFragment<*>) {
            categoryListBeansParams.forEach { categoryListBean ->
                val key = categoryListBean.key
                // Every category key gets its own set. A list with no items, or whose first item
                // has a null categoryKey, still gets an entry, with an empty set. For example, a
                // list keyed "sort" with items a and b gives sort → {a}.
                val set = HashSet<String>()
                val items = categoryListBean.items
                if (!items.isNullOrEmpty()) {
                    val categoryKey = items[0].categoryKey
                    categoryKey?.let {
                        set.add(it)
                    }
                }
                categoryFragment.putSelectedKeys(key, set)
            }
        }

        filterView?.visibility = View.VISIBLE
        categoryPanel?.setCategories(list)
        val selectedKeys: Map<String, Set<String>> = fragment.sendEvBeanList()
        // Defaults are applied only when the page has no selection yet, so choices made before a
        // reload are kept.
        if (selectedKeys.isEmpty()) {
            collectCategoryKeys(list, fragment)
        }
        categoryPanel?.setSelectedKeys(selectedKeys, object : CategoryListener {
            override fun onCategoryChanged(categoryListKey: String, selectedKeysSet: Set<String>) {
                fragment.putSelectedKeys(categoryListKey, selectedKeysSet)
                fragment.refreshSelection()
            }
        })
    }

    /**
     * A single instance shared with all child pages. Most handlers open a screen and then pass an
     * id and a type to loadSearchPage. Exceptions are caught and printed, so a malformed item does
     * not crash the fragment.
     */
    private val resultCallback: SearchResultCallback = object : SearchResultCallback {

        override fun getKeyword(): String {
            return keyWords
        }

        // One follow presenter for this fragment's lifetime. getTimelineCallback exposes it, and
        // onDestroy releases it.
        private val carePresenter = UserCarePresenter(
            UserCarePresenter.DefaultUserCareListener()
        )

        override fun onVideoClick(item: SearchResultVideoBean?) {
            super.onVideoClick(item)
            if (item != null) {
                try {
                    val gb = GalaxyBean()
                    // The column is the title of the visible tab, so analytics record which tab
                    // the click came from.
                    gb.setColumn("" + getCurrentTabTitle())
                    gb.setPm("")
                    item.setBeanOuterGalaxyKt(gb)
                    VActionManager.performAction(activity, item.getActionBean())
                    // Type 1 loads with the item's pid and type 2 with its content id. Any other
                    // type opens the item without a load.
                    when (item.getTypeKt()) {
                        1 -> {
                            loadSearchPage(item.getPidKt(), item.type)
                        }
                        2 -> {
                            loadSearchPage(item.getContentIdKt(), item.type)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onAudioClick(item: SearchResultAudioBean?) {
            super.onAudioClick(item)
            if (item != null) {
                try {
                    val gb = GalaxyBean()
                    gb.setColumn("" + getCurrentTabTitle())
                    gb.setPm("")
                    item.setBeanOuterGalaxyKt(gb)
                    VActionManager.performAction(activity, item.getActionBean())
                    // The audio types 13 and 6 use pid and content id, in the same pattern as
                    // video.
                    when (item.getTypeKt()) {
                        13 -> {
                            loadSearchPage(item.getPidKt(), item.type)
                        }
                        6 -> {
                            loadSearchPage(item.getContentIdKt(), item.type)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onPayClick(item: SearchResultPayBean?) {
            super.onPayClick(item)
            if (item != null) {
                // Unlike the video handler, opening the item happens outside the try, so only the
                // load call is guarded.
                var actionBean = item.getActionBean()
                val gb = GalaxyBean()
                gb.setPt("")
                gb.column = "" + getCurrentTabTitle()
                gb.setPm("")
                actionBean.beanOuterGalaxy = gb
                VActionManager.performAction(activity, actionBean)
                try {
                    loadSearchPage(item.getContentIdKt(), item.type)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onMenuClick(item: SearchResultMenuBean?) {
            super.onMenuClick(item)
            if (item != null) {
                var actionBean = item.getActionBean()
                // Menu items get a new GalaxyBean carrying only the column.
                actionBean?.beanOuterGalaxy = GalaxyBean()
                actionBean?.beanOuterGalaxy?.column = "" + getCurrentTabTitle()
                VActionManager.performAction(activity, actionBean)
                try {
                    loadSearchPage(item.getContentIdKt(), item.type)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onTagClick(tag: String?, type: String?) {
            super.onTagClick(tag, type)
            if (tag == null) {
                return
            }
            //打开关键词订阅页
            var gb = GalaxyBean().setColumn("" + getCurrentTabTitle())
                .setRecPt("")
            SubscribeDetailActivity.start(
                activity,
                tag.toString(),
                gb
            )
            if (type != null) {
                try {
                    loadSearchPage(tag, type.toInt())
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onSubscribeClick(item: SearchResultSubscribeBean?, position: Int) {
            super.onSubscribeClick(item, position)
            if (item != null && item.subscribeId != null) {
                // Any nonzero subscribeStatus is treated as subscribed and leads to unsubscribe.
                // Zero leads to subscribe. Each branch reports follow or unfollow with the current
                // tab as column.
                if (item.subscribeStatus != 0) {
                    //从已订阅变为未订阅
                    SubscribeManager2.unsubscribe(item.subscribeId.toString(), item.subscribeName)
                    // 取消订阅上报
                    reportFollow(item.subscribeId.toString(), "unfollow")
                } else {
                    val titleRegex = Regex("")
                    val title = item.subscribeName?.replace(titleRegex, "")
                        ?.replace(Regex(""), "")
                    SubscribeManager2.subscribe(item.subscribeId.toString(), title, activity, true)
                    reportFollow(item.subscribeId.toString(), "follow")
                }
                try {
                    // A null type skips the load. A non-numeric type fails in toInt and is caught.
                    item.type?.let {
                        loadSearchPage(item.subscribeId.toString(), it.toInt())
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onLogEvent(url: String?, type: String?) {
            super.onLogEvent(url, type)
            if (url == null) {
                return
            }
            // Opens the URL in BrowserActivity. The load afterwards follows the same string-to-Int
            // rule as onTagClick.
            var gb = GalaxyBean().setColumn("" + getCurrentTabTitle())
                .setRecPt("")
            BrowserActivity.start(
                activity,
                url,
                gb
            )
            if (type != null) {
                try {
                    loadSearchPage(url, type.toInt())
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onSearchAction(keyword: String?, status: Int?, type: String?) {
            super.onSearchAction(keyword, status, type)
            // The GalaxyBean also carries the raw type string. The keyword is what BrowserActivity
            // receives, and status, when present, is passed directly as the load type.
            var gb = GalaxyBean()
                .setColumn("" + getCurrentTabTitle())
                .setRecPt("")
                .setPm("")
                .setType(type)
            BrowserActivity.start(
                activity,
                keyword,
                gb
            )
            if (status != null) {
                try {
                    loadSearchPage(keyword, status)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Always returns the same presenter, so onUserItemClick and onDestroy act on one instance.
        override fun getTimelineCallback(): UserCarePresenter {
            return carePresenter
        }

        // Opens the user's home page, then loads with the user id and userType.
        override fun onUserClick(user: SearchResultUserBean?) {
            super.onUserClick(user)
            if (user != null) {
                var uid = user.userId
                IntentLauncher.startUserHomePage(
                    activity,
                    uid,
                    null
                )
                try {
                    loadSearchPage(uid, user.userType)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onUserItemClick(item: SearchResultUserBean?, position: Int) {
            super.onUserItemClick(item, position)
            if (item != null) {
                // When logged in, toggles the follow state using the item's relation, with a null
                // relation treated as 0. Otherwise opens login from the application context,
                // because no activity context is needed to start it.
                if (LoginHelper.isLoggedIn()) {
                    getTimelineCallback().changeCare(item.relation ?: 0, item.userId);
                } else {
                    LoginActivity.startActivity(VopenApplicationLike.context())
                }
            }
        }

        override fun onSonClick(item: SearchResultSonBean?, parent: Any?, position: Int, listPt: String?) {
            super.onSonClick(item, parent, position, listPt)
            if (item != null) {
                try {
                    // sortKey comes from the parent: a menu's key, a subscription's id, or "" for
                    // any other parent. It is recorded as the bean's pk.
                    var sortKey: String? = ""
                    if (parent is SearchResultMenuBean) {
                        sortKey = parent.key
                    } else if (parent is SearchResultSubscribeBean) {
                        sortKey = parent.subscribeId?.toString()
                    }
                    val gb = GalaxyBean()
                    gb.setColumn("" + getCurrentTabTitle())
                    gb.setPm("")
                    gb.setPk(sortKey)
                    item.setBeanOuterGalaxyKt(gb)
                    VActionManager.performAction(activity, item.getActionBean())
                    // Uses the same id choice as the video and audio handlers (pid for types 1 and
                    // 13, content id for types 2 and 6). The load type is the item's
                    // clientCommonType.
                    when (item.getTypeKt()) {
                        1 -> {
                            loadSearchPage(item.getPidKt(), item.clientCommonType)
                        }
                        2 -> {
                            loadSearchPage(item.getContentIdKt(), item.clientCommonType)
                        }
                        13 -> {
                            loadSearchPage(item.getPidKt(), item.clientCommonType)
                        }
                        6 -> {
                            loadSearchPage(item.getContentIdKt(), item.clientCommonType)
                        }
                    }
                    if (SearchResultAllBeanNew.isPayType(item.getTypeKt())) {
                        loadSearchPage(item.getContentIdKt(), item.clientCommonType)
                    }
                    // Reported last, after navigation and loading, with the parent and position
                    // supplied by the child page.
                    reportRcc(item, parent, position, listPt)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Opens the study plan detail for the item's contentId with the current tab as column. No
        // load follows.
        override fun onAllItemClick(item: SearchResultAllBeanNew.SearchResultAllBeanItem?) {
            super.onAllItemClick(item)
            if (item != null) {
                try {
                    var gb = GalaxyBean()
                    gb.setColumn("" + getCurrentTabTitle())
                    gb.setPm("")
                    IntentLauncher.startStudyPlanDetail(
                        context,
                        item.contentId,
                        true,
                        gb
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Used by child pages to reach click handling, the keyword and the follow presenter.
     */
    fun getResultCallback(): SearchResultCallback {
        return resultCallback
    }


    /**
     * Handles the steps of joining a plan reported by JoinPlanProcedurePresenter: a missing study
     * duration, a duration to join with, a warning that needs confirming, and final success.
     */
    private val planCallback: JoinPlanProcedurePresenter.JoinPlanProcedureCallback =
        object : JoinPlanProcedurePresenter.JoinPlanProcedureCallback() {
            override fun onNoPromiseDuration(data: String?) {
                // An empty or null payload shows no dialog.
                if (TextUtils.isEmpty(data)) {
                    return
                }
                DialogTool.showCloseableDialog(context,
                    "你选择了一个课单",
                    "新接下来您是想继续选择其他课程还是直接进入制定计划？",
                    "", "",
                    object : DialogTool.OnSureCancelListener {
                        override fun onSure(dialog: Dialog) {
                            dialog.dismiss()
                            // Passes the raw payload string on to study-time settings.
                            StudyTimeSettingsActivity.start(activity, data, 0L, false)
                        }

                        override fun onCancel(dialog: Dialog) {
                            dialog.dismiss()
                            try {
                                // Parses the payload as a JSON list of JoinPlanBean and opens plan
                                // creation for the first entry's refId. An empty list does
                                // nothing, and malformed JSON is caught and printed.
                                val token = object : TypeToken<List<JoinPlanBean?>?>() {}.type
                                val join = GsonHolder.gson().fromJson<List<JoinPlanBean>>(data, token)
                                if (join != null && join.isNotEmpty()) {
                                    val bean = join[0]
                                    FormulatePlanActivity.startFormulatePlan(activity, false, bean.refId)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            }

            override fun onPromiseDuration(planId: String?, promisDays: Long) {
                // Forwards the plan id and promised days to a presenter from
                // getOrCreatePlanPresenter.
                getOrCreatePlanPresenter().joinPlan(planId, promisDays)
            }

            override fun onJoinWarningSuccess(data: String?, planId: String?, promisDays: Long) {
                // The server-provided text is the dialog body. Only confirming it retries the join
                // through joinWarningPlan with the same plan and days.
                DialogTool.showSelectDialog(context, data, "", "",
                    object : DialogTool.OnSureCancelListener {
                        override fun onSure(dialog: Dialog) {
                            dialog.dismiss()
                            getOrCreatePlanPresenter().joinWarningPlan(planId, promisDays)
                        }

                        override fun onCancel(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    })
            }

            override fun onJoinSuccess(planId: String?, promisDays: Long) {
                // Broadcasts a JOIN_PLAN_EVENT with the plan id so other screens can react to the
                // join.
                EventBus.getDefault().post(
                    PlanEvent(
                        PlanEvent.PlanEventType.JOIN_PLAN_EVENT,
                        planId
                    )
                )
            }
        }

    private fun getOrCreatePlanPresenter(): JoinPlanProcedurePresenter {
        // Returns planPresenter when it is set. Otherwise it builds a presenter bound to
        // planCallback and tagged with this class name.
        return planPresenter ?: JoinPlanProcedurePresenter(planCallback, "SearchResultFragment")
    }

    /**
     * Releases and clears the stored presenter, if one is stored.
     */
    private fun releasePlanPresenter() {
        if (planPresenter != null) {
            planPresenter!!.release()
            planPresenter = null
        }
    }

    /**
     * FragmentPagerAdapter looks pages up by getItemId, here the fragmentType, so a page is
     * identified by its type rather than its position. getItem runs only when no page exists for
     * that id, which means each page is built with the keyWords current at that moment.
     */
    private inner class TabPagerAdapter constructor(private val fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {

        /**
         * The page the pager last made primary. It is null until the pager first lays out a page.
         */
        var currentFragment: Fragment? = null
            private set

        override fun getItem(position: Int): Fragment {
            val tabInfo: TabInfo = allTabs.get(position)
            // Types without a branch keep this plain Fragment.
            var fragment: Fragment = Fragment()
            when (tabInfo.fragmentType) {
                0 -> {
                    fragment = AllResultFragmentNew.newInstance(keyWords)
                }
                1 -> {
                    fragment = VideoResultFragment.newInstance(keyWords)
                }
                2 -> {
                    fragment = PayResultFragment.newInstance(keyWords)
                }
                3 -> {
                    fragment = MenuResultFragment.newInstance(keyWords)
                }
                4 -> {
                    fragment = AudioResultFragment.newInstance(keyWords)
                }
                5 -> {
                    fragment = SubscribeResultFragment.newInstance(keyWords)
                }
                6 -> {
                    fragment = UserResultFragment.createInstance(keyWords)
                }
                else -> {
                    Fragment()
                }
            }
            return fragment
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // Recorded before calling super, so currentFragment tracks the page on screen for
            // postRefreshEvent and categoryListener.
            currentFragment = `object` as Fragment
            super.setPrimaryItem(container, position, `object`)
        }

        override fun getItemId(position: Int): Long {
            val tabInfo = allTabs.get(position)
            return tabInfo.fragmentType.toLong()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return allTabs[position].title
        }

        override fun getCount(): Int {
            return allTabs.size
        }
    }

    /**
     * Reads the title at the pager's current position, using 0 when the pager is null. If the
     * adapter is null, the concatenation yields the text "null". An index outside allTabs throws,
     * is caught, and gives "".
     */
    fun getCurrentTabTitle(): String {
        try {
            return "" + pagerAdapter?.getPageTitle(viewPager?.currentItem ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
            return "";
        }
    }


    /**
     * The EventBus naming convention delivers this on the main thread. Code 100 sends the page
     * stay, and other codes and null are ignored.
     */
    fun onEventMainThread(event: CommonEvent?) {
        if (event != null) {
            when (event.code) {
                100 ->
                    reportPageStay()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared follow presenter, the category loader and the plan presenter before
        // the final reports.
        resultCallback.getTimelineCallback()?.release()
        categoryPresenter?.release()
        categoryPresenter = null
        releasePlanPresenter()
        // Sends the visible tab's stay as "sideslip" and then the page stay. Each sends only if
        // its timer is still nonzero, so stays already reported are not sent again.
        getCurrentTabTitle()?.let {
            reportSubPageStay(it, "sideslip")
        }
        reportPageStay()
        try {
            // Unregisters from EventBus. Any exception it throws is caught and printed, so
            // onDestroy still completes.
            EventBus.getDefault().unregister(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    public fun reportSubPageStay(tab: String?, typeName: String?) {
        try {
            // Stay time is now minus the tab's start. For example, a tab selected at 10,000 ms and
            // left at 25,000 ms reports 15,000 ms. Resetting to 0 keeps the same stay from being
            // reported twice.
            if (tabStartTime > 0) {
                var stayTime = System.currentTimeMillis() - tabStartTime
                var bean = SUBPAGEBean()
                bean._pt = ""
                bean.column = "" + tab
                bean.tag = tab
                bean.action = typeName
                GalaxyReporter.reportSubpage(bean, stayTime)
                tabStartTime = 0L
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records a follow or unfollow of a subscription, with the current tab title as column.
     */
    public fun reportFollow(subId: String, action: String) {
        try {
            var bean = FOLLOWXBean();
            bean.sub_id = subId
            bean.action = action
            bean.column = "" + getCurrentTabTitle()
            bean._pt = ""
            bean._pm = ""
            bean._rec_pt = getFragPrePt()
            GalaxyReporter.reportFollow(bean)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun reportPageStay() {
        try {
            // Sends the time since pageStartTime and then clears it. onResume restarts the timer
            // only after this clearing.
            if (pageStartTime > 0) {
                GalaxyReporter.reportDu("", System.currentTimeMillis() - pageStartTime, "")
                pageStartTime = 0L
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a click report for a child item from its parent bean. The parent type decides which
     * field supplies the id, and refresh time and search id come from the parent. A parent of any
     * other type leaves id, offset, refresh time and search id empty.
     */
    private fun reportRcc(item: SearchResultSonBean?, obj: Any?, offset: Int, pm: String?) {
        try {
            var id: String? = ""
            var offsetText = ""
            var refreshTime = ""
            var searchId: String? = ""
            when (obj) {
                is SearchResultMenuBean -> {
                    id = obj.key
                    // The offset is the parent's position, an underscore, then the item's index in
                    // the parent's sonList. For position 3 and index 1 this gives "3_1". An item
                    // missing from the list gives index -1, and a null sonList gives "null".
                    offsetText = "" + offset + "_" + obj.sonList?.indexOf(item)
                    refreshTime = obj.getEVRefreshTime().toString()
                    searchId = obj.searchId
                }
                is SearchResultSubscribeBean -> {
                    id = obj.subscribeId?.toString()
                    offsetText = "" + offset + "_" + obj.sonList?.indexOf(item)
                    refreshTime = obj.getEVRefreshTime().toString()
                    searchId = obj.searchId
                }
                is SearchResultOrganizationBean -> {
                    id = obj.contentId
                    offsetText = "" + offset + "_" + obj.sonList?.indexOf(item)
                    refreshTime = obj.getEVRefreshTime().toString()
                    searchId = obj.searchId
                }
                is SearchResultAudioBean -> {
                    id = obj.mid
                    offsetText = "" + offset + "_" + obj.sonList?.indexOf(item)
                    refreshTime = obj.getEVRefreshTime().toString()
                    searchId = obj.searchId
                }
                is SearchResultVideoBean -> {
                    id = obj.mid
                    offsetText = "" + offset + "_" + obj.sonList?.indexOf(item)
                    refreshTime = obj.getEVRefreshTime().toString()
                    searchId = obj.searchId
                }
                is SearchResultPayBean -> {
                    id = obj.getContentIdKt()
                    offsetText = "" + offset + "_" + obj.sonList?.indexOf(item)
                    refreshTime = obj.getEVRefreshTime().toString()
                    searchId = obj.searchId
                }
            }
            var bean = RCCBean()
            bean.column = "" + getCurrentTabTitle()
            // Combines the parent id and the item's typeId, for example "abc_7". A null on either
            // side appears as "null".
            bean.id = "" + id + "_" + item?.typeId
            bean.offset = offsetText
            bean.rid = refreshTime
            bean.type = (item?.clientCommonType ?: "").toString()
            // The pay type depends only on whether SearchResultAllBeanNew.isPayType accepts the
            // item's clientCommonType.
            if (SearchResultAllBeanNew.isPayType(item?.clientCommonType)) {
                bean.pay_type = "payed"
            } else {
                bean.pay_type = "free"
            }
            bean.layout_type = ""
            bean._pk = ""
            bean._pt = ""
            bean._pm = pm
            bean.searchid = searchId
            // The keyword comes from the shared callback, which returns the last value given to
            // performSearch.
            bean.keyword = getResultCallback().getKeyword()
            GalaxyReporter.reportRcc(bean)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every click that needs a page load goes through here to the lazily created loader. The
     * loader's reply returns through categoryListener.
     */
    private fun loadSearchPage(query: String?, sourceType: Int?) {
        getCategoryPresenter().loadPage(query, sourceType)
    }
}
