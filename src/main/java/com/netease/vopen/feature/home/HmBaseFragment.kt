/*
 * Base for home column fragments that auto-plays one inline video cell and reports time spent on
 * screen. Subclasses supply the list through getRecyclerView and getDataList. attachScrollListener
 * makes every scroll stop call scheduleVideoPlay, which scans the visible grid items for an
 * on-screen HmVideoView. Visibility callbacks all go through handleVisibilityChange, which either
 * stops playback and schedules a fresh start or stops through the shared HmVideoManager.
 * currentVideoView is the only playback state; EventBus registration lasts from onViewCreated to
 * onDestroyView so that play-record events can update resume positions in the list.
 */
package com.netease.vopen.feature.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.beans.HmModuleListBean
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.event.PlayRecordKey
import com.netease.vopen.feature.home.view.HmVideoView
import com.netease.vopen.feature.home.widget.HmVideoManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean
import de.greenrobot.event.EventBus

open class HmBaseFragment : BaseFragment() {

    companion object

    /**
     * Filled only by setArguments and default to "" when the argument is absent.
     */
    var columnName = ""
        private set
    var classifyId = ""
        private set
    private var currentVideoView: HmVideoView? = null

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            classifyId = args.getString("classify_id", "")
            columnName = args.getString("column_name", "")
        }
    }

    /**
     * Needs getRecyclerView to return the list already; each call adds one more listener.
     */
    fun attachScrollListener() {
        getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleVideoPlay(false)
                }
            }
        })
    }

    /**
     * A retry stops the current cell, forgets it and waits 1000 ms; a scroll stop posts with no
     * delay. Nothing happens if there is no recycler view or its layout manager is not a
     * GridLayoutManager.
     */
    fun scheduleVideoPlay(isClickRetry: Boolean) {
        var delay = 0L
        if (isClickRetry) {
            applyPlayback(false)
            currentVideoView = null
            delay = 1000L
        }
        getRecyclerView()?.postDelayed({
            val lm = getRecyclerView()?.layoutManager
            if (lm is GridLayoutManager) {
                var videoView: HmVideoView? = null
                var hasPlayerView = false
                for (i in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()) {
                    val viewHolder = lm.findViewByPosition(i)
                    // Views that are not video cells are skipped.
                    if (viewHolder !is HmVideoView) continue
                    val hmVideoView = viewHolder as HmVideoView
                    if (hmVideoView.isVisibleOnScreen()) {
                        // Example: visible positions 3 to 7 with video cells at 4 and 6. If cell 6
                        // already holds the player, the loop breaks and nothing changes; otherwise
                        // cell 4 becomes currentVideoView and starts playing.
                        if (videoView == null) videoView = hmVideoView
                        if (hmVideoView.getIsAddVideoPlayer()) {
                            hasPlayerView = true
                            break
                        }
                    }
                }
                if (videoView != null) {
                    if (!hasPlayerView) {
                        currentVideoView = videoView
                        applyPlayback(true)
                    }
                } else {
                    // With no visible video cell the reference is cleared, so a later
                    // applyPlayback(false) returns early without touching the shared player.
                    currentVideoView = null
                }
            }
        }, delay)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        handleVisibilityChange(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        handleVisibilityChange(!hidden)
    }

    override fun onResume() {
        super.onResume()
        // On resume, playback is restarted only if the base class marks the fragment as visible.
        if (mIsFragmentVisible) {
            handleVisibilityChange(true)
        }
    }

    override fun onPause() {
        // Playback stops before the base pause runs; the duration is reported afterwards.
        applyPlayback(false)
        super.onPause()
        reportFragmentDuration()
    }

    private fun handleVisibilityChange(isVisible: Boolean) {
        if (isVisible) {
            scheduleVideoPlay(true)
        } else {
            applyPlayback(false)
        }
    }

    private fun applyPlayback(isVisible: Boolean) {
        // Starting does nothing while the fragment isn't shown to the user; nothing happens when no cell was chosen.
        // Stopping goes through the shared HmVideoManager player, not the cell itself.
        if (isVisible && !userVisibleHint) return
        val videoView = currentVideoView ?: return
        if (isVisible) {
            videoView.playVideo()
        } else {
            // The shared player is released, then detached from its parent, and the mobile-network
            // prompt is dismissed.
            HmVideoManager.getInstance().getVideoPlayer()?.release()
            HmVideoManager.getInstance().getVideoPlayer()?.removeFromParent()
            HmVideoManager.getInstance().getMobileNetView()?.dismiss()
        }
    }

    override fun onFragGone(duration: Long) {
        super.onFragGone(duration)
        reportFragmentDuration()
    }

    /**
     * onPause and onFragGone both call this; resetting fragDU to 0 stops the second call from
     * reporting the same time again, and a non-positive duration is not sent.
     */
    private fun reportFragmentDuration() {
        if (getFragDU() <= 0) return
        SUBPAGEBean().apply { column = this@HmBaseFragment.columnName }.also {
            GalaxyReporter.reportSubpage(it, getFragDU())
        }
        fragDU = 0L
    }

    /**
     * Both return null by default, which turns off scroll-driven playback and play-record syncing
     * until a subclass overrides them.
     */
    open fun getRecyclerView(): RecyclerView? = null
    open fun getDataList(): List<Any>? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Finds the first DoubleFeedBean whose pid matches and whose typeInfo equals the record's mid,
     * stores the timestamp in customPosition and stops there.
     */
    open fun onEventMainThread(record: PlayRecordKey) {
        fun sync(bean: DoubleFeedBean): Boolean {
            if (record.pid == bean.pid && record.mid == bean.typeInfo) {
                bean.customPosition = record.timestamp
                return true
            }
            return false
        }

        getDataList()?.let { list ->
            for (item in list) {
                // Only when classifyId is the string "-1002", video modules are also checked,
                // using their first content item only.
                if ((-1002).toString() == classifyId && item is HmModuleListBean) {
                    if (item.bizCode == HmModuleListBean.MODULE_TYPE_VIDEO
                        && item.contentsBean is List<*> && (item.contentsBean as List<*>).size > 0
                    ) {
                        val first = (item.contentsBean as List<*>)[0]
                        if (first is DoubleFeedBean && sync(first)) return
                    }
                }
                if (item is DoubleFeedBean && sync(item)) return
            }
        }
    }
}
