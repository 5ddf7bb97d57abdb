/*
 * Shows one category as a horizontal strip of module tags above a two-page pager of content lists,
 * and keeps the chosen module in step across the strip, a popup and both pages. The arguments
 * written by one of the two companion factories decide how modules are loaded. The onSuccess
 * result then fills the strip, with an extra leading entry whose id is 0. A tap in the strip or in
 * the popup goes through selectModule, which reports analytics for the module being left and then
 * calls switchModule to update moduleId, both sub-fragments and the strip highlight. Stay-time
 * reports measure from startTime, which each report resets.
 */
package com.netease.vopen.feature.hmcategory.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean
import com.netease.vopen.feature.hmcategory.callback.CategoryModuleCallback
import com.netease.vopen.feature.hmcategory.presenter.ModulePresenter
import com.netease.vopen.feature.hmcategory.vh.CategoryPopupWindow
import com.netease.vopen.util.PopupHelper
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.widget.SliderViewOnDraw

class CommonCategoryDtlFragment : BaseFragment(), CategoryModuleCallback {

    /**
     * Inflated once and kept across view recreation, so bindViews and initFromArguments run only
     * for the first onCreateView.
     */
    private var rootView: View? = null
    private var popAnchorView: View? = null
    private var categoryList: RecyclerView? = null
    private var categoryMoreBtn: ImageView? = null
    private var popWindowMask: View? = null
    private var popupHolder: CategoryPopupWindow? = null

    private var newTab: TextView? = null
    private var hotTab: TextView? = null
    private var newClick: View? = null
    private var hotClick: View? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: CategoryPagerAdapter? = null
    private var tabSlider: SliderViewOnDraw? = null

    /**
     * Kept when the pager creates its pages, so switchModule can forward module changes to them;
     * null until then.
     */
    private var firstSubFragment: CommonCategorySubFragment? = null
    private var secondSubFragment: CommonCategorySubFragment? = null

    private var presenter: ModulePresenter? = null

    // 1: opened with a nav id, 2: opened with a sort flag
    private var categorySrc = 1

    /**
     * Sent to the presenter and to both sub-fragments in both source modes.
     */
    private var classifyId: String? = null

    private var name: String? = null
    private var type = 1
    private var navId = 0
    /**
     * Read without a default in initFromArguments, so instances built by newInstance, which never
     * writes this key, get 0 from the Bundle.
     */
    private var flag = 2
    /**
     * Id of the highlighted module; header items are compared against it by tagId, and
     * scrollToSelectedModule looks it up by moduleId.
     */
    private var moduleId = 0
    private var moduleName: String? = null

