/*
 * Shows a grid of institutions from a SchoolModuleBean through a CollageAdapter, and reports
 * impressions, clicks and header taps. init creates the adapter and wires the listeners once.
 * bindModule then gives the list to the adapter, logs impressions for beans not yet seen and
 * refreshes the grid. Item taps arrive through the adapter's OnCollageClickListener, which reports
 * the click and forwards it to mListener with the module's tabId. When hasMore is 1, header taps
 * go to onMoreClick.
 */
package com.netease.vopen.feature.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.GridSectionBase
import com.netease.vopen.feature.filter.bean.CollageBean
import com.netease.vopen.feature.filter.school.CollageAdapter
import com.netease.vopen.feature.home.beans.SchoolModuleBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean

class HotSchoolView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    private var binding: GridSectionBase? = null
    private var moduleBean: SchoolModuleBean? = null

    /**
     * Created once in init and reused by every bind.
     */
    private var adapter: CollageAdapter? = null
    var mGalaxyBean: GalaxyBean? = null
    /**
     * Time of the last bindModule call, used as the id of impression events and the rid of click
     * events.
     */
    var mRefreshTime: Long = 0
    /**
     * Sent as _pm in all three event types; change it before binding so that impressions carry the
     * new value.
     */
    var pm: String = "热门机构"

    var mListener: OnSchoolClickListener? = null

    init {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun init() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hot_school_view, this, true)
        adapter = CollageAdapter(context)
        binding?.schoolGridView?.setAdapter(adapter)
        binding?.topLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                moduleBean?.let {
                    // hasMore is an integer flag, and only the value 1 enables the header.
                    if (it.hasMore != 1) {
                        return
                    }
                    reportEntry("查看热门机构")
                    mListener?.onMoreClick(moduleBean?.tabId)
                }
            }
        }
        )
        // Item taps reach the host through this path: report with the position, then forward.
        adapter?.setOnCollageClickListener(object : CollageAdapter.OnCollageClickListener {
            override fun onCollageClick(data: CollageBean, pos: Int) {
                reportItemClick(data, pos)
                mListener?.onItemClick(data, pos, moduleBean?.tabId)
            }
        })

        binding?.schoolGridView?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (CollectionUtils2.isEmpty(moduleBean?.list)) {
                    return
                }
                moduleBean?.list?.get(position)
            }
        }


        )
    }

    fun bindModule(module: SchoolModuleBean?) {
        moduleBean = module
        mRefreshTime = System.currentTimeMillis()
        module?.let {
            // A null module or an empty list hides the whole view.
            if (CollectionUtils2.isEmpty(it.list)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                binding?.titleTv?.text = it.moduleName
                // Items are set first, and the grid is refreshed only after the impression loop.
                adapter?.setItems(it.list)
                for (i in 0 until it.list!!.size) {
                    val bean = it.list!![i]
                    if (bean != null) {
                        // evBeginTime marks a bean as already seen and stays on the bean across
                        // binds. Only beans with a value of 0 or less are stamped and reported.
                        // Binding four new beans logs four impressions; binding the same bean
                        // objects again logs none.
                        if (bean.evBeginTime <= 0) {
                            bean.evBeginTime = mRefreshTime
                            reportItemView(bean, i)
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
                // The arrow follows the same hasMore == 1 check as the header tap.
                if (it.hasMore == 1) {
                    binding?.moreIv?.visibility = View.VISIBLE
                } else {
                    binding?.moreIv?.visibility = View.GONE
                }
            }
        } ?: run {
            visibility = View.GONE
        }
    }

    /**
     * Queues the impression through EVManager; id is the bind time and offsets is the grid
     * position.
     */
    private fun reportItemView(bean: CollageBean, index: Int) {
        val evBean = EVBean()
        evBean.types = bean.type.toString()
        evBean.id = mRefreshTime.toString()
        evBean.ids = bean.id.toString()
        evBean.column = mGalaxyBean?.column
        evBean._pt = mGalaxyBean?.pt
        evBean._pm = pm
        evBean.offsets = index.toString()
        EVManager.getInstance().addEvent(evBean)
    }

    /**
     * Sends the click immediately, with the same bind time and position as the matching
     * impression.
     */
    private fun reportItemClick(bean: CollageBean, index: Int) {
        val rccBean = RCCBean()
        rccBean.type = bean.type.toString()
        rccBean.rid = mRefreshTime.toString()
        rccBean.id = bean.id.toString()
        rccBean.column = mGalaxyBean?.column
        rccBean._pt = mGalaxyBean?.pt
        rccBean._pm = pm
        rccBean.offset = index.toString()
        GalaxyReporter.reportRcc(rccBean)
    }

    private fun reportEntry(tag: String) {
        val entryXBean = ENTRYXBean()
        entryXBean._pt = mGalaxyBean?._pt
        entryXBean.column = mGalaxyBean?.column
        entryXBean._pm = pm
        entryXBean.tag = tag
        GalaxyReporter.reportEntryx(entryXBean)
    }

    /**
     * Implemented by the host; tabId comes from the currently bound module.
     */
    interface OnSchoolClickListener {
        fun onItemClick(bean: CollageBean, pos: Int, tabId: Int?)

        fun onMoreClick(tabId: Int?)
    }
}
