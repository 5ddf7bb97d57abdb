/*
 * Shows a column as a web page inside the home screen, with a JS bridge whose analytics carry this
 * column's name. columnName comes from the fragment arguments. onCreateView builds a
 * JsBridgeHandler2 on the host activity, tags it with a GalaxyBean for the column, registers this
 * fragment as its result callback and installs it. Every result reloads the page.
 */
package com.netease.vopen.feature.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.vopen.common.h5.BaseCommonWebViewFragment
import com.netease.vopen.jsbridge.JsBridgeHandler2
import com.netease.vopen.util.galaxy.bean.GalaxyBean

class HmWebFragment : BaseCommonWebViewFragment(), ResultCallback {

    companion object

    private var columnName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            columnName = args.getString("column_name", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        (activity as HomeActivity).apply {
            val handler = JsBridgeHandler2(this)
            handler.mCustomGalaxyBean = GalaxyBean.obtain().apply {
                column = columnName
            }
            handler.setJSCallBack(this@HmWebFragment)
            // Installed after the base view is created, so the handler is in place before the view
            // is returned.
            this@HmWebFragment.setJsBridgeHandler(handler)
        }
        return view
    }

    @Suppress("UNUSED_PARAMETER")
    override fun onResult(isSuccess: Boolean, result: String) {
        reload()
    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
    }

    override fun onFragShow() {
        super.onFragShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
