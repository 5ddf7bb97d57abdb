/*
 * Shows a screen of institutions: a three-column recommended grid above a two-page ViewPager of
 * SchoolFragment pages, each page paired with its own letter side bar. onCreate binds the layout
 * and initViews wires the app bar, grid, pager, tab strip and side bars. Only after that does
 * observeSchoolList subscribe to SchoolListViewModel and request data for the tab id taken from
 * the intent. A successful result fills the headings and the grid, renames the two tabs, hands
 * each page its list and refreshes the tab strip. Page changes and side-bar touches collapse the
 * app bar first, and updateSidebar lets a caller highlight a letter on either bar.
 */
package com.netease.vopen.feature.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.netease.vopen.R
import com.netease.vopen.appbar.AppBarStateListener
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.common.result.UIState
import com.netease.vopen.databinding.ActivitySchoolBinding
import com.netease.vopen.feature.filter.bean.SchoolListBean
import com.netease.vopen.feature.filter.request.SchoolListViewModel
import com.netease.vopen.feature.filter.school.SchoolAdapter
import com.netease.vopen.feature.filter.view.VopenSideBarView
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.CommunityTopicIndicatorTitleView
import com.netease.vopen.view.indicator.GradientLinePagerIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 全部机构
 */
class SchoolActivity : BaseActivity() {

    private var mDataBinding: ActivitySchoolBinding? = null
    private var mRecyclerAdapter: SchoolAdapter? = null
    /**
     * Set by SchoolPagerAdapter when the pager creates or restores page 0, so it stays null until
     * then and every call through it is skipped while it is null.
     */
    private var domesticFragment: SchoolFragment? = null
    /**
     * Counterpart of domesticFragment for page 1, set the same way by the pager adapter.
     */
    private var overseasFragment: SchoolFragment? = null
    private var mPagerAdapter: SchoolPagerAdapter? = null
    private var mViewModel: SchoolListViewModel? = null

    /**
     * Read from the intent in initViews; if the extra is missing, observeSchoolList makes no
     * request.
     */
    private var mTabId: String? = null
    /**
     * 16dp converted to pixels once, used as left and right padding of each tab title.
     */
    private val mPaddingPx: Int = DeviceUtil.dpToPxApp(16)

