/*
 * Keeps one shared inline video player for the home feed and drives it for whichever feed item is
 * currently bound. A caller sets the feed bean, view and galaxy bean, then playVideo picks the
 * course stream URL, works out a start position from a custom or saved position clamped by the
 * course offset and duration, seeks, and starts a VVX session. The player reports back through
 * PlayerCallback: buffering reloads the mp4 source at the current position, completion restarts,
 * and release resets the view. A Handler re-sends VVX reports every 30 seconds (what 0) and polls
 * progress every second (what 1).
 */
package com.netease.vopen.feature.home.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import com.netease.vopen.R
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.beans.VideoBean
import com.netease.vopen.api.stats.StudyTimer
import com.netease.vopen.core.log.StudyTimeLog
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.db.DbUtils
import com.netease.vopen.feature.home.view.HmVideoMobileNetView
import com.netease.vopen.feature.home.view.HmVideoPlayer
import com.netease.vopen.feature.home.view.HmVideoView
import com.netease.vopen.feature.pay.beans.FreeType
import com.netease.vopen.freeflow.FreeFlowManager
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.VVXBean
import com.netease.vopen.util.net.NetworkUtil2
import com.netease.vopen.util.net.monitor.NetworkMonitor2
import com.netease.vopen.util.storage.FileUtils
import com.netease.vopen.util.text.TextUtil

/**
 * The constructor is private, so the only instance comes from getInstance. All fields below
 * describe the single item being played, so a new item needs setFeedBean before playVideo.
 */
class HmVideoManager private constructor() : HmVideoPlayer.PlayerCallback {

    private var videoPlayer: HmVideoPlayer? = null
    private var mobileNetView: HmVideoMobileNetView? = null
    private var videoView: HmVideoView? = null
    private var feedBean: DoubleFeedBean? = null
    private var courseBean: DoubleFeedBean.CourseBean? = null
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that first builds the instance. After release sets it to null, scheduled reports and
     * progress checks stop for good, because the lazy singleton is never rebuilt.
     */
    private var handler: Handler? = MessageHandler()
    /**
     * Milliseconds. 0 means no position is known yet, and only then does playVideo read a custom
     * or stored position.
     */
    private var resumePosition = 0L
    private var isActive = true
    /**
     * Reset to false by every playVideo and set by onBuffering, so onVideoReady loads mp4Url
     * instead of m3u8Url until the next fresh play.
     */
    private var useMp4Fallback = false

    // VVX报告相关
    private var sessionId = ""
    /**
     * sessionId is the start timestamp from playVideo and is sent as ocsid. refererId mirrors the
     * item's typeInfo.
     */
    private var refererId = ""
    /**
     * Holds the time of the previous VVX report, so each report's duration is the time elapsed
     * since the one before.
     */
    private var lastReportTime = 0L
    private val reportIntervalMillis = 30000L

    private var galaxyBean: GalaxyBean? = null
    /**
     * Ignored while inactive, and a disconnect does nothing. On mobile data the warning view is
     * dismissed; on any other connected network the player is released and detached. In both
     * connected cases the view is asked to play again.
     */
    private val networkListener = object : NetworkMonitor2.NetworkChangeListener {
        override fun onNetworkChanged() {
            if (!isActive) return

            if (NetworkUtil2.isConnected()) {
                if (NetworkUtil2.isMobileNetwork(VopenApplicationLike.context())) {
                    getMobileNetView()?.dismiss()
                } else {
                    getVideoPlayer()?.release()
                    getVideoPlayer()?.removeFromParent()
                }
                videoView?.playVideo()
            }
        }
    }

    companion object {
        val ratio: Float = 0.71F
        /**
         * A SYNCHRONIZED lazy, so concurrent first calls still receive the same instance.
         */
        private val instanceLazy: Lazy<HmVideoManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HmVideoManager()
        }

        fun getInstance(): HmVideoManager = instanceLazy.value

