/*
 * Header view that shows a phase guide as a three-column grid bound to StudyCenterGuideViewModel
 * and queues an exposure event the first time each phase's view attaches. setVM builds the adapter
 * and the attach listener, so it has to run before bindPhases can fill the grid; bindPhases called
 * earlier still sets the guide on the binding, but the list is dropped. Each event mixes values
 * from mOuterGalaxy and the view model, read at the moment a child attaches.
 */
package com.netease.vopen.feature.studycenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.databinding.PhaseGuideBinding
import com.netease.vopen.feature.studycenter.adapter.PhaseListAdapter
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean

class SCDirectionHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var binding: PhaseGuideBinding? = null
    private var viewModel: StudyCenterGuideViewModel? = null
    /**
     * Supplies column and _rec_pt for exposure events; read when each event is built, so it should
     * be set before phases attach, and null leaves those fields null.
     */
    var mOuterGalaxy: GalaxyBean? = null
    private var phaseAdapter: PhaseListAdapter? = null

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sc_direction_guide_header, this, true)
    }

    fun setVM(vm: StudyCenterGuideViewModel) {
        this.viewModel = vm

        binding?.setViewModel(vm)

        // Three phases per row.
        binding?.phaseRecycler?.layoutManager = GridLayoutManager(context, 3)
        phaseAdapter = PhaseListAdapter(context, vm)
        binding?.phaseRecycler?.adapter = phaseAdapter

        // 子项首次出现时上报曝光
        binding?.phaseRecycler?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // The layout position comes from the child's RecyclerView.LayoutParams; positions
                // outside the adapter range are ignored.
                val layoutManager = view.layoutParams
                if (layoutManager is RecyclerView.LayoutParams) {
                    val position = layoutManager.viewLayoutPosition
                    if (position < 0 || position >= phaseAdapter!!.itemCount) {
                        return
                    }
                    val bean = phaseAdapter!!.getPhase(position)
                    if (bean != null) {
                        // A positive evBeginTime marks the phase as already reported, so a
                        // re-attach after scrolling adds no new event while it stays set.
                        if (bean.evBeginTime <= 0) {
                            bean.evBeginTime = System.currentTimeMillis()
                            EVManager.getInstance().addEvent(buildPhaseEvent(bean, position))
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    /**
     * A null guide is ignored and keeps the current content.
     */
    fun bindPhases(phaseGuideBean: PhaseGuideBean?){
        phaseGuideBean?.let{bean ->
            binding?.setPhaseGuide(bean)
            phaseAdapter?.setPhases(bean.phaseList)
        }
    }

    private fun buildPhaseEvent(phaseBean: PhaseGuideBean.PhaseBean, index: Int): EVBean {
        val bean = EVBean()
        bean.column = mOuterGalaxy?.column
        bean.ids = phaseBean.id.toString() + ""
        bean.offsets = index.toString() + ""
        // If viewModel is null this becomes the text "null", because Kotlin's toString on a null
        // value returns that.
        bean.id = viewModel?.startTime.toString() + ""

        bean._pt = "方向选择页"
        bean._pm = viewModel?.phaseMeta
        bean._rec_pt = mOuterGalaxy?.pt
        bean.types = 259.toString() + ""
        return bean
    }
}