    /**
     * Kept current by the app bar offset listener; starting at EXPANDED means the first collapse
     * request always runs.
     */
    private var mAppBarState: AppBarStateListener.State = AppBarStateListener.State.EXPANDED
    /**
     * Its fixed size of two sets both the pager's page count and the tab count. Entries 0 and 1
     * are overwritten with names from the server, and the tab strip and analytics read whatever is
     * stored at that moment.
     */
    private val mTabTitles = arrayOf("国内", "国外")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_school)
        adapterStatusBarHeight(mDataBinding?.topBarLayout, true, true)
        initViews()
        // Must run after initViews, because the observer writes into the grid adapter created
        // there and the request needs mTabId, which is also read there.
        observeSchoolList()
    }

    private fun initViews() {
        mDataBinding?.loadingView?.startLoading()
        mDataBinding?.backBtn?.setOnClickListener { finish() }

        mTabId = intent?.getStringExtra(KEY_TAB_ID)

        mDataBinding?.appBarLayout?.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, verticalOffset: Int) {
                mAppBarState = state
            }
        })
        // Three columns, so a grid of, say, seven recommended items lays out as rows of 3, 3 and
        // 1.
        mDataBinding?.recRecyclerView?.layoutManager = GridLayoutManager(this, 3)
        // The grid's analytics bean copies column and pm from actOuterGalaxy; if that is null,
        // both fields are null.
        val galaxyBean = GalaxyBean.obtain()
        galaxyBean.column = actOuterGalaxy?.column
        galaxyBean._rec_pm = actOuterGalaxy?.pm
        mRecyclerAdapter = SchoolAdapter(galaxyBean).apply {
            viewMode = sortType
        }
        mDataBinding?.recRecyclerView?.adapter = mRecyclerAdapter

        mPagerAdapter = SchoolPagerAdapter(supportFragmentManager)
        mDataBinding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Collapses the app bar, shows only the side bar that belongs to the new page and
            // reports that page's current tab title; any other position hides both bars.
            override fun onPageSelected(position: Int) {
                collapseAppBar()
                when (position) {
                    FRAGMENT_TYPE_GN -> {
                        mDataBinding?.domesticSideBar?.visibility = View.VISIBLE
                        mDataBinding?.overseasSideBar?.visibility = View.GONE
                        GalaxyReporter.reportColumn(mTabTitles[0])
                    }
                    FRAGMENT_TYPE_GW -> {
                        mDataBinding?.domesticSideBar?.visibility = View.GONE
                        mDataBinding?.overseasSideBar?.visibility = View.VISIBLE
                        GalaxyReporter.reportColumn(mTabTitles[1])
                    }
                    else -> {
                        mDataBinding?.domesticSideBar?.visibility = View.GONE
                        mDataBinding?.overseasSideBar?.visibility = View.GONE
                    }
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        mDataBinding?.viewPager?.adapter = mPagerAdapter

        initMagicIndicator()
        // Touching a letter collapses the app bar and then scrolls the matching page to that
        // letter; if that page has not been created yet, only the collapse happens.
        mDataBinding?.domesticSideBar?.setOnTouchLetterChangeListener(object : VopenSideBarView.OnTouchLetterChangeListener {
            override fun onTouchLetterChange(letter: String) {
                collapseAppBar()
                domesticFragment?.scrollToLetter(letter)
            }
        })
        mDataBinding?.overseasSideBar?.setOnTouchLetterChangeListener(object : VopenSideBarView.OnTouchLetterChangeListener {
            override fun onTouchLetterChange(letter: String) {
                collapseAppBar()
                overseasFragment?.scrollToLetter(letter)
            }
        })
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Titles are read from mTabTitles on each call, so notifyNavigatorDataChanged is enough to
        // show renamed tabs.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val indicatorTitleView = CommunityTopicIndicatorTitleView(context).apply {
                    setPadding(mPaddingPx, 0, mPaddingPx, 0)
                    normalColor = context.resources.getColor(R.color.color_ff777777)
                    selectedColor = context.resources.getColor(R.color.color_ff0f0f0f)
                    text = mTabTitles[index]
                    textSize = 15f
                    // Clicking a tab moves the pager, which fires onPageSelected when the page
                    // actually changes.
                    setOnClickListener { mDataBinding?.viewPager?.currentItem = index }
                }
                return indicatorTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return GradientLinePagerIndicator(context).apply {
                    mode = 1
                    setGradientColors(intArrayOf(0xCC20D674.toInt(), 0x6620D674))
                    setColors(context.resources.getColor(R.color.color_ff4db87f))
                    // The line height is 6dp converted to pixels.
                    lineHeight = DeviceUtil.dpToPxApp(6).toFloat()
                }
            }
        }

        mDataBinding?.magicIndicator?.navigator = commonNavigator
        // Links the tab strip to the pager so that scrolling and selection stay in step in both
        // directions.
        ViewPagerHelper.bind(mDataBinding?.magicIndicator, mDataBinding?.viewPager)
    }

    private fun observeSchoolList() {
        mViewModel = SchoolListViewModel().apply {
            resultLiveData?.observe(this@SchoolActivity, object : Observer<UIState<SchoolListBean>> {
                override fun onChanged(result: UIState<SchoolListBean>) {
                    // One timestamp per result, passed to the grid adapter and to both pages.
                    mRefreshTime = System.currentTimeMillis()
                    // The loading view is stopped on every result.
                    mDataBinding?.loadingView?.stopLoading()
                    // A failed result only stops the loading view; the headings, grid and pages
                    // keep whatever they showed before.
                    if (result.isSuccess) {
                        result.data?.let { bean ->
                            mDataBinding?.titleTv?.text = bean.title
                            if (TextUtil.isEmpty(bean.subTitle)) {
                                mDataBinding?.subTitleTv?.visibility = View.GONE
                            } else {
                                mDataBinding?.subTitleTv?.visibility = View.VISIBLE
                                mDataBinding?.subTitleTv?.text = bean.subTitle
                            }
                            bean.rec?.let { rec ->
                                mDataBinding?.recTitleTv?.text = rec.name
                                // Appends the type as a query parameter, for example preUri "p"
                                // with type 2 becomes "p?type=2". This happens only when rec is
                                // present, and the grid and both pages all receive the extended
                                // value.
                                bean.preUri += "?type=" + bean.type
                                for (i in 0 until rec.list.size) {
                                    val bean = rec.list[i]
                                    // Each recommended item records its own index as text, so the
                                    // third item gets offset "2".
                                    bean?.offset = i.toString()
                                }
                                mRecyclerAdapter?.updateData(rec.list, bean.preUri, mRefreshTime,
                                        rec.name, bean.type)
                            }
                            // Only the first two entries are used: entry 0 feeds page 0 and its
                            // side bar, entry 1 feeds page 1 and its side bar. Null entries are
                            // skipped, and further entries are ignored.
                            for (i in 0 until bean.data.size) {
                                val dataBean = bean.data[i]
                                dataBean?.let {
                                    when (i) {
                                        0 -> {
                                            mTabTitles[0] = dataBean.name.toString()
                                            mDataBinding?.domesticSideBar?.setLetters(dataBean.fls)
                                            // Only the first bar is made visible here; the second
                                            // bar becomes visible only through onPageSelected.
                                            mDataBinding?.domesticSideBar?.visibility = View.VISIBLE
                                            domesticFragment?.updateData(dataBean.list, bean.preUri, mRefreshTime,
                                                    dataBean.name.toString(), bean.type)
                                        }
                                        1 -> {
                                            mTabTitles[1] = dataBean.name.toString()
                                            mDataBinding?.overseasSideBar?.setLetters(dataBean.fls)
                                            overseasFragment?.updateData(dataBean.list, bean.preUri, mRefreshTime,
                                                    dataBean.name.toString(), bean.type)
                                        }
                                    }
                                    // Runs after each non-null entry, so the tab strip redraws
                                    // with the new names.
                                    notifyNavigatorDataChanged()
                                }
                            }
                        }
                    }
                }
            })
        }
        mTabId?.let { mViewModel?.loadSchoolList(it) }
    }

    /**
     * Highlights a letter on the side bar of page 0 or page 1; any other index does nothing.
     */
    fun updateSidebar(letter: String, index: Int) {
        if (index == 0) {
            mDataBinding?.domesticSideBar?.selectLetter(letter)
        } else if (index == 1) {
            mDataBinding?.overseasSideBar?.selectLetter(letter)
        }
    }

    // Collapses the app bar unless it is already collapsed
    private fun collapseAppBar() {
        // Animates the app bar to its collapsed state in every state except COLLAPSED, including
        // while it is between states.
        if (mAppBarState != AppBarStateListener.State.COLLAPSED) {
            mDataBinding?.appBarLayout?.setExpanded(false, true)
        }
    }

    private inner class SchoolPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private var primaryFragment: Fragment? = null

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment tagged
         * for this position; restored fragments are assigned in instantiateItem instead. Any
         * position other than FRAGMENT_TYPE_GN yields the overseas page.
         */
        override fun getItem(position: Int): Fragment {
            // The position doubles as the page type: 0 is FRAGMENT_TYPE_GN and anything else is
            // built as FRAGMENT_TYPE_GW.
            if (position == FRAGMENT_TYPE_GN) {
                domesticFragment = SchoolFragment()
                val args = Bundle()
                args.putInt(FRAGMENT_TYPE_KEY, FRAGMENT_TYPE_GN)
                // Each page receives the activity's actOuterGalaxy under this key, next to its
                // type.
                args.putParcelable("key_galaxy_bean", actOuterGalaxy)
                domesticFragment?.arguments = args
                return domesticFragment!!
            } else {
                overseasFragment = SchoolFragment()
                val args = Bundle()
                args.putInt(FRAGMENT_TYPE_KEY, FRAGMENT_TYPE_GW)
                args.putParcelable("key_galaxy_bean", actOuterGalaxy)
                overseasFragment?.arguments = args
                return overseasFragment!!
            }
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            primaryFragment = obj as Fragment
            super.setPrimaryItem(container, position, obj)
        }

        /**
         * The superclass returns a fragment already held by the FragmentManager for this position
         * when there is one, for example after recreation. Reassigning the fields here keeps them
         * pointing at the live pages, not only at the ones made in getItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (position == FRAGMENT_TYPE_GN) {
                domesticFragment = fragment as? SchoolFragment
            } else {
                overseasFragment = fragment as? SchoolFragment
            }
            return fragment
        }

        /**
         * Tied to mTabTitles, so the pager always has exactly two pages.
         */
        override fun getCount(): Int {
            return mTabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTabTitles[position]
        }

        /**
         * If this adapter is notified of a data change, every page is treated as removed and is
         * instantiated again.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * FragmentPagerAdapter builds each fragment's tag from this id. Returning the position
         * lets a restored fragment be found again at the same position.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    // Refreshes the tab titles after they have been updated
    private fun notifyNavigatorDataChanged() {
        // Only a CommonNavigator is refreshed; any other navigator, or none, is left alone.
        val navigator = mDataBinding?.magicIndicator?.navigator
        if (navigator is CommonNavigator) {
            navigator.adapter.notifyDataSetChanged()
        }
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    companion object {
        /**
         * Intent extra that holds the id passed to loadSchoolList.
         */
        const val KEY_TAB_ID = "KEY_TAB_ID"
        /**
         * Argument key under which each page's type, 0 or 1, is stored.
         */
        const val FRAGMENT_TYPE_KEY = "TYPE_KEY"
        /**
         * Used both as a pager position and as a page type value.
         */
        const val FRAGMENT_TYPE_GN = 0
        const val FRAGMENT_TYPE_GW = 1
        const val PT = "全部机构"
    }
}
