/*
 * Hosts the comment list for an audio detail screen and hands comment events to the hosting
 * activity and the comment count to the parent fragment. A callback is registered in onCreateView
 * before the base view is built, and it acts only when the activity is a NewVopenAudioDetail2. A
 * missing contentId shows the no-comment tip at once. Each refreshComments call shows the loading
 * view.
 */
package com.netease.vopen.feature.audio.newaudio.frag

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.vopen.R
import com.netease.vopen.feature.audio.newaudio.frag2.FreeAudioInfoFragment2
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2
import com.netease.vopen.feature.newcmt.beans.CmtNumBean
import com.netease.vopen.feature.newcmt.beans.CmtType
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment
import com.netease.vopen.feature.newcmt.ui.CmtListFragment

class FreeAudioCmtFragment : CmtListFragment() {
    companion object {
        fun newInstance(): FreeAudioCmtFragment {
            return FreeAudioCmtFragment()
        }
    }

    private var activityCreated = false
    /**
     * Becomes true once onActivityCreated has run and is never reset afterwards.
     */
    val reportLogin: Boolean
        get() = activityCreated


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Despite its name, showNoData only registers the event callback, and it does so before
        // the base class creates its view.
        showNoData()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no content id there is nothing to fetch, so the loading view shows the no-comment
        // text.
        if (TextUtils.isEmpty(contentId)) {
            loadingView?.showTip(View.GONE, R.string.no_cmt, -1)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityCreated = true
    }

    private fun showNoData() {
        this.setCallback(object : BaseCmtFragment.Callback2() {
            override fun onNumUpdate(cmtId: String?, bean: CmtNumBean?, type: CmtType?) {
                // In any other host activity, count updates and comment taps are ignored.
                if (activity is NewVopenAudioDetail2) {
                    (activity as NewVopenAudioDetail2).showHotCmtFragment(bean, cmtId)
                }
            }

            override fun onCmtClick(cmtId: String?, type: CmtType?) {
                if (activity is NewVopenAudioDetail2) {
                    (activity as NewVopenAudioDetail2).showCmtDetailFragment(cmtId)
                }
            }

            // Link taps inside comment text do nothing here.
            override fun onTextClick(url: String?) {

            }
        })
    }

    override fun showCmtCount(bean: CmtNumBean?) {
        super.showCmtCount(bean)
        // The base class still receives a null bean, but the parent is only updated with a real
        // count.
        if (bean == null) return
        val parent = parentFragment
        if (parent != null) {
            // Only a FreeAudioInfoFragment2 parent receives the count, and it takes
            // commonCommentNum.
            if (parent is FreeAudioInfoFragment2) {
                parent.setCmtCount(bean.commonCommentNum)
            }
        }
    }

    override fun refreshComments(type: CmtType?, cmtId: String?) {
        super.refreshComments(type, cmtId)
        loadingView?.showLoading()
    }

    /**
     * Returns false so the list is not fetched when the fragment is created.
     */
    override fun shouldLoadOnCreate(): Boolean {
        return false
    }

}
