/*
 * A fragment that shows a user's idea feed, page by page, with inline video playback, fullscreen
 * video and exposure tracking. initData builds the presenter, the action helpers and one shared
 * video controller, binds them to the adapter and starts loading. onRefresh fetches the next page
 * for the host activity's user, and onSuccess or onFailure update the list and the pull state.
 * Each item's exposure starts when it is attached or visible on resume, and ends when it is
 * detached or the fragment pauses; at that point an EVBean is queued and the begin time reset to
 * 0. The host activity must be UserHomePageActivity, because the code casts it directly.
 */
package com.netease.vopen.feature.user.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewAdapter
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment
import com.netease.vopen.common.baseptr.java.RecyclerViewUtils
import com.netease.vopen.databinding.PullRefreshBinding
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo
import com.netease.vopen.feature.newcom.callback.FeedCardCallback
import com.netease.vopen.feature.newcom.callback.GroupIdeaCallback
import com.netease.vopen.feature.newcom.callback.VideoHost
import com.netease.vopen.feature.newcom.callback.VideoStateListener
import com.netease.vopen.feature.newcom.group.GroupIdeaActions
import com.netease.vopen.feature.newcom.group.GroupIdeaUtil
import com.netease.vopen.feature.newcom.group.adapter.GroupIdeaAdapter
import com.netease.vopen.feature.newcom.group.video.BaseFeedVideoView
import com.netease.vopen.feature.newcom.group.video.FeedVideoController
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer
import com.netease.vopen.feature.timeline.TimelineCallback
import com.netease.vopen.feature.timeline.presenter.GroupIdeaPresenter
import com.netease.vopen.util.FullscreenHelper
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView

class UserIdeaFragment : BaseRecyclerViewFragment<GroupIdeaFeedInfo>(), VideoStateListener, GroupIdeaCallback, TimelineCallback {
    /**
     * There is one player for all feed items. It is created in initData and released in onDestroy.
     */
    private var videoController: FeedVideoPlayer? = null
    private var fullScreenHelper: FullscreenHelper? = null
    private var fullContainer: ViewGroup? = null
    /**
     * Holds the host of the last started or fullscreened video. onPause, container clicks and the
     * back press all use it.
     */
    private var currentVideoView: VideoHost? = null
    private var feedActionHelper: FeedCardCallback? = null

    /**
     * Set by onFullScreen and cleared by onExitFullScreen. Together with currentVideoView it
     * decides whether back exits fullscreen.
     */
    private var isFullScreen = false
    /**
     * Created lazily by getIdeaActionHelper on the first share.
     */
    private var ideaActionHelper: GroupIdeaUtil? = null
    private var binding: PullRefreshBinding? = null
    private var timelinePresenter: GroupIdeaPresenter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreenHelper = FullscreenHelper(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind<PullRefreshBinding>(view)
        // Turning off change animations keeps rebound items from cross-fading when they update.
        // The cast assumes the animator is a SimpleItemAnimator.
        if (mRecyclerView.itemAnimator != null) {
            mRecyclerView.itemAnimator!!.a(0)
            (mRecyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }
    }

    override fun onResume() {
        super.onResume()
        fullScreenHelper?.applyLandscapeFullscreen()
        // Exposure timing restarts for items already on screen, since the previous onPause ended
        // it.
        markVisibleItemsBegin()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused only once a video has been started, because currentVideoView stays
        // null until then.
        if (currentVideoView != null) {
            videoController?.pause()
            currentVideoView?.pause()
        }
        // Every open exposure is closed before the EVManager batch is sent, so this send includes
        // them.
        reportVisibleItemsEnd()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adapter is GroupIdeaAdapter) {
            (adapter as GroupIdeaAdapter).unregisterEventBus()
        }
        videoController?.release()
    }

