/*
 * Shows schools in a three-column grid, grouped under full-width letter rows that a
 * SectionDecoration treats as section headers. updateData flattens the letter groups it is given
 * into one list of header and school beans and passes it to SchoolAdapter. While the list scrolls,
 * the letter of the first visible row is sent, with the schoolType from the arguments, to a
 * hosting SchoolActivity's updateSidebar. scrollToLetter goes the other way and jumps the grid to
 * a letter's row. The content view is inflated once and kept, so the recycler setup runs only the
 * first time.
 */
package com.netease.vopen.feature.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.feature.filter.bean.SchoolBean
import com.netease.vopen.feature.filter.bean.SchoolListBean
import com.netease.vopen.feature.filter.school.SchoolAdapter
import com.netease.vopen.feature.filter.view.SectionDecoration
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.bean.GalaxyBean

class SchoolFragment : BaseFragment() {

    /**
     * 内容视图
     */
    private var contentView: View? = null

    /**
     * recycler
     */
    private var recyclerView: RecyclerView? = null

    /**
     * layout manager
     */
    private var layoutManager: GridLayoutManager? = null

    /**
     * adapter
     */
    private var adapter: SchoolAdapter? = null

    /**
     * 类型，来自参数 TYPE_KEY
     */
    private var schoolType: Int = -1


    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing bundle or a missing TYPE_KEY both leave -1; the value is only passed on to the
        // activity's sidebar updates.
        schoolType = args?.getInt("TYPE_KEY", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // contentView survives view recreation, so the recycler, decoration, adapter and scroll
        // listener are set up only once and never added twice.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_school, container, false)
            initRecyclerView()
        }
        // A view can have only one parent, so a kept view still attached to an old container is
        // detached before the framework adds it again; a null parent fails the is-check and is
        // skipped.
        contentView?.parent.let {
            if (it is ViewGroup) {
                it.removeView(contentView)
            }
        }
        return contentView
    }

    private fun initRecyclerView() {
        recyclerView = contentView?.findViewById(R.id.fg_school_recycler)
        // layout manager
        layoutManager = GridLayoutManager(context, 3)
        // Letter rows take all three spans so each group starts on a new row; for example, a
        // header at position 0 fills row one and items 1 to 3 share row two.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter?.getItemViewType(position) == adapter?.letterViewType) {
                    3
                } else {
                    1
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
        // section decoration
        val sectionDecoration = SectionDecoration()
        sectionDecoration.setSectionCallback(object : SectionDecoration.SectionCallback {
            override fun isSection(parent: RecyclerView?, position: Int, viewType: Int): Boolean {
                return adapter != null && viewType == adapter?.letterViewType
            }
        })
        recyclerView?.addItemDecoration(sectionDecoration)
        // adapter
        val galaxyBean = GalaxyBean.obtain()
        galaxyBean.column = fragOuterGalaxy?.column
        galaxyBean._rec_pm = fragOuterGalaxy?.pm
        adapter = SchoolAdapter(galaxyBean)
        recyclerView?.adapter = adapter
        // 滚动监听
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // itemCount falls back to 0 without an adapter, and the range check also drops
                // RecyclerView.NO_POSITION (-1); if no holder is laid out at that position,
                // neither branch runs.
                val firstVisible = layoutManager?.findFirstVisibleItemPosition()
                firstVisible?.let {
                    if (it >= 0 && it < adapter?.itemCount ?: 0) {
                        val holder = this@SchoolFragment.recyclerView?.findViewHolderForLayoutPosition(it)
                        val parentActivity = activity
                        when (holder) {
                            is SchoolAdapter.LetterHolder ->
                                if (parentActivity is SchoolActivity) {
                                    parentActivity.updateSidebar(holder.getLetter(), schoolType)
                                }
                            is SchoolAdapter.ItemHolder ->
                                if (parentActivity is SchoolActivity) {
                                    parentActivity.updateSidebar(holder.getLetter(), schoolType)
                                }
                        }
                    }
                }
            }
        })
    }

    fun updateData(data: List<SchoolListBean.LetterBean?>,
                   pageMark: String?,
                   total: Long,
                   galaxyPM: String,
                   action: Int) {
        // Example: groups [A with 2 schools, null, B with 1] become [A header, a0, a1, B header,
        // b0], and the offsets are "0_0", "0_1" and "2_0", because i still counts the skipped null
        // group.
        val allData = arrayListOf<SchoolBean?>()
        for ((i, bean) in data.withIndex()) {
            if (bean == null) {
                continue
            }
            val fl = bean.fl
            allData.add(SchoolBean(fl, 0))
            for (j in 0 until bean.l.size) {
                // The letter and offset are written into the caller's beans in place; a null
                // school entry is still added to the list as a null element.
                bean.l[j]?.fl = fl
                bean.l[j]?.offset = "${i}_$j"
                allData.add(bean.l[j])
            }
        }
        adapter?.updateData(allData, pageMark, total, galaxyPM, action)
    }

    fun scrollToLetter(letter: String) {
        adapter?.let {
            // A negative position means the adapter has no row for the letter, so the grid does
            // not move; offset 0 puts the letter row at the top.
            val position = it.positionOfLetter(letter)
            if (position >= 0) {
                layoutManager?.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    override fun onFragHidden(galaxyPM: Long) {
        super.onFragHidden(galaxyPM)
        // Each time the fragment is hidden, EVManager is asked to send its queued data.
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
