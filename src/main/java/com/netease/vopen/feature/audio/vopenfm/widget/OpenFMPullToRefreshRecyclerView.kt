/*
 * Reuses the scroll-bar pull-to-refresh RecyclerView and changes only the layout resource id it
 * gives the parent class.
 */
package com.netease.vopen.feature.audio.vopenfm.widget

import android.content.Context
import android.util.AttributeSet
import com.netease.vopen.R
import com.netease.vopen.view.pulltorefresh.PullToRefreshScrollBarRecyclerView

/**
 * @see 公开课下拉刷新RecyclerView
 */
class OpenFMPullToRefreshRecyclerView(context: Context, attrs: AttributeSet) :
        PullToRefreshScrollBarRecyclerView(context, attrs) {

    /**
     * The parent class asks for this id instead of its own layout.
     */
    override fun getRecyclerViewResId(): Int = R.layout.frag_vopen_fm_recyclerview_scrollbar
}
