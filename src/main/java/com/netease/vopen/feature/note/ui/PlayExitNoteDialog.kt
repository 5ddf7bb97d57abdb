/*
 * Shows a centred, fixed-width dialog with three choices and forwards the chosen one to an
 * OnExitListener. Each button calls its listener method, reports the same popup event and then
 * dismisses; if no listener is set, a tap only reports and closes.
 */
package com.netease.vopen.feature.note.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.NoteSaveBarBinding
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.POPUPBean

class PlayExitNoteDialog(context: Context) : Dialog(context, R.style.MiddleDialog) {

    private var binding: NoteSaveBarBinding? = null
    private var exitListener: OnExitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_play_exit_note)
        binding = DataBindingUtil.bind(findViewById<View>(R.id.root_layout)!!)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        val display = window.windowManager
        // The width is fixed at 304 dp converted to pixels, whatever the screen size.
        lp.width = DeviceUtil.dpToPxApp(304)
        window.attributes = lp
        setCanceledOnTouchOutside(true)

        // saveAndPublishTv maps to onConfirm, onlySaveTv to onSkip and cancelTv to onRemindLater.
        binding?.saveAndPublishTv?.setOnClickListener {
            exitListener?.onConfirm()
            reportPopup("", "播放下一集提醒")
            dismiss()
        }

        binding?.onlySaveTv?.setOnClickListener {
            exitListener?.onSkip()
            reportPopup("", "播放下一集提醒")
            dismiss()
        }

        binding?.cancelTv?.setOnClickListener {
            exitListener?.onRemindLater()
            reportPopup("", "播放下一集提醒")
            dismiss()
        }
    }

    /**
     * Replaces any earlier listener; each click uses whichever listener is set at the moment of
     * the tap.
     */
    fun setExitListener(listener: OnExitListener) {
        this.exitListener = listener
    }

    interface OnExitListener {
        fun onConfirm()
        fun onSkip()
        fun onRemindLater()
    }

    /**
     * The page type is always sent empty, and every caller passes an empty action.
     */
    private fun reportPopup(action: String, tag: String) {
        val bean = POPUPBean()
        bean._pt = ""
        bean.tag = tag
        bean.action = action
        GalaxyReporter.reportPopup(bean)
    }

}