    override fun initViews() {
        super.initViews()
        // Pull-to-refresh is off; loading comes from initData and onLoadMore.
        mRefreshView.mode = PullToRefreshBase.Mode.DISABLED
        fullContainer = (activity as UserHomePageActivity).fullContainer
        fullContainer?.setOnClickListener {
            currentVideoView?.onContainerClick()
        }
        mRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val p = view.layoutParams
                if (p is RecyclerView.LayoutParams) {
                    val position: Int = p.f()
                    val adapterPosition: Int = RecyclerViewUtils.getAdapterPosition(mRecyclerView, position)
                    // Any mapped position outside mDataList is ignored, so only real data items
                    // are stamped.
                    if (adapterPosition in 0 until mDataList.size) {
                        val info = mDataList[adapterPosition]
                        info.setEVBeginTime(System.currentTimeMillis())
                        info.setPosition(adapterPosition)
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val p = view.layoutParams
                if (p is RecyclerView.LayoutParams) {
                    val position: Int = p.f()
                    val adapterPosition = RecyclerViewUtils.getAdapterPosition(mRecyclerView, position)
                    if (adapterPosition in 0 until mDataList.size) {
                        val info = mDataList[adapterPosition]
                        val startTime = info.getEVBeginTime()
                        // Only items with a nonzero begin time are reported. An item already
                        // closed by onPause, which reset its time to 0, is not counted twice.
                        if (startTime > 0L) {
                            val event = buildEvent(info, adapterPosition)
                            EVManager.getInstance().addEvent(event)
                        }
                        // A begin time of 0 marks the item as not currently exposed.
                        info.setEVBeginTime(0L)
                    }
                }
            }
        })

    }

    override fun createAdapter(): BaseRecyclerViewAdapter<GroupIdeaFeedInfo> {
        return GroupIdeaAdapter(context, null, com.netease.vopen.util.galaxy.bean.GalaxyBean.obtain().also {
            it._pt = getFragCurrentPt()
            it.column = getFragOuterColumn()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.user_idea_fragment
    }

    override fun initData() {
        timelinePresenter = GroupIdeaPresenter(this)
        // When an outer page exists, its _pt is passed on as _rec_pt.
        val columnBean: GalaxyBean = com.netease.vopen.util.galaxy.bean.GalaxyBean.obtain() as GalaxyBean
        columnBean._pt = getFragCurrentPt()
        if (mOuterGalaxy != null) {
            columnBean._rec_pt = mOuterGalaxy._pt
        }
        columnBean.column = getFragOuterColumn()
        feedActionHelper = GroupIdeaActions(activity, columnBean)
        videoController = FeedVideoController()
        context?.let {
            // One player view is inflated with no parent and handed to the shared controller.
            val playerView = LayoutInflater.from(it).inflate(com.netease.vopen.R.layout.community_video_player, null) as BaseFeedVideoView
            videoController?.attachPlayerView(playerView)
        }
        // This must run after the helpers and the controller are assigned, because it passes these
        // fields to the adapter; running it earlier would pass nulls.
        bindAdapterListeners()
        loadData(true)
    }

    private fun bindAdapterListeners() {
        if (adapter is GroupIdeaAdapter) {
            (adapter as GroupIdeaAdapter).also {
                it.setGroupFeedInteractive(feedActionHelper)
                it.setVideoController(videoController)
                it.setFeedVideoListener(this)
                it.setGroupFeedActon(this)
            }
        }
    }

    override fun onLoadMore() {
        loadData(false)
    }

    override fun onRefresh() {
        // mRefreshTime becomes the id in buildEvent, so exposure events carry the time of the
        // latest fetch.
        mRefreshTime = System.currentTimeMillis()
        val userId = (activity as UserHomePageActivity).userId
        // pageKey is the key returned by the previous page; it is empty before the first fetch.
        timelinePresenter?.fetchGroupIdeas(pageKey, userId)
    }

    override fun onRetry() {
    }

    override fun onVideoStart(videoPath: String?, host: VideoHost?, key: String?) {
        videoController?.play(videoPath, host, key)
        currentVideoView = host
    }

    override fun onVideoPause() {
        videoController?.pause()
    }

    // fullscreen
    override fun onFullScreen(host: VideoHost?) {
        // fullscreen
        host?.let {
            if (it.videoView != null) {
                currentVideoView = it
                val videoView = currentVideoView!!.videoView!!
                fullScreenHelper!!.setFullscreen(true)
                // removeAllViews on the parent detaches the video view and also anything else in
                // that parent. The view is then added to fullContainer at MATCH_PARENT (-1) in
                // both directions.
                val videoParent = videoView.parent as ViewGroup
                videoParent.removeAllViews()
                videoView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                fullContainer?.addView(videoView, ViewGroup.LayoutParams(-1, -1))
                fullContainer?.visibility = View.VISIBLE

                activity?.apply {
                    // Hides the status bar and forces landscape while the video is fullscreen.
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                isFullScreen = true
            }
        }

    }

    override fun onExitFullScreen(host: VideoHost?) {
        // Undoes onFullScreen's flags, container visibility and orientation, and switches back to
        // portrait. The video view is not re-added here.
        fullScreenHelper?.setFullscreen(false)
        fullContainer?.visibility = View.GONE
        activity?.also {
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        isFullScreen = false
    }

    override fun share(info: GroupIdeaFeedInfo?) {
        getIdeaActionHelper()?.share(info)
    }

    private fun getIdeaActionHelper(): GroupIdeaUtil? {
        if (ideaActionHelper == null) {
            val columnBean = GalaxyBean.obtain()
            columnBean.column = getFragOuterColumn()
            columnBean._pt = getFragCurrentPt()
            ideaActionHelper = GroupIdeaUtil(activity, columnBean)
        }
        return ideaActionHelper
    }

    override fun onSuccess(list: MutableList<GroupIdeaFeedInfo>?, pageKey: String?) {
        mRefreshView.onRefreshComplete()
        mRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU)

        // The second argument is true only while the old pageKey is still empty, meaning this
        // response is the first page. The key must be replaced only after this call, or every page
        // would look like a later one.
        setDataList(list, TextUtils.isEmpty(this.pageKey))
        this.pageKey = pageKey
        // An empty key in the response means there are no more pages, so loading more stops.
        if (TextUtils.isEmpty(this.pageKey)) {
            mRefreshView.markNoMoreData()
        } else {
            mRefreshView.markHasMoreData()
        }

    }

    override fun onFailure(code: Int, msg: String?) {
        mRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR)
        // Code -1 shows the local network error string; any other code shows the message from the
        // response.
        ToastUtil.showShortToast(if (code == -1) resources.getString(R.string.net_close_error) else msg)

        // The error view appears only when nothing is loaded, so a failed later page keeps the
        // items already shown.
        if (mDataList.size == 0) {
            emptyView.showError()
        }
    }


    override fun onBackPressed(): Boolean {
        // In fullscreen, back only exits fullscreen and consumes the event.
        return if (isFullScreen && currentVideoView != null) {
            currentVideoView!!.exitFullScreen()
            true
        } else {
            super.onBackPressed()
        }
    }

    private fun buildEvent(info: GroupIdeaFeedInfo, position: Int): EVBean {
        val evBean = EVBean()
        // With a group, ids joins the two ids, so groupId 12 and ideaId 345 give "12_345";
        // otherwise it is just "345".
        if (info.groupId > 0) {
            evBean.ids = info.groupId.toString() + "_" + info.ideaId
        } else {
            evBean.ids = info.ideaId.toString()
        }
        evBean.column = getFragOuterColumn()
        evBean.offsets = position.toString()
        evBean.id = mRefreshTime.toString()
        evBean.types = info.contentType.toString()
        evBean._pt = getFragCurrentPt()
        return evBean
    }

    fun markVisibleItemsBegin() {
        if (mRecyclerView != null) {
            val manager = mRecyclerView.layoutManager as LinearLayoutManager?
            if (manager != null) {
                val start = manager.p()
                val end = manager.q()
                // Items outside the range keep their current begin time. onPause has already reset
                // every reported item to 0.
                for (i in mDataList.indices) {
                    val info = mDataList[i]
                    // The range is end-inclusive, so the item at end is stamped too.
                    if (i in start..end) {
                        info.setEVBeginTime(System.currentTimeMillis())
                    }
                }
            }
        }
    }

    private fun reportVisibleItemsEnd() {
        for (i in mDataList.indices) {
            val info = mDataList[i]
            // Every item still holding a begin time is reported with its list index as the offset,
            // then reset.
            if (info.getEVBeginTime() > 0) {
                val bean = buildEvent(info, i)
                EVManager.getInstance().addEvent(bean)
                info.setEVBeginTime(0L)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reports the sub-page visit when the view is torn down.
        reportSubPage("想法")
    }

    private fun reportSubPage(tag: String) {
        // Nothing is reported without a positive fragment duration.
        if (fragDU <= 0) {
            return
        }
        val bean = SUBPAGEBean()
        bean.column = fragOuterColumn
        bean._pt = fragCurrentPt
        bean.tag = tag
        GalaxyReporter.reportSubpage(bean, fragDU)
    }
}
