/*
 * Wraps an ExoPlayer instance in a PlayerView that has no controller, plays one video URL at a
 * time, and reports its lifecycle to a single PlayerCallback. setVideoUrl rebuilds the player and
 * loads the media, and playback then starts by itself once preparation finishes. Player errors go
 * through onError, which either reports failure or hands off to onRetry, depending on network
 * state, whether the path is local, and the retry counter. The inner PlayerListener turns
 * playback-state changes into callback events and posts EnabledHolder events on the EventBus. A
 * playing video that scrolls out of view releases itself and leaves its parent.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.netease.vopen.R
import com.netease.vopen.core.log.PlayerLog
import com.netease.vopen.event.EnabledHolder
import com.netease.vopen.feature.home.widget.HmVideoManager
import com.netease.vopen.player.PlayerErrorType
import com.netease.vopen.util.ViewUtils
import com.netease.vopen.util.net.NetworkUtil2
import de.greenrobot.event.EventBus
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class HmVideoPlayer : PlayerView, ViewTreeObserver.OnScrollChangedListener {

    private val logTag = "HmVideoPlayer"
    private var player: SimpleExoPlayer? = null
    private var playerListener: HmVideoPlayer.PlayerListener? = null
    private var videoPath: String? = null
    /**
     * Upper bound for retryCount: setVideoUrl clamps the counter to it, and onError stops retrying
     * once it is reached.
     */
    private val maxRetryCount = 3
    /**
     * Counts consecutive retry loads; a non-retry setVideoUrl resets it to 0.
     */
    private var retryCount: Int = 0
    /**
     * True from each new load until the player first reaches READY or ENDED; while it is set, the
     * initial buffering is not reported as onBuffering.
     */
    private var isFirst = true
    private var isSeeking = false
    /**
     * Single receiver of playback events; every call site checks it for null, so events raised
     * before setHmVideoPlayerListener are dropped.
     */
    private var callback: HmVideoPlayer.PlayerCallback? = null

    /**
     * The context is force-unwrapped, so a null context throws here; a player is built before any
     * URL is set.
     */
    @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context!!, attrs, defStyleAttr) {
        setBackgroundResource(R.drawable.bg_round_black_topr6)
        initVideoView()
    }

    /**
     * Turns off the built-in controller, so all control goes through this class's methods, and
     * registers for scroll changes until removeScrollListener is called.
     */
    private fun initVideoView() {
        PlayerLog.logInfo(logTag, "---initVideoView---")
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        useController = false
        rebuildPlayer()
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    /**
     * Releases any previous player first, so only one instance is held and each load starts fresh.
     * The new player is attached to this view, gets a new PlayerListener, and has playWhenReady
     * set, so it plays as soon as prepare completes. The device volume is pushed only to a
     * callback that is already set.
     */
    private fun rebuildPlayer() {
        if (player != null) {
            player!!.release()
            player = null
        }

        val dataSourceFactory = DefaultHttpDataSource.Factory()
        val client = OkHttpClient.Builder()
                .readTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)
                .connectTimeout((15 * 1000).toLong(), TimeUnit.MILLISECONDS)

        val builder = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context)).setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
                .setTrackSelector(DefaultTrackSelector(context))
        player = builder.build()

        this.setPlayer(player)

        // A new listener is created for each player; release removes only the most recent one.
        playerListener = PlayerListener()
        if (player != null) {
            player!!.addListener(playerListener!!)
        }

        if (player != null) {
            player!!.setPlayWhenReady(true)
        }

        if (player != null) {
            val cv = player!!.getDeviceVolume()
            if (callback != null) {
                callback!!.onVolumeChanged(cv)
            }
        }
    }

    /**
     * EnabledHolder(true) on the default EventBus marks playback as active, and postPauseEvent
     * sends false.
     */
    private fun postPlayEvent() {
        EventBus.getDefault().post(EnabledHolder(true))
    }

    private fun postPauseEvent() {
        EventBus.getDefault().post(EnabledHolder(false))
    }

    /**
     * With onlyRetry true, the call counts one more attempt, capped at maxRetryCount: three retry
     * calls leave retryCount at 3, and the next error then ends in onFailed. A fresh load with
     * false resets the count to 0. Either way the player is rebuilt and the URL is loaded.
     */
    fun setVideoUrl(url: String, onlyRetry: Boolean) {
        if (onlyRetry) {
            retryCount++
            if (retryCount >= maxRetryCount) {
                retryCount = maxRetryCount
            }
        } else {
            retryCount = 0
        }
        setVideoPath(url)
    }

    private fun setVideoPath(videoPath: String) {
        PlayerLog.logInfo(logTag, "---setVideoPath--- " + System.currentTimeMillis())

        rebuildPlayer()
        this.videoPath = videoPath
        PlayerLog.logInfo(logTag, "setVideoPath: " + videoPath)
        if (player != null) {
            // Set again for every load, so the buffering of the new media is not reported as a
            // stall.
            isFirst = true
            val uri = Uri.parse(videoPath)
            PlayerLog.logInfo(logTag, "prepare: " + System.currentTimeMillis())
            // prepare starts loading; because playWhenReady is already true, no separate play call
            // is needed.
            player!!.setMediaItem(MediaItem.fromUri(uri))
            player!!.prepare()

        } else {
            PlayerLog.logInfo(logTag, "player == null" + System.currentTimeMillis())
            // A missing player goes through the same failure path as a playback error.
            onError(PlayerErrorType.EXO_PLAYER_ERROR.type, "EXO player == null")
        }
    }

    /**
     * Without a context or network, the failure is reported at once. With network, a path that
     * does not start with "http" counts as local and fails at once. A remote path fails only when
     * retryCount has reached maxRetryCount; for example, retryCount 1 leads to onRetry instead.
     * videoPath is force-unwrapped, so an error needs a prior setVideoPath.
     */
    private fun onError(errorType: Int, errorMsg: String) {
        PlayerLog.logInfo(logTag, "---onError--- " + System.currentTimeMillis())

        if (context != null && NetworkUtil2.isNetworkAvailable(context)) {
            val local = !videoPath!!.startsWith("http")
            if (local) {
                PlayerLog.logInfo(logTag, "ExoVideoView  onError EXO_LOCAL_VIDEO_ERROR")
                if (callback != null) {
                    callback!!.onFailed()
                }
            } else {
                if (retryCount >= maxRetryCount) {
                    PlayerLog.logInfo(logTag, "ExoVideoView  onError final error")
                    if (callback != null) {
                        callback!!.onFailed()
                    }
                } else {
                    onRetry(errorType, errorMsg)
                }
            }
        } else {
            PlayerLog.logInfo(logTag, "ExoVideoView  onError EXO_NET_ERROR")
            if (callback != null) {
                callback!!.onFailed()
            }
        }
    }

    /**
     * No reload happens here; while retries remain, the callback only receives onVideoReady.
     */
    private fun onRetry(errorType: Int, errorMsg: String) {
        PlayerLog.logInfo(logTag, "---onRetry--- " + System.currentTimeMillis())
        if (retryCount < maxRetryCount) {
            if (callback != null) {
                callback!!.onVideoReady()
            }
        }
    }

    //播放进度
    fun seekTo(milliseconds: Long) {
        PlayerLog.logInfo(logTag, "---seekTo--- " + System.currentTimeMillis())
        if (player == null) {
            return
        }
        // Suppresses onBuffering until the player reports STATE_READY or STATE_ENDED, which clear
        // the flag.
        isSeeking = true
        player!!.seekTo(milliseconds)
    }

    /**
     * open true sets the player volume to 0 and false sets it to 1; the device volume read by
     * deviceVolume is not changed.
     */
    fun setMute(open: Boolean) {
        PlayerLog.logInfo(logTag, "---setMute--- " + System.currentTimeMillis())
        player?.setVolume(if (open) 0f else 1f)
    }

    /**
     * 释放播放器
     */
    fun release() {
        // The pause event and onRelease are sent before teardown. The player is then stopped with
        // reset, its listener detached and the player released. After that, every getter returns
        // its no-player value until setVideoUrl builds a new player.
        postPauseEvent()
        callback?.onRelease()
        if (player != null) {
            player!!.stop(true)
            if (playerListener != null) {
                player!!.removeListener(playerListener!!)
            }
            player!!.release()
            player = null
        }
    }

    /**
     * 是否正在播放
     */
    val isPlaying: Boolean
        get() = if (player == null) {
            false
        } else {
            // Both the play flag and STATE_READY are required, so a ready but paused player reports
            // false.
            player!!.getPlayWhenReady() && player!!.getPlaybackState() == Player.STATE_READY
        }

    //获取视频总时长 毫秒级
    val duration: Long
        get() {
            // 0 without a player; otherwise ExoPlayer's duration, which is C.TIME_UNSET while it
            // is still unknown.
            return if (player == null) {
                0
            } else {
                player!!.getDuration()
            }
        }

    //获取当前播放进度 毫秒级
    val currentPosition: Long
        get() {
            return if (player == null) {
                0
            } else player!!.getCurrentPosition()
        }

    /**
     * 是否正在加载
     */
     fun isLoading(): Boolean {
        return if (player == null) {
            // True in STATE_BUFFERING or STATE_READY, so a player that is ready also counts as
            // loading.
            false
        } else player!!.getPlaybackState() == Player.STATE_BUFFERING || player!!.getPlaybackState() == Player.STATE_READY
    }

    /**
     * null when no player exists, for example after release.
     */
    val deviceVolume: Int?
        get() = player?.getDeviceVolume()

    /**
     * Runs on every scroll of the view tree, but only a playing video is checked. When ViewUtils
     * judges the view below HmVideoManager's visibility threshold, the player is released and the
     * view detaches itself. The scroll listener itself stays registered.
     */
    override fun onScrollChanged() {
        if (!isPlaying) {
            return
        }
        val isVideoViewVisibility = ViewUtils.isViewVisible(this, HmVideoManager.getVisibleThreshold())
        if (!isVideoViewVisibility) {
            release()
            removeFromParent()
        }
    }

    /**
     * Does nothing when the view has no parent or the parent is not a ViewGroup.
     */
    fun removeFromParent() {
        val parent = this.parent
        if (parent is ViewGroup) {
            val vg = parent as ViewGroup
            vg.removeView(this)
        }
    }

    fun removeScrollListener() {
        viewTreeObserver.removeOnScrollChangedListener(this)
    }

    /**
     * Registered by rebuildPlayer on each new player; turns ExoPlayer events into PlayerCallback
     * calls.
     */
    private inner class PlayerListener : Player.Listener {

        override fun onPlayerError(error: ExoPlaybackException) {
            PlayerLog.logInfo(logTag, "ExoVideoView  onPlayerError")
            // A null exception message is passed on as an empty string.
            onError(PlayerErrorType.EXO_PLAYER_ERROR.type, error.message ?: "")
        }

        override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
            PlayerLog.logInfo(logTag, "ExoVideoView  onDeviceVolumeChanged")
            if (callback != null) {
                callback!!.onVolumeChanged(volume)
            }
        }

        /**
         * Only STATE_ENDED, STATE_BUFFERING with playWhenReady, STATE_READY and STATE_IDLE reach
         * the callback. Any other combination is ignored.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                isFirst = false
                isSeeking = false
                if (callback != null) {
                    callback!!.onFinished()
                }
            } else if (playbackState == Player.STATE_BUFFERING && playWhenReady) {
                // Buffering right after a load or a seek is not a stall: setVideoPath sets
                // isFirst, the player goes BUFFERING and then READY, and only the READY step
                // reaches the callback.
                if (isFirst || isSeeking) {
                    PlayerLog.logInfo(logTag, "isFirst $isFirst" + " isSeeking $isSeeking")
                    return
                }
                if (callback != null) {
                    callback!!.onBuffering()
                }
            } else if (!playWhenReady && playbackState == Player.STATE_READY) {
                // READY with playWhenReady false is treated as a pause. It clears both flags so
                // that later buffering counts as a stall.
                PlayerLog.logInfo(logTag, "ExoVideoView  onPause")
                isFirst = false
                isSeeking = false
                callback?.onPause()
                postPauseEvent()
            } else if (playWhenReady && playbackState == Player.STATE_READY) {
                // Fires onResume and onPlayStarted together on every READY while playing,
                // including after a rebuffer.
                PlayerLog.logInfo(logTag, "ExoVideoView  onResume")
                isFirst = false
                isSeeking = false
                callback?.onResume()
                callback?.onPlayStarted()
                postPlayEvent()
            } else if (playbackState == Player.STATE_IDLE) {
                // IDLE, as after stop or a failure, is reported as a pause but posts no EventBus
                // event.
                PlayerLog.logInfo(logTag, "ExoVideoView  onPause")
                callback?.onPause()
            }
        }
    }

    /**
     * Replaces any earlier callback; only one is held.
     */
    fun setHmVideoPlayerListener(listener: HmVideoPlayer.PlayerCallback) {
        callback = listener
    }

    interface PlayerCallback {
        fun onFinished()
        fun onPause()
        fun onResume()
        fun onRelease()
        fun onPlayStarted()
        fun onBuffering()
        fun onFailed()
        /**
         * Raised by onRetry when another attempt is allowed, not when the media becomes ready.
         */
        fun onVideoReady()
        fun onVolumeChanged(volume: Int)
    }
}
