/*
 * Click handler that only dismisses the dialog it was given.
 */
package com.netease.vopen.feature.home.widget

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
