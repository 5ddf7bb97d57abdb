/*
 * A bottom-anchored dialog that offers up to two plan actions, schedule and remove, plus a cancel
 * icon. Each shown action first calls the listener and then dismisses the dialog. When the dialog
 * is created it inflates its layout, wires the views according to the two show flags, sizes the
 * window and reports an entry event.
 */
package com.netease.vopen.feature.studycenter.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.netease.vopen.R
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean

class SCPlanBottomMoreDialog(
        context: Context,
        private val listener: OnPlanActionListener?,
        private val showSchedule: Boolean = true,
        private val showRemove: Boolean = true
) : Dialog(context, R.style.BottomDialog) {

    private var scheduleTv: TextView? = null
    private var removeTv: TextView? = null
    private var cancelIv: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sc_plan_more_bottom)
        initViews()
        window?.setGravity(Gravity.BOTTOM)
        val wlp = window?.attributes
        val defaultDisplay = window?.windowManager?.defaultDisplay
        // The window is sized to 90% of the display width, so a 1080px-wide display gives a 972px
        // dialog. It is raised 16dp above the bottom edge.
        wlp?.width = (defaultDisplay?.width!! * 0.9).toInt()
        wlp?.y = DeviceUtil.dpToPx(context, 16)
        reportMoreEntry()
    }

    private fun initViews() {
        scheduleTv = findViewById(R.id.dialog_sc_plan_more_bottom_schedule_tv)
        // A hidden option is set to GONE rather than INVISIBLE, so it takes no space in the
        // layout.
        if (showSchedule) {
            scheduleTv?.visibility = View.VISIBLE
            scheduleTv?.setOnClickListener {
                // The listener is called before dismiss. With a null listener, a click only closes
                // the dialog.
                listener?.onSchedule()
                dismiss()
            }
        } else {
            scheduleTv?.visibility = View.GONE
        }
        removeTv = findViewById(R.id.dialog_sc_plan_more_bottom_remove_tv)
        if (showRemove) {
            removeTv?.visibility = View.VISIBLE
            removeTv?.setOnClickListener {
                listener?.onRemove()
                dismiss()
            }
        } else {
            removeTv?.visibility = View.GONE
        }
        cancelIv = findViewById(R.id.dialog_sc_plan_more_bottom_cancel_iv)
        cancelIv?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Builds an entry event with a fixed page, module and tag, then sends it through
     * GalaxyReporter. onCreate calls it each time the dialog is created.
     */
    fun reportMoreEntry() {
        val bean = ENTRYXBean().apply {
            _pt = "学习中心"
            _pm = "学习中心正在学习模块"
            tag = "更多"
        }
        GalaxyReporter.reportEntryx(bean)
    }

    interface OnPlanActionListener {
        fun onSchedule()
        fun onRemove()
    }
}
