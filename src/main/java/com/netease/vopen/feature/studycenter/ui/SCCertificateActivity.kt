/*
 * Hosts SCCertificateFragment full screen in android.R.id.content, with no toolbar and a
 * transparent status bar, and tags the page with PT.
 */
package com.netease.vopen.feature.studycenter.ui

import android.os.Bundle
import com.netease.vopen.common.BasePermissionActivity

class SCCertificateActivity : BasePermissionActivity() {
    private var contentViewId :Int = 0
    private var certificateFragment: SCCertificateFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        contentViewId = android.R.id.content
        super.onCreate(savedInstanceState)
        setActCurrentPt(PT)
        showCertificateFragment()
    }

    private fun showCertificateFragment() {
        if (intent == null)
            return
        val manager = supportFragmentManager
        val fragment = manager.findFragmentById(contentViewId)
        // The fragment is added only when the container holds none, so a recreated activity whose
        // fragment manager restored the fragment does not get a second copy.
        if (fragment == null) {
            certificateFragment = SCCertificateFragment()
            val transaction = manager.beginTransaction()
            transaction.add(contentViewId, certificateFragment!!).commit()
        }
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    companion object {
        const val PT = "证书列表页"
    }
}
