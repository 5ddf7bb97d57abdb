/*
 * Shows a two-button dialog whose confirm action opens a web page, using a single lazily created
 * shared instance.
 */
package com.netease.vopen.feature.login.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.netease.vopen.feature.BrowserActivity
import com.netease.vopen.util.dialog.DialogTool

class AgreementDialog private constructor(){

    companion object {
        /**
         * SYNCHRONIZED mode means only one instance is created, even if threads reach it together
         * on first access.
         */
        private val lazyInstance: Lazy<AgreementDialog> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AgreementDialog()
        }

        val instance: AgreementDialog by lazyInstance
    }

    fun showAgreementDialog(context: Context, title: String?, cancelLabel: String?,descUrl:String?){
        // If any of the three texts is null or empty, the call returns quietly and no dialog
        // appears.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(cancelLabel) || TextUtils.isEmpty(descUrl)){
            return
        }
        DialogTool.showSelectDialog(context,title,cancelLabel,"取消",object :DialogTool.OnSureCancelListener{
            override fun onSure(dialog: Dialog?) {
                dialog?.dismiss()
                // The dialog is dismissed first, then the page at descUrl opens with the same
                // context.
                BrowserActivity.start(context, descUrl)
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.dismiss()
            }

        })
    }
}
