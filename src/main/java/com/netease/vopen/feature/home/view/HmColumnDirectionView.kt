/*
 * Shows a "learning direction" tips card. Construction inflates its layout and records the current
 * time in AppCache as the last time the card was shown. Each bindData stores the card and position
 * and reports an entry-show event. The direction button calls the listener and then reports a
 * click, while the close button only calls the listener. mGalaxyBean should be set before
 * bindData, since reportShow reads its pt and column at that moment.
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
import com.netease.vopen.databinding.DirectionTipsBaseBinding
import com.netease.vopen.feature.home.beans.HMColumnContentBean
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean

class HmColumnDirectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var binding: DirectionTipsBaseBinding? = null
    var mData: HMColumnContentBean.DirectionCard? = null
    var mGalaxyBean: GalaxyBean? = null
    var mRefreshTime: Long = 0
    var mListener: DirectionListener? = null
    /**
     * Stays -1 until bindData supplies the adapter position that is passed to listener callbacks.
     */
    var mPosition = -1

    init {
        initViews()
    }

    private fun initViews() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.hm_column_direction_layout,
            this, true
        ) as DirectionTipsBaseBinding
        binding?.directionBtn?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The click is reported even when no listener is set, and always after the
                // listener has run.
                mListener?.onTextClick(mData, mPosition)
                reportClick()
            }
        })
        binding?.closeBtn?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onImageClick(mData, mPosition)
            }
        })
        // Written once per construction, not on each bindData, so a reused view does not update
        // it.
        AppCache.setScLastShowColumnDirectionTime(System.currentTimeMillis())
    }

    /**
     * Every call reports a show event, so binding the same card again reports it again.
     */
    fun bindData(data: HMColumnContentBean.DirectionCard?, position: Int) {
        mData = data
        mPosition = position
        reportShow()
    }

    private fun reportShow() {
        val entryShowBean = ENTRY_SHOWBean()
        entryShowBean._pt = mGalaxyBean?.pt
        entryShowBean.column = mGalaxyBean?.column
        entryShowBean.tag = "学习方向卡片"
        GalaxyReporter.reportEntryShow(entryShowBean)
    }

    private fun reportClick() {
        val entryClkBean = ENTRY_CLKBean()
        entryClkBean._pt = mGalaxyBean?.pt
        entryClkBean.column = mGalaxyBean?.column
        entryClkBean.tag = "选择方向"
        GalaxyReporter.reportEntryClick(entryClkBean)
    }

    /**
     * Receives the bound card and position: onTextClick from the direction button and onImageClick
     * from the close button.
     */
    interface DirectionListener {
        fun onTextClick(data: HMColumnContentBean.DirectionCard?, position: Int)
        fun onImageClick(data: HMColumnContentBean.DirectionCard?, position: Int)
    }
}
