/*
 * Shows an overlay over the video player that reports the mobile data playback would use and lets
 * the user continue on mobile data. Tapping the tips row toggles flowSelected and its icon.
 * Tapping the play row saves the mobile-play setting and shows a toast only while that flag is
 * set, then always notifies the registered FlowTipClickListener.
 */
package com.netease.vopen.feature.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.app.AppSettings
import com.netease.vopen.databinding.BaseMobileFlowBinding
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.text.TextUtil

class FreeMobileFlowView : FrameLayout {

    private var flowTipListener: FlowTipClickListener? = null

    private var binding: BaseMobileFlowBinding? = null

    /**
     * Starts unchecked for each new view and is changed only by taps on the tips row.
     */
    private var flowSelected = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val layoutInflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.free_video_mobile_flow, this, true)
        // A do-nothing listener makes the root clickable, so taps on empty overlay space are
        // consumed instead of reaching views beneath it.
        binding?.rootLayout?.setOnClickListener(EmptyClickListener)

        binding?.mobileFlowPlayLayout?.setOnClickListener {
            if (flowSelected) {
                AppSettings.setPlay2g3g(context, true)
                ToastUtil.showLongToast(context.resources.getString(R.string.vopen_free_video_mobile_flow_toast))
            }
            // Runs whether or not the box is checked, leaving the next step to the listener.
            flowTipListener?.onFlowTipClick()
        }

        binding?.mobileFlowTipsLayout?.setOnClickListener {
            flowSelected = flowSelected.not()
            setIconSelected(flowSelected)
        }
    }

    fun setFlow(flow: Long) {
        visibility = View.VISIBLE
        val flowMb = TextUtil.formatMegabytes(flow)
        binding?.mobileFlowTextView?.text = "${flowMb}流量"
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Only swaps the icon; flowSelected is left unchanged, so the play row still acts on the last
     * toggled value.
     */
    fun setIconSelected(selected: Boolean) {
        if (selected) {
            binding?.mobileNetTipsImage?.setImageResource(R.drawable.icon_playvideo_select)
        } else {
            binding?.mobileNetTipsImage?.setImageResource(R.drawable.icon_playvideo_unselect)
        }
    }

    fun setOnFlowTipClickListener(listener: FlowTipClickListener?) {
        flowTipListener = listener
    }

    interface FlowTipClickListener {
        fun onFlowTipClick()
    }

    private object EmptyClickListener: View.OnClickListener {
        override fun onClick(view: View) {
        }
    }
}