        /** Share of a video cell's height that must be on screen for it to play. */
        fun getVisibleThreshold(): Double = ratio.toDouble()
    }

    fun setFeedBean(feedBean: DoubleFeedBean) {
        this.feedBean = feedBean
    }

    fun setGalaxyBean(galaxyBean: GalaxyBean?) {
        this.galaxyBean = galaxyBean
    }


    fun setVideoView(videoView: HmVideoView?) {
        this.videoView = videoView
    }

    fun setActive(active: Boolean) {
        isActive = active
    }

    /**
     * Inflated lazily with no parent and registered as the callback target. playVideo uses the
     * field directly, so until this has been called once, its setVideoUrl and seekTo calls are
     * skipped.
     */
    fun getVideoPlayer(): HmVideoPlayer? {
        if (videoPlayer == null) {
            videoPlayer = LayoutInflater.from(VopenApplicationLike.context())
                .inflate(R.layout.hm_video_player, null) as HmVideoPlayer
            videoPlayer?.setHmVideoPlayerListener(this)
        }
        return videoPlayer
    }

    fun getMobileNetView(): HmVideoMobileNetView? {
        if (mobileNetView == null) {
            mobileNetView = HmVideoMobileNetView(VopenApplicationLike.context())
        }
        return mobileNetView
    }

    /**
     * Mute rule: a restart keeps the view's current mute state; otherwise isMute true sets mute to
     * false, and the default sets it to true.
     */
    fun playVideo(isRestart: Boolean = false, isMute: Boolean = false) {
        UiLog.logInfo("HmVideoManager", "playVideo")
        useMp4Fallback = false
        feedBean?.let { bean ->
            val extInfo = bean.extInfoBean
            if (extInfo is DoubleFeedBean.CourseBean) {
                courseBean = extInfo
            }
            val m3u8Url = courseBean?.m3u8Url.orEmpty()
            videoPlayer?.setVideoUrl(getFinalUrl(m3u8Url), false)
            if (isRestart) {
                videoView?.mute = videoView?.mute ?: true
            } else if (isMute) {
                videoView?.mute = false
            } else {
                videoView?.mute = true
            }

            // The stored position is in seconds and is scaled to ms. customPosition is used as is
            // when positive.
            if (resumePosition == 0L && !isRestart) {
                resumePosition = if (bean.customPosition <= 0L) {
                    DbUtils.getPlayPosition(
                        VopenApplicationLike.context(),
                        bean.pid,
                        courseBean?.pNumber ?: 1
                    ) * 1000L
                } else {
                    bean.customPosition
                }
            }
            val offsetMs = (courseBean?.playerOffsetTime ?: 0L) * 1000
            // Example: offset 5 s and duration 600 s. A resume of 2000 ms is below 5000, so it
            // becomes 5000. A resume of 600000 ms reaches the duration, so it also falls back to
            // 5000.
            if (resumePosition == 0L
                || resumePosition >= bean.duration * 1000
                || resumePosition < offsetMs) {
                resumePosition = offsetMs
            }
            // A second clamp for when the offset itself is zero or beyond the end; for example,
            // duration 0 forces 0.
            if (resumePosition <= 0 || resumePosition >= bean.duration * 1000) {
                resumePosition = 0
            }
            videoPlayer?.seekTo(resumePosition)

            // lastReportTime is stamped just before the report, so the first report of a session
            // carries a near-zero duration. The lastReportTime == 0 branch applies only before any
            // playVideo.
            lastReportTime = System.currentTimeMillis()
            sessionId = System.currentTimeMillis().toString()
            reportVvxEvent()
        }
    }

    /**
     * A non-empty downloaded path wins and shows a toast. Otherwise the m3u8 URL is passed through
     * FreeFlowManager's CDN mapping.
     */
    private fun getFinalUrl(m3u8Url: String): String {
        UiLog.logInfo("HmVideoManager", "getFinalUrl")
        val savedPath = getSavedDownloadPath(VopenApplicationLike.context(), null)
        return if (!TextUtils.isEmpty(savedPath)) {
            ToastUtil.showShortToast("视频已缓存，播放不会消耗流量")
            savedPath
        } else {
            FreeFlowManager.getInstance().getFCVideoCDN(m3u8Url)
        }
    }

    /**
     * Returns "" for a null bean or when the lookup throws.
     */
    private fun getSavedDownloadPath(mContext: Context, mVideoBean: VideoBean?): String {
        var savedPath = ""
        if (mVideoBean == null) {
            return savedPath
        }
        try {
            savedPath = FileUtils.findDownloadedFile(
                mContext,
                mVideoBean.pid,
                mVideoBean.pNumber,
                true,
                ".mp4"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return savedPath
    }


    // 播放回调
    override fun onVideoReady() {
        // Loads the URL with the second argument true and seeks back to resumePosition, using
        // mp4Url when the fallback flag is set.
        UiLog.logInfo("HmVideoManager", "onRetry")
        feedBean?.let { bean ->
            val m3u8Url =
                if (useMp4Fallback) courseBean?.mp4Url.orEmpty() else courseBean?.m3u8Url.orEmpty()
            videoPlayer?.setVideoUrl(getFinalUrl(m3u8Url), true)
            videoPlayer?.seekTo(resumePosition)
        }
    }

    override fun onBuffering() {
        UiLog.logInfo("HmVideoManager", "onKadun")
        // Saves the current position first, so the reloaded mp4 stream resumes where the stalled
        // one stopped.
        useMp4Fallback = true
        resumePosition = getVideoPlayer()?.currentPosition ?: 0
        onVideoReady()
    }

    override fun onFailed() {
        UiLog.logInfo("HmVideoManager", "onError")
        // Only records the position; no reload happens here.
        resumePosition = getVideoPlayer()?.currentPosition ?: 0
    }

    override fun onFinished() {
        UiLog.logInfo("HmVideoManager", "onCompletion")
        // Flushes a last report and stops the study timer. With resumePosition at 0 and isRestart
        // true, playVideo skips the stored position and restarts from the course offset.
        reportVvxEvent()
        reportVideoPause()
        resumePosition = 0
        playVideo(true)
    }

    override fun onRelease() {
        reportVvxEvent()
        // Pending reports and progress polls are dropped before the view is reset, so none fire
        // for the released item.
        handler?.removeCallbacksAndMessages(null)
        reportVideoPause()
        resumePosition = 0
        videoView?.setIsAddVideoPlayer(false)
        videoView?.mute = true
        videoView?.setCoverImageVisibility(true)
        videoView?.saveCustomPosition()
        videoView?.setCoverVisibility(false)
        videoView?.setCourseLayoutVisibility(false)
        videoView?.setCountVisibility(false)
    }

    override fun onResume() {
        reportVideoResume()
    }

    override fun onPause() {
        reportVideoPause()
    }

    override fun onPlayStarted() {
        videoView?.setCoverImageVisibility(false)
        courseBean?.let { bean ->
            if (bean.playCount > 1) {
                checkProgress()
            }
        }
        videoView?.setCoverVisibility(true)
        videoView?.setCountVisibility(true)
    }

    override fun onVolumeChanged(volume: Int) {
        videoView?.setDeviceVolume(volume)
    }

    fun reportVideoResume() {
        StudyTimeLog.logDebug("HmVideoManager", "---onVideoResume begin---")
        StudyTimer.getInstance().startVideo(
            StudyTimer.StudyTarget(
                feedBean?.pid, feedBean?.typeInfo,
                0, 2
            )
        )
        StudyTimeLog.logDebug("HmVideoManager", "---onVideoResume end---")
    }

    fun reportVideoPause() {
        StudyTimeLog.logDebug("HmVideoManager", "---onVideoPause---")
        StudyTimer.getInstance().stopVideo()
    }

    private fun checkProgress() {
        feedBean?.let { bean ->
            if (TextUtils.isEmpty(bean.getExtNextMid())) return
            videoPlayer?.let { player ->
                val current = player.currentPosition
                UiLog.logInfo(
                    "HmVideoManager",
                    "checkVideoProcess current pos is $current total pos is ${bean.duration * 1000}"
                )
                if (bean.duration <= 0) return

                // Example: a duration of 600 s needs current * 10 >= 5,400,000, that is current >=
                // 540000 ms. At that point the view is marked as playing and polling stops;
                // otherwise it checks again in 1 s. Polling never starts when there is no next
                // mid.
                if (current * 10 >= bean.duration * 1000 * 9) {
                    videoView?.setPlayingState(true)
                    handler?.removeMessages(1)
                } else {
                    handler?.sendMessageDelayed(handler!!.obtainMessage(1), 1000L)
                }
            }
        }
    }

    private fun reportVvxEvent() {
        UiLog.logInfo("HmVideoManager", "doVVXEvent_NEW:")
        try {
            val player = getVideoPlayer() ?: return
            // Reports only while the player says it is loading. An early return here also ends the
            // 30 s chain, because scheduleVvxReport is not reached.
            if (!player.isLoading()) return
            feedBean?.let { bean ->
                UiLog.logInfo("HmVideoManager", "doVVXEvent_NEW: title = ${bean.title}")
                val vvxBean = VVXBean().fromOuterGalaxy(galaxyBean)
                vvxBean.card_style = "大卡片"
                vvxBean.id = bean.typeInfo
                vvxBean.type = feedBean?.clientCommonType.toString()
                vvxBean.pay_type = FreeType.FREE.value
                refererId = bean.typeInfo

                vvxBean.referer_id = refererId
                vvxBean.auto_type = "auto"
                vvxBean.keyword = ""
                val cache = getSavedDownloadPath(VopenApplicationLike.context(), null);
                // Both flags are 1 exactly when a downloaded file path was found.
                vvxBean.cache = if (TextUtil.isEmpty(cache)) 0 else 1;
                vvxBean.is_10000_mins = if (TextUtil.isEmpty(cache)) 0 else 1;
                // Falls back to typeInfo as _pk when the recommendation key is empty.
                if (vvxBean.isRecPkEmpty()) {
                    vvxBean._pk = bean.typeInfo
                }
                vvxBean.ocsid = sessionId

                val currentPosition = player.currentPosition
                // Float division, so a zero duration yields Infinity or NaN rather than throwing.
                vvxBean.pg = currentPosition * 1.0f / player.duration
                val currentTime = System.currentTimeMillis()
                // 首次上报时以当前播放位置作为时长
                val playTime =
                    if (lastReportTime == 0L) currentPosition else currentTime - lastReportTime
                UiLog.logInfo("HmVideoManager", "doVVXEvent_NEW: du$playTime")
                lastReportTime = currentTime

                UiLog.logInfo("HmVideoManager", "doVVXEvent_NEW: $vvxBean")

                GalaxyReporter.reportVvx(vvxBean, playTime)

                // Each completed report queues the next one, forming a self-renewing 30 s chain
                // until messages are cleared or a report bails out.
                scheduleVvxReport()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scheduleVvxReport() {
        handler?.sendEmptyMessageDelayed(0, reportIntervalMillis)
    }

    /**
     * Drops the handler, listener, player and mobile-net view. Getters recreate the views on
     * demand, but the handler stays null.
     */
    fun release() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        unregisterNetworkListener()
        videoPlayer?.removeScrollListener()
        videoPlayer = null
        mobileNetView?.unregisterScrollListener()
        mobileNetView = null
    }

    /**
     * Registers the same listener object that unregisterNetworkListener removes, so a paired call
     * detaches it.
     */
    fun registerNetworkListener() {
        NetworkMonitor2.getInstance().addListener(networkListener)
    }

    fun unregisterNetworkListener() {
        NetworkMonitor2.getInstance().removeListener(networkListener)
    }

    /**
     * Inner, so it can reach the manager's state. Message what 0 triggers a VVX report, and what 1
     * triggers a progress check.
     */
    private inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> reportVvxEvent()
                1 -> checkProgress()
            }
        }
    }
}
