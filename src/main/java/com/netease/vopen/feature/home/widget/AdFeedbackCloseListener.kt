/*
 * Click handler for the ad feedback close control: it reports a FEEDBACK monitor event on the ad,
 * if there is one, and then dismisses the dialog.
 */
package com.netease.vopen.feature.home.widget

import android.app.Dialog
import android.view.View
import com.netease.newad.constants.MonitorAction
import com.netease.vopen.ad.bean.AdItemBean

class AdFeedbackCloseListener(private val bean: AdItemBean, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        bean.adInfo?.expose(MonitorAction.FEEDBACK, "", 0L)
        dialog.dismiss()
    }
}