    /**
     * Start of the current stay-time interval; set after the first load and reset by every
     * reportStayDuration call.
     */
    private var startTime: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_ted_category_dtl, container, false)
            rootView?.let {
                bindViews(it)
                initFromArguments()
            }
        }

        // A reused root may still be attached to the container of a previous view, and a view with
        // a parent cannot be added again, so it is detached before being returned.
        rootView?.parent?.let { (it as ViewGroup).removeView(rootView) }
        return rootView
    }

    private fun bindViews(view: View) {
        popAnchorView = view.findViewById(R.id.pop_anchor_view)
        categoryList = view.findViewById(R.id.category_list)
        categoryMoreBtn = view.findViewById(R.id.category_more_btn)
        popWindowMask = view.findViewById(R.id.pop_window_mask)

        newTab = view.findViewById(R.id.dtl_new)
        hotTab = view.findViewById(R.id.dtl_hot)
        newClick = view.findViewById(R.id.dtl_new_click)
        hotClick = view.findViewById(R.id.dtl_hot_click)
        viewPager = view.findViewById(R.id.view_pager)
        tabSlider = view.findViewById(R.id.dtl_tab_slider)

        // Places the slider under the first tab without the animated mode, matching the pager's
        // initial page 0.
        updateTabSelection(newTab, false)
        newClick?.setOnClickListener {
            viewPager?.setCurrentItem(0)
            updateTabSelection(newTab, true)
            reportEvent("切换内容排序", "最热")
        }
        hotClick?.setOnClickListener {
            viewPager?.setCurrentItem(1)
            updateTabSelection(hotTab, true)
            reportEvent("切换内容排序", "最新")
        }

        categoryMoreBtn?.setOnClickListener {
            val adapter = categoryList?.adapter

            // Only a TopHeaderTagAdapter holds the module list, so the popup opens only after
            // onSuccess has filled the strip with at least one item.
            val list = if (adapter is TopHeaderTagAdapter) adapter.items else null
            if (list?.isEmpty() == false) {
                PopupHelper.showCategoryPopup(popAnchorView, popWindowMask, createPopupHolder(), list, moduleId)
            }
            reportEvent("二级页“向下展开”", "")
        }

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swipes reach this listener too, so the tab highlight follows the page whether it
            // changed by tap or by swipe.
            override fun onPageSelected(position: Int) {
                val tab = if (position == 0) newTab else hotTab
                updateTabSelection(tab, true)
            }
        })
    }

    private fun initFromArguments() {
        // The double-bang calls require the fragment to be built through newInstance or
        // newSortInstance; without arguments it throws here.
        categorySrc = arguments!!.getInt(KEY_CATEGORY_SRC, 1)
        classifyId = arguments!!.getString(KEY_CLASSIFY_ID)
        name = arguments!!.getString(KEY_NAME)
        type = arguments!!.getInt(KEY_TYPE, 1)
        navId = arguments!!.getInt(KEY_NAV_ID, 0)
        flag = arguments!!.getInt(KEY_FLAG)
        moduleId = arguments!!.getInt(KEY_MODULE_ID, 0)
        moduleName = arguments!!.getString(KEY_MODULE_NAME)

        // childFragmentManager ties the two sub-fragments to this fragment's lifecycle rather than
        // to the activity's.
        pagerAdapter = CategoryPagerAdapter(childFragmentManager)
        viewPager?.adapter = pagerAdapter

        loadCategory()

        startTime = System.currentTimeMillis()
    }

    /**
     * Source 1 asks for modules by classifyId and navId, source 2 asks for tags by classifyId
     * alone, and any other value sends no request.
     */
    fun loadCategory() {
        when (categorySrc) {
            1 -> getPresenter().loadModules(classifyId, navId)
            2 -> getPresenter().loadModuleTags(classifyId)
            else -> {
            }
        }
    }

    /**
     * Delivered through CategoryModuleCallback; the layout manager and adapter are created on the
     * first call only, and later calls reuse them.
     */
    override fun onSuccess(tedTagBeans: List<CommonCategoryModuleBean>) {
        if (categoryList?.layoutManager == null) {
            categoryList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        if (categoryList?.adapter == null) {
            categoryList?.adapter = TopHeaderTagAdapter(context!!, null)
        }

        val adapter = categoryList?.adapter

        if (adapter is TopHeaderTagAdapter) {
            // Prepended entry with id 0, so a moduleId of 0 highlights this leading item. With
            // incoming [A(5), B(7)], the strip shows [entry(0), A(5), B(7)].
            val bean = CommonCategoryModuleBean()
            bean.moduleId = 0
            bean.moduleName = "全部"
            (tedTagBeans as MutableList<CommonCategoryModuleBean>).add(0, bean)
            adapter.replaceData(tedTagBeans)
            adapter.notifyDataSetChanged()

            // The scroll is posted 300 ms after notifyDataSetChanged instead of running in the
            // same pass.
            categoryList?.postDelayed({
                scrollToSelectedModule()
            }, 300)
        }
    }

    private fun createPopupHolder(): CategoryPopupWindow {
        // Builds a fresh holder whenever popupHolder is null; its item listener routes popup
        // choices into the same selectModule path as strip taps.
        var holder = popupHolder
        if (holder == null) {
            val popupView = View.inflate(context, R.layout.frag_ted_category_dtl_window, null)
            holder = CategoryPopupWindow(popupView)
            holder.itemClickListener = object : CategoryPopupWindow.OnPopupItemClickListener {
                override fun onItemClick(tagBean: CommonCategoryModuleBean) {
                    selectModule(tagBean)
                }
            }
        }
        return holder
    }

    /**
     * Created lazily with this fragment as its callback. onDestroy detaches and clears it, so a
     * call after that builds a new one.
     */
    private fun getPresenter(): ModulePresenter {
        presenter = presenter ?: ModulePresenter(this)
        return presenter!!
    }

    /**
     * Both reports run before the switch, so they still carry the old moduleName and the time
     * spent on the old module. They are sent even when tagId is null and no switch follows.
     */
    private fun selectModule(bean: CommonCategoryModuleBean) {
        reportStayDuration()
        reportPageView()

        val id = bean.tagId
        if (id != null) {
            switchModule(id, bean.tagName)
        }
    }

    private fun updateTabSelection(view: View?, animate: Boolean) {

        // The slider is 14 dp wide. The second drawSlider argument is 0 for animated calls and 2
        // otherwise; its meaning lives inside SliderViewOnDraw.
        val width = DeviceUtil.dpToPxApp(14)
        if (animate) {
            tabSlider?.drawSlider(view, 0, R.color.color_ff20d674, width)
        } else {
            tabSlider?.drawSlider(view, 2, R.color.color_ff20d674, width)
        }

        // Both tabs are first reset to grey and normal weight. Only the passed view is then made
        // green and bold, so exactly one tab stays highlighted when a tab is passed.
        newTab?.setTextColor(resources.getColor(R.color.color_4d3c3c43))
        hotTab?.setTextColor(resources.getColor(R.color.color_4d3c3c43))

        newTab?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        hotTab?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

        if (view is TextView) {
            view.setTextColor(resources.getColor(R.color.color_ff20d674))
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }

    fun switchModule(moduleId: Int, moduleName: String?) {
        // Picking the module that is already selected does nothing: no sub-fragment reload and no
        // scroll.
        if (this.moduleId != moduleId) {
            this.moduleId = moduleId
            this.moduleName = moduleName
            firstSubFragment?.changeModule(moduleId, moduleName)
            secondSubFragment?.changeModule(moduleId, this.moduleName)
            // Rebinding all header items lets each item compare itself with the new moduleId and
            // redraw its selected or normal style.
            categoryList?.adapter?.notifyDataSetChanged()
            scrollToSelectedModule()
        }
    }

    /**
     * Linear search by moduleId in which the last match wins. It also copies that item's name into
     * moduleName. For items [entry(0), A(5), B(7)] and moduleId 7, position becomes 2 and the
     * strip scrolls there; with no match it stays -1 and nothing scrolls.
     */
    private fun scrollToSelectedModule() {
        val adapter = categoryList?.adapter
        var position = -1
        if (adapter is TopHeaderTagAdapter) {
            val list = adapter.items
            if (list != null) {
                for (i in list.indices) {
                    if (list[i].moduleId != null) {
                        if (moduleId == list[i].moduleId) {
                            moduleName = list[i].moduleName
                            position = i
                        }
                    }
                }
            }
        }

        if (position > -1) {
            categoryList?.smoothScrollToPosition(position)
        }
    }

    /**
     * The last stay-time report covers the time since the previous report or since the first load.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        presenter = null
        reportStayDuration()
    }

    inner class CategoryPagerAdapter internal constructor(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        /**
         * Page 0 gets sort value 1 in nav mode and 2 in sort mode; page 1 gets the opposite
         * values. Both pages start from the current moduleId and moduleName.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    if (categorySrc == 1) {
                        firstSubFragment = CommonCategorySubFragment.newInstance(classifyId, name, type, navId, 1, moduleId, moduleName)
                    } else if (categorySrc == 2) {
                        firstSubFragment = CommonCategorySubFragment.newInstanceFromSource(name, classifyId, 2, moduleId, moduleName)
                    }

                    firstSubFragment!!
                }
                1 -> {
                    if (categorySrc == 1) {
                        secondSubFragment = CommonCategorySubFragment.newInstance(classifyId, name, type, navId, 2, moduleId, moduleName)
                    } else if (categorySrc == 2) {
                        secondSubFragment = CommonCategorySubFragment.newInstanceFromSource(name, classifyId, 1, moduleId, moduleName)
                    }
                    secondSubFragment!!
                }
                else -> Fragment()
            }
        }

        /**
         * Fixed at two, matching the two tabs; the else branch in getItem is not reached for these
         * positions.
         */
        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Errors are ignored, so the strip keeps whatever data it last showed, or stays empty before
     * any success.
     */
    override fun onModulesError(code: Int?, message: String?) {
    }

    /**
     * Inner class, so its view holders read and write the fragment's moduleId and moduleName
     * directly.
     */
    inner class TopHeaderTagAdapter(context: Context, list: MutableList<CommonCategoryModuleBean>?) : BaseRecyclerAdapter<CommonCategoryModuleBean>(context, list) {

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.frag_ted_category_dtl_header_item
        }

        override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
            return HeaderItemViewHolder(rootView)
        }


        internal inner class HeaderItemViewHolder(itemView: View) : BaseRecyclerAdapter.ItemViewHolder<CommonCategoryModuleBean>(itemView) {

            private var itemLayout: FrameLayout? = null
            private var itemText: TextView? = null
            private var bean: CommonCategoryModuleBean? = null

            init {
                itemLayout = itemView.findViewById(R.id.category_item_layout)
                itemText = itemView.findViewById(R.id.category_item)

                // bean is set only by bindData, so a tap before the first bind does nothing.
                itemLayout?.setOnClickListener {
                    bean?.let {
                        selectModule(it)
                    }
                }
            }

            override fun bindData(position: Int, o: CommonCategoryModuleBean) {
                if (o is CommonCategoryModuleBean) {
                    bean = o

                    // The last item gets 36 dp of right padding and all others get 12 dp, so the
                    // strip ends with a wider margin.
                    if (position == itemCount - 1) {
                        itemView.setPadding(0, 0, DeviceUtil.dpToPxApp(36), 0)
                    } else {
                        itemView.setPadding(0, 0, DeviceUtil.dpToPxApp(12), 0)
                    }

                    // Items are compared by tagId against moduleId. The match gets the green
                    // stroke, green text and bold weight, and it also writes its tagName into the
                    // fragment's moduleName as it binds.
                    if (moduleId != o.tagId) {
                        itemText?.setText(o.tagName)
                        itemLayout?.background = itemView.context.resources.getDrawable(R.drawable.bg_black_stroke_round_1)
                        itemText?.setTextColor(itemView.context.resources.getColor(R.color.color_db000000))
                        itemText?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    } else {
                        itemText?.setText(o.tagName)
                        itemLayout?.background = itemView.context.resources.getDrawable(R.drawable.bg_black_stroke_round_2)
                        itemText?.setTextColor(itemView.context.resources.getColor(R.color.color_ff20d674))
                        itemText?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        moduleName = o.tagName
                    }
                }
            }
        }
    }

    /**
     * Any exception thrown while building or sending the event is printed and swallowed, so
     * analytics cannot break the click handlers. The column has the form name::moduleName, with
     * null parts left empty. For example, name "Math" with no module gives "Math::".
     */
    private fun reportEvent(tag: String, pm: String) {
        try {
            val entryxBean = ENTRYXBean()
            entryxBean.tag = tag
            entryxBean._pm = pm
            entryxBean._pt = fragCurrentPt
            entryxBean.column = (name ?: "") + "::" + (moduleName ?: "")
            GalaxyReporter.reportEntryx(entryxBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports elapsed milliseconds since startTime, then restarts the interval. Two calls 4000 ms
     * apart therefore report 4000 for the second one.
     */
    private fun reportStayDuration() {
        val end = System.currentTimeMillis()
        GalaxyReporter.reportDu((name ?: "") + "::" + (moduleName ?: ""), end - startTime, fragCurrentPt)
        startTime = System.currentTimeMillis()
    }

    private fun reportPageView() {
        GalaxyReporter.reportColumn((name ?: "") + "::" + (moduleName ?: ""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private val KEY_CATEGORY_SRC = "key_category_src"
        private val KEY_MODULE_ID = "key_module_id"
        private val KEY_MODULE_NAME = "key_module_name"
        private val KEY_CLASSIFY_ID = "key_classifyId"
        private val KEY_NAME = "key_name"
        private val KEY_TYPE = "key_type"
        private val KEY_NAV_ID = "key_nav_id"
        private val KEY_FLAG = "key_flag"

        /**
         * Builds source-1 arguments: nav id and type are stored, and the flag is left unset.
         */
        fun newInstance(classifyId: String?, name: String?, type: Int, navId: Int, moduleId: Int, moduleName: String?): CommonCategoryDtlFragment {
            val args = Bundle()
            args.putInt(KEY_CATEGORY_SRC, 1)
            args.putString(KEY_CLASSIFY_ID, classifyId)
            args.putString(KEY_NAME, name)
            args.putInt(KEY_TYPE, type)
            args.putInt(KEY_NAV_ID, navId)
            args.putInt(KEY_MODULE_ID, moduleId)
            args.putString(KEY_MODULE_NAME, moduleName)
            val fragment = CommonCategoryDtlFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds source-2 arguments: categoryId is stored under the classify-id key, and type and
         * navId are left unset, so they default to 1 and 0 on read.
         */
        fun newSortInstance(name: String?, categoryId: String?, flag: Int, moduleId: Int, moduleName: String?): CommonCategoryDtlFragment {

            val args = Bundle()
            args.putInt(KEY_CATEGORY_SRC, 2)
            args.putString(KEY_NAME, name)
            args.putString(KEY_CLASSIFY_ID, categoryId)
            args.putInt(KEY_FLAG, flag)
            args.putInt(KEY_MODULE_ID, moduleId)
            args.putString(KEY_MODULE_NAME, moduleName)
            val fragment = CommonCategoryDtlFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
