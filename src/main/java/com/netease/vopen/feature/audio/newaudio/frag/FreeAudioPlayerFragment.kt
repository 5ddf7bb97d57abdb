/*
 * Shows the state of the audio AudioManager is playing and sends it playback commands: the title,
 * play/pause, previous/next, the seek bar with its times, and the plan completion. The host passes
 * in the playlist, the selected audio and the plan items. Each setter and each AudioManager status
 * callback runs refreshPlayerState, which looks up the manager's media id in the playlist and
 * falls back to currentAudio. While audio plays, a main-thread handler reruns updateProgress every
 * second and reports positions to PlaybackListener. The fragment registers with AudioManager in
 * onCreateView and unregisters in onDestroyView.
 */
package com.netease.vopen.feature.audio.newaudio.frag

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.netease.awakening.music.AudioManager
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.AudioDetailBean
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean

/**
 * 免费音频详情-播放器：当前音频的标题、播放/暂停、上一首/下一首、进度条和字幕入口。
 * 播放由 AudioManager 负责，本页只显示状态并发出控制。
 */
class FreeAudioPlayerFragment : BaseFragment(), AudioManager.OnAudioStatusChangeListener {

    /**
     * Host callbacks: a tap on the subtitle button, whether playback is playing or paused, and the
     * playback position in milliseconds.
     */
    interface PlaybackListener {
        fun onSubtitleRequested()

        fun onSeekStateChanged(loaded: Boolean)

        fun onPositionUpdated(positionMs: Long)
    }

    private var titleView: TextView? = null
    private var playButton: ImageView? = null
    private var previousButton: ImageView? = null
    private var nextButton: ImageView? = null
    private var subtitleButton: View? = null
    private var seekBar: SeekBar? = null
    private var timeNowText: TextView? = null
    private var timeTotalText: TextView? = null
    private var planProgressText: TextView? = null

    private var playbackListener: PlaybackListener? = null
    private var audioDetail: AudioDetailBean? = null
    private var audioList: List<AudioBean> = ArrayList()
    private var currentAudio: AudioBean? = null
    private var planItems: List<PlanItemProgressBean>? = null
    /**
     * True while the user drags the seek bar, so that the ticker does not move the thumb out from
     * under the finger.
     */
    private var tracking = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Ticker that reschedules itself only while AudioManager reports playing, so it stops by
     * itself once playback stops. refreshPlayerState restarts it.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            updateProgress()
            if (AudioManager.getInstance().isPlaying) {
                handler.postDelayed(this, PROGRESS_INTERVAL)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.free_audio_player_layout, container, false)
        titleView = view.findViewById(R.id.audio_title)
        playButton = view.findViewById(R.id.play_pause_btn)
        previousButton = view.findViewById(R.id.previous_btn)
        nextButton = view.findViewById(R.id.next_btn)
        subtitleButton = view.findViewById(R.id.subtitle_btn)
        seekBar = view.findViewById(R.id.progress_bar)
        timeNowText = view.findViewById(R.id.time_now)
        timeTotalText = view.findViewById(R.id.time_total)
        planProgressText = view.findViewById(R.id.plan_progress)

