/*
 * Shows a dismissible card of selectable phases on the home page; bindPhases fills it and a
 * PhaseAdapter renders the phases in a grid. Picking a phase passes it to mListener and hides the
 * card. The close button also hides the card. A non-empty bind, a phase click and a close each
 * send a Galaxy report. The reports read pt and column from mGalaxyBean at the moment they fire,
 * so set it before bindPhases or any click.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.cache.AppCache
import com.netease.vopen.databinding.PhaseGridBaseBinding
import com.netease.vopen.feature.home.PhaseAdapter
import com.netease.vopen.feature.home.beans.HMColumnInfoBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean

/**
 * home page - column phase view
 */
class HmColumnPhaseView : FrameLayout {
    private var binding: PhaseGridBaseBinding? = null
    var mGalaxyBean: GalaxyBean? = null
    private var adapter: PhaseAdapter? = null
    private var phases: List<HMColumnInfoBean.PhaseBean>? = null
    var mListener: OnPhaseSelectedListener? = null
    var mRefreshTime: Long = 0

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr) {
        setupViews()
    }

    private fun setupViews() {
        /* layout id */
        val viewId = R.layout.hm_column_phase_view
        // Passing true attaches the inflated layout to this frame, making it the view's only
        // content; the grid and close button are then reached through the binding.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), viewId, this, true)

        /* adapter */
        adapter = PhaseAdapter(context)
        binding?.phaseGridView?.adapter = adapter

        /* event listener */
        adapter?.listener = (object : PhaseAdapter.OnPhaseClickListener {
            // The listener is called before the card is hidden; a null bean, or one without an id,
            // is reported with a null id.
            override fun onPhaseClick(bean: HMColumnInfoBean.PhaseBean?) {
                mListener?.onPhaseSelected(bean)
                visibility = View.GONE
                trackPhaseClick(bean?.id?.toString())
            }
        })
        binding?.closeBtn?.setOnClickListener {
            visibility = View.GONE
            trackEntry("关闭人生阶段卡片")
        }
    }

    fun bindPhases(phaseList: List<HMColumnInfoBean.PhaseBean>?) {
        phases = phaseList
        // A null or empty list hides the card and skips both the cache flag and the show report;
        // the adapter keeps whatever data it had before.
        if (CollectionUtils2.isEmpty(phases)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        adapter?.phases = phases
        adapter?.notifyDataSetChanged()
        // Marks in AppCache that the card was shown; this is written again on every non-empty
        // bind.
        AppCache.setScShowedColumnPhase(true)
        trackShow()
    }

    private fun trackEntry(tag: String) = with(ENTRYXBean()) {
        _pt = mGalaxyBean?.pt
        column = mGalaxyBean?.column
        // Qualified with this because the parameter named tag shadows the bean's own property
        // inside the with block.
        this.tag = tag
        GalaxyReporter.reportEntryx(this)
    }

    private fun trackShow() = with(ENTRY_SHOWBean()) {
        _pt = mGalaxyBean?.pt
        column = mGalaxyBean?.column
        tag = "人生阶段卡片"
        GalaxyReporter.reportEntryShow(this)
    }

    private fun trackPhaseClick(id: String?) = with(ENTRY_CLKBean()) {
        _pt = mGalaxyBean?.pt
        column = mGalaxyBean?.column
        tag = "人生阶段卡片"
        this.id = id
        GalaxyReporter.reportEntryClick(this)
    }

    /* callback */
    interface OnPhaseSelectedListener {
        fun onPhaseSelected(bean: HMColumnInfoBean.PhaseBean?)
    }
}
