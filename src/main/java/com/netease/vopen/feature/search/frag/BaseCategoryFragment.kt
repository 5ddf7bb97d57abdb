/*
 * Keeps a search result list's category filter and the keys chosen in it, and reports filter
 * clicks. bindViews finds the category layout and panel. showCategories stores default selections
 * and hands the category lists to the layout. The layout calls back with clicks and chosen keys.
 * Every method that touches the filter first checks resetBeginNotCurTab(). As written it returns
 * false, so the layout stays hidden and those methods stop at that check. The selection map
 * sendEvBeanList is shared by the callbacks, the hot-key reload in trackOnHidden and logTag2.
 */
package com.netease.vopen.feature.search.frag

import android.view.View
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.RecyclerEVFragment
import com.netease.vopen.feature.search.beans.SearchCategoryBean
import com.netease.vopen.feature.search.beans.SearchCategoryListBean
import com.netease.vopen.feature.search.presenter.SearchCallback
import com.netease.vopen.feature.search.presenter.SearchHotKeyLoader
import com.netease.vopen.feature.search.widget.SearchCategoryLayout
import com.netease.vopen.feature.search.widget.SearchCategoryPanel
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean

abstract class BaseCategoryFragment<T>() : RecyclerEVFragment<T>(),
    SearchCallback, SearchCategoryLayout.CategoryClickListener {

    companion object

    private var layout: SearchCategoryLayout? = null
    private var presenter: SearchHotKeyLoader? = null
    private var panel: SearchCategoryPanel? = null
    /**
     * Maps each category list key to the category keys chosen in it. putSelectedKeys fills it,
     * trackOnHidden clears it, and it is read through sendEvBeanList() and selectedKeysMap().
     */
    private val sendEvBeanList: HashMap<String, Set<String>> = hashMapOf()
    /**
     * Builds one comma-joined string per category key and skips keys whose set is empty. For
     * example, {"a": {"x","y"}} gives "a" -> "x,y" in the set's iteration order. When the gate is
     * false it returns an empty map.
     */
    open val logTag2: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            if (resetBeginNotCurTab().not()) {
                return map
            }
            // Joins the selected keys with "," and drops the trailing separator
            val resultLambda = { selectedKeysSet: Set<String> ->
                val sb = StringBuilder("")
                selectedKeysSet.forEach { element ->
                    sb.append(element).append(",")
                }
                val end = sb.length - 1
                val isBlank = { length: Int -> length <= 0 }
                if (!isBlank(end)) sb.substring(0, end) else ""
            }
            for ((key, value) in sendEvBeanList) {
                if (value.isNotEmpty()) {
                    map[key] = resultLambda(value)
                }
            }
            return map
        }

    /**
     * The result is passed to loadHotKeys as its argument, and a negative value skips the load.
     */
    abstract fun isEvConditionValid(): Int
    abstract fun trackOnShow(): String

    override fun bindViews(view: View) {
        super.bindViews(view)
        layout = view.findViewById<SearchCategoryLayout>(R.id.category_layout)
        layout?.removeAllViews()
        panel = view.findViewById<SearchCategoryPanel>(R.id.category_panel)
        panel?.visibility = View.GONE
        // The layout starts empty and is shown only when the gate passes. The panel is always
        // hidden here.
        layout?.visibility = if (resetBeginNotCurTab()) View.VISIBLE else View.GONE
    }

    /**
     * Gate for all category behaviour. It is protected and not open, so subclasses cannot change
     * the false it returns.
     */
    protected fun resetBeginNotCurTab(): Boolean {
        return false
    }

    /**
     * Creates the loader on first use and returns the same instance afterwards.
     */
    private fun resetBeginInCurTab(): SearchHotKeyLoader? {
        if (presenter == null) {
            presenter = SearchHotKeyLoader(this)
        }
        return presenter
    }

    protected fun trackOnHidden() {
        if (resetBeginNotCurTab().not()) {
            return
        }
        if (layout?.hasSelectedItems() == true) {
            layout?.clearSelectedItems()
        }
        // Clearing the map here lets initSelectedKeys store defaults again on the next category
        // list, because it only fills an empty map.
        sendEvBeanList().clear()
        if (isEvConditionValid() >= 0) {
            resetBeginInCurTab()?.loadHotKeys(isEvConditionValid())
        }
    }

    override fun showCategories(categoryListBeans: MutableList<SearchCategoryListBean>, tabType: Int?) {
        // Runs the interface's default handling before the checks below.
        super<SearchCallback>.showCategories(categoryListBeans, tabType)
        if (resetBeginNotCurTab().not()) {
            return
        }
        // Categories are only shown for these tab types
        if (tabType !in arrayOf(1, 2, 3, 4)) {
            return
        }
        if (categoryListBeans.isEmpty()) {
            layout?.removeAllViews()
            return
        }
        // Defaults are stored before the layout receives the categories.
        initSelectedKeys(categoryListBeans)
        layout?.apply {
            categoryClickListener = this@BaseCategoryFragment
            setPanel(panel)
            setCategories(categoryListBeans)
        }
    }

    private fun initSelectedKeys(list: MutableList<SearchCategoryListBean>) {
        if (resetBeginNotCurTab().not()) {
            return
        }
        // Selects the first item of every category list by default
        val fillSelectedKeys = { categoryListBeansParams: List<SearchCategoryListBean>,
                                 categoryFragment: BaseCategoryFragment<*> ->
            categoryListBeansParams.forEach {
                val key = it.key
                val value = HashSet<String>()
                val items = it.items
                if (!items.isNullOrEmpty()) {
                    val selectedKey = items[0].categoryKey
                    selectedKey?.also { selectedMap ->
                        value.add(selectedMap)
                    }
                }
                // A list with no items is stored with an empty set. putSelectedKeys drops null or
                // empty keys.
                categoryFragment.putSelectedKeys(key, value)
            }
        }
        // Only fills when nothing is stored, so keys already chosen survive a new category list.
        if (sendEvBeanList().isEmpty()) {
            fillSelectedKeys(list, this)
        }
    }

    open fun putSelectedKeys(key: String?, selectedKeysSet: Set<String>) {
        if (resetBeginNotCurTab().not()) {
            return
        }
        if (key.isNullOrEmpty()) {
            return
        }
        // The cast holds because of the check above. toHashSet stores a new set, so later changes
        // to the caller's set are not seen here.
        sendEvBeanList[key as String] = selectedKeysSet.toHashSet()
    }

    open fun sendEvBeanList(): HashMap<String, Set<String>> {
        return sendEvBeanList
    }

    fun refreshSelection() {
        if (resetBeginNotCurTab().not()) {
            return
        }
        reload(true)
    }

    /**
     * Hands the layout the live selection map, not a copy.
     */
    override fun selectedKeysMap(): HashMap<String, Set<String>> {
        return sendEvBeanList()
    }

    override fun onKeysSelected(key: String?, selectedKeysSet: Set<String>) {
        if (key.isNullOrEmpty()) {
            return
        }
        if (resetBeginNotCurTab().not()) {
            return
        }
        putSelectedKeys(key, selectedKeysSet)
    }

    override fun onCategoryClicked(categoryBean: SearchCategoryBean, categoryListBean: SearchCategoryListBean) {
        if (resetBeginNotCurTab().not()) {
            return
        }
        refreshSelection()
        // The tag joins the list title and the category name, e.g. "Type" and "Video" give
        // "Type::Video".
        logEv("${categoryListBean.title}::${categoryBean.categoryName}")
    }

    private fun logEv(tag: String) {
        // Any reporting error is printed and swallowed, so a click handler never throws from here.
        try {
            val bean = ENTRYXBean()
            bean._pm = "筛选"
            bean.tag = tag
            bean.column = "搜索::" + this.trackOnShow()
            GalaxyReporter.reportEntryx(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
