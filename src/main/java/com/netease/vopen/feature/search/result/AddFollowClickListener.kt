/*
 * Click handler for the follow button: a tap passes the captured bean and its list index to
 * onSubscribeClick, and does nothing when no callback was given.
 */
package com.netease.vopen.feature.search.result

import android.view.View
import com.netease.vopen.feature.search.adapter.SearchResultCallback
import com.netease.vopen.feature.search.beans.SearchResultSubscribeBean

internal class AddFollowClickListener(private val callback: SearchResultCallback?, private val bean: SearchResultSubscribeBean, private val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        callback?.onSubscribeClick(bean, index)
    }

}