        playButton?.setOnClickListener { togglePlayback() }
        previousButton?.setOnClickListener { AudioManager.getInstance().skipToPrevious() }
        nextButton?.setOnClickListener { AudioManager.getInstance().skipToNext() }
        subtitleButton?.setOnClickListener { playbackListener?.onSubtitleRequested() }
        // The seek bar works in milliseconds because updateProgress sets its max to the duration
        // in ms. While dragging, only the elapsed-time label changes: 95000 becomes 95 s, shown as
        // "01:35".
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    timeNowText?.text = DateUtils.formatElapsedTime(progress / 1000L)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                tracking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                tracking = false
                // Seeks once, on release, rather than on every step of the drag.
                AudioManager.getInstance().seekTo(bar.progress.toLong())
                playbackListener?.onPositionUpdated(bar.progress.toLong())
            }
        })
        AudioManager.getInstance().addOnAudioStatusListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setters called before the view exists return early at the view check, so the state is
        // drawn here once the views are bound.
        refreshPlayerState()
    }

    fun setPlaybackListener(listener: PlaybackListener?) {
        this.playbackListener = listener
    }

    /**
     * Replaces the list used for lookups by media id, for enabling previous/next by index, and for
     * starting playback.
     */
    fun setAudioList(detail: AudioDetailBean?, list: List<AudioBean>) {
        audioDetail = detail
        audioList = list
        refreshPlayerState()
    }

    fun setCurrentAudio(bean: AudioBean?) {
        currentAudio = bean
        refreshPlayerState()
    }

    /**
     * 计划进度：当前音频在计划中的完成度显示在播放器下方，没有计划时不显示。
     */
    fun setPlanItems(items: List<PlanItemProgressBean>?) {
        planItems = items
        showPlanProgress()
    }

    /**
     * Pauses only when something is playing, so the call does nothing otherwise.
     */
    fun pausePlayback() {
        if (AudioManager.getInstance().isPlaying) {
            AudioManager.getInstance().pause()
        }
    }

    /** 页面回到前台：重新读取播放状态。 */
    fun onRestarted() {
        refreshPlayerState()
    }

    /**
     * 按 AudioManager 当前的播放状态刷新标题、按钮和进度。
     */
    fun refreshPlayerState() {
        // Setters may be called before onCreateView or after onDestroyView, when there are no
        // views to update.
        if (view == null) {
            return
        }
        val manager = AudioManager.getInstance()
        val mediaId = manager.currentPlayMediaId
        // The manager's current media wins only if it belongs to this playlist; otherwise the
        // audio set by the host is shown.
        val playing = findAudio(mediaId) ?: currentAudio
        titleView?.text = playing?.title ?: audioDetail?.title ?: ""
        playButton?.isSelected = manager.isPlaying
        // Example with 3 audios: index 0 disables previous, index 2 disables next, and -1 (not in
        // the list) disables both.
        val index = if (playing == null) -1 else audioList.indexOf(playing)
        previousButton?.isEnabled = index > 0
        nextButton?.isEnabled = index >= 0 && index < audioList.size - 1
        // The subtitle entry is enabled only when the audio has a non-empty subList.
        subtitleButton?.isEnabled = playing != null && playing.subList != null && playing.subList.size > 0
        updateProgress()
        showPlanProgress()
        // Removing before posting keeps a single ticker scheduled, however often this runs.
        handler.removeCallbacks(progressTask)
        if (manager.isPlaying) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL)
        }
    }

    /**
     * Three cases: pause if playing; resume if the manager already has a queue whose current media
     * is in this list; otherwise start this list at currentAudio. indexOf returns -1 when
     * currentAudio is not in the list, which is coerced to 0. Nothing happens when there is no
     * current audio and the list is empty.
     */
    private fun togglePlayback() {
        val manager = AudioManager.getInstance()
        if (manager.isPlaying) {
            manager.pause()
        } else if (manager.hasPlayQueue() && findAudio(manager.currentPlayMediaId) != null) {
            manager.play()
        } else {
            val audio = currentAudio ?: audioList.firstOrNull() ?: return
            manager.playMusicList(context, audioList, audioList.indexOf(audio).coerceAtLeast(0))
        }
    }

    /**
     * Null or empty ids match nothing; otherwise returns the first audio with an equal mediaId.
     */
    private fun findAudio(mediaId: String?): AudioBean? {
        if (mediaId.isNullOrEmpty()) {
            return null
        }
        return audioList.firstOrNull { it.mediaId == mediaId }
    }

    private fun updateProgress() {
        val manager = AudioManager.getInstance()
        val playing = findAudio(manager.currentPlayMediaId)
        // durationInt is in seconds and is turned into ms: 215 gives 215000, shown as "03:35".
        // With no audio the duration is 0.
        val duration = (playing ?: currentAudio)?.durationInt?.toLong()?.times(1000L) ?: 0L
        // Position is 0 unless the manager's media is in this list, so a position from some other
        // audio is never shown here.
        val position = if (playing != null) manager.currentPos else 0L
        seekBar?.max = duration.toInt()
        if (!tracking) {
            seekBar?.progress = position.toInt()
            timeNowText?.text = DateUtils.formatElapsedTime(position / 1000L)
        }
        timeTotalText?.text = DateUtils.formatElapsedTime(duration / 1000L)
        // The listener hears positions only for audio that belongs to this list.
        if (playing != null) {
            playbackListener?.onPositionUpdated(position)
        }
    }

    /**
     * Matches the plan item whose rid equals currentAudio's mid. It uses the host-set audio, not
     * the manager's. A rate of 37.6 displays as "38%".
     */
    private fun showPlanProgress() {
        val mid = currentAudio?.mid
        val item = planItems?.firstOrNull { it.rid == mid }
        if (item == null) {
            planProgressText?.visibility = View.GONE
        } else {
            planProgressText?.visibility = View.VISIBLE
            planProgressText?.text = String.format("%.0f%%", item.rate)
        }
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // 字幕是否可以跟随：开始播放（或暂停在某一位置）时为 true，其它状态为 false。
        val loaded = state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_PAUSED
        // Each state change also redraws, which starts the ticker or lets it lapse.
        playbackListener?.onSeekStateChanged(loaded)
        refreshPlayerState()
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        refreshPlayerState()
    }

    /**
     * Queue changes are ignored; the playlist comes only from setAudioList.
     */
    override fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>?) {}

    override fun onDestroyView() {
        // Stops the ticker and the shared manager's callbacks before the views go away.
        handler.removeCallbacks(progressTask)
        AudioManager.getInstance().removeAudioStateListener(this)
        super.onDestroyView()
    }

    companion object {
        /**
         * Tick period of the progress updates, in milliseconds.
         */
        private const val PROGRESS_INTERVAL = 1000L

        fun newInstance(): FreeAudioPlayerFragment {
            return FreeAudioPlayerFragment()
        }
    }
}
