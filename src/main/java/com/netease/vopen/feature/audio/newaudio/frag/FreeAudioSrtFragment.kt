/*
 * Shows subtitles for whichever audio AudioManager is playing, in a timed list view or a plain
 * text view. Each view creation looks up the playing media id in the play list and picks the view
 * that has content. The fragment listens for audio status while its view exists, registering in
 * onCreateView and removing itself in onDestroyView. Metadata changes replace the current bean and
 * refresh the subtitles in place. syncSubtitleTime is called from outside and moves the list view
 * to the playback position, but only while a timed list is loaded for the matching media.
 */
package com.netease.vopen.feature.audio.newaudio.frag

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.netease.awakening.music.AudioManager
import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.feature.audio.beans.IMediaBean
import com.netease.vopen.feature.audio.subtitle.AudioSubtitleView
import com.netease.vopen.feature.audio.subtitle.text.AudioTextSubtitleView

class FreeAudioSrtFragment : BaseFragment(), AudioManager.OnAudioStatusChangeListener {
    companion object {
        fun newInstance(): FreeAudioSrtFragment {
            return FreeAudioSrtFragment()
        }
    }

    private var rootView: View? = null
    private var headerDownButton: ImageView? = null
    private var subtitleView: AudioSubtitleView? = null
    private var subtitleTextView: AudioTextSubtitleView? = null

    /**
     * Bean for the media now playing, or null when its id is not in the play list; cleared in
     * onDestroy.
     */
    private var currentAudio: IMediaBean? = null
    /**
     * Gates syncSubtitleTime and becomes true only when a timed list is loaded into subtitleView.
     */
    private var subtitleLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view recreation, so inflation happens once per fragment
        // instance; the playing audio is loaded into it on every view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_audio_srt, container, false)
            initViews(rootView!!)
        }
        loadCurrentAudio()
        // The kept root may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        if (rootView?.parent != null) {
            (rootView?.parent as ViewGroup).removeView(rootView)
        }
        // Registered on every view creation and removed in onDestroyView, so each view lifetime
        // has exactly one registration.
        AudioManager.getInstance().addOnAudioStatusListener(this)
        return rootView
    }

    private fun initViews(view: View) {
        headerDownButton = view.findViewById(R.id.srt_audio_header_down) as ImageView?
        headerDownButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        subtitleView = view.findViewById(R.id.subtitle_view) as AudioSubtitleView?
        subtitleView?.applyGreenTheme()
        subtitleTextView = view.findViewById(R.id.subtitle_text_view) as AudioTextSubtitleView?
        subtitleTextView?.let {
            it.getContainerView()?.setPadding(0, 0, 0, 0)
        }
    }

    private fun loadCurrentAudio() {
        val manager = AudioManager.getInstance()
        // A null id or an id missing from the play list gives a null bean, and the views are then
        // left unchanged.
        currentAudio = findMediaBean(manager.currentPlayMediaId)
        updateSubtitleView()
    }

    private fun updateSubtitleView() {
        currentAudio?.let {
            val subList = it.subList
            // A non-empty timed list always wins; otherwise the text view is shown, even when
            // there is no text.
            if (subList != null && subList.size > 0) {
                showSubListView()
            } else {
                showSubTxtView()
            }
        }
    }

    private fun showSubListView() {
        subtitleView?.visibility = View.VISIBLE
        subtitleTextView?.visibility = View.GONE
        currentAudio?.let {
            val subList = it.subList
            if (subList != null && subList.size > 0) {
                subtitleLoaded = true
                subtitleView?.loadSubtitles(subList, it.pid, it.mid, it.pNumber)
            } else {
                subtitleView?.showNoSubtitle(it.pid, it.mid)
            }
        }
    }

    private fun showSubTxtView() {
        subtitleView?.visibility = View.GONE
        subtitleTextView?.visibility = View.VISIBLE
        currentAudio?.let {
            val subTxt = it.subTxt
            // With no text, a placeholder for the pid and mid is shown instead.
            if (subTxt == null) {
                subtitleTextView?.showNoSubtitle(it.pid, it.mid)
            } else {
                subtitleTextView?.loadSubtitle(subTxt, it.pid, it.mid, it.pNumber)
            }
        }
    }


    /**
     * Keeps whichever view is visible when the new audio has content for it, and switches to the
     * other view only if that one has content. For example, if the list is visible and the new
     * audio has an empty list but text, the text view takes over. If neither view is visible,
     * nothing happens.
     */
    private fun refreshSubtitle() {
        currentAudio?.let {
            if (subtitleView?.visibility == View.VISIBLE) {
                val subList = it.subList
                if (subList != null && subList.size > 0) {
                    subtitleLoaded = true
                    subtitleView?.loadSubtitles(subList, it.pid, it.mid, it.pNumber)
                } else {
                    val subTxt = it.subTxt
                    if (subTxt != null) {
                        subtitleView?.visibility = View.GONE
                        subtitleTextView?.visibility = View.VISIBLE
                        subtitleTextView?.loadSubtitle(subTxt, it.pid, it.mid, it.pNumber)
                    } else {
                        subtitleView?.showNoSubtitle(it.pid, it.mid)
                    }
                }
            } else if (subtitleTextView?.visibility == View.VISIBLE) {
                val subTxt = it.subTxt
                if (subTxt == null) {
                    val subList = it.subList
                    if (subList != null && subList.size > 0) {
                        subtitleTextView?.visibility = View.GONE
                        subtitleView?.visibility = View.VISIBLE
                        subtitleLoaded = true
                        subtitleView?.loadSubtitles(subList, it.pid, it.mid, it.pNumber)
                    } else {
                        subtitleTextView?.showNoSubtitle(it.pid, it.mid)
                    }
                } else {
                    subtitleTextView?.loadSubtitle(subTxt, it.pid, it.mid, it.pNumber)
                }
            }
        }
    }

    private fun findMediaBean(mediaId: String?): IMediaBean? {
        if (mediaId == null) return null
        val manager = AudioManager.getInstance()
        // A linear scan that returns the first entry whose mediaId matches and which is an
        // IMediaBean; matching entries of other types are skipped.
        for (info in manager.playList) {
            if (TextUtils.equals(info.mediaId, mediaId) && info is IMediaBean) {
                return info
            }
        }
        return null
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {

    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        if (metadata == null) return
        val description = metadata.description
        currentAudio = findMediaBean(description.mediaId)
        // The bean is replaced even when the fragment is not resumed, but the views are then left
        // untouched until something reloads them.
        if (currentAudio != null && isAdded && isResumed) {
            refreshSubtitle()
        }
    }


    override fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>?) {

    }

    fun setSubtitleLoaded(loaded: Boolean) {
        subtitleLoaded = loaded
    }

    /**
     * The time is in milliseconds. For example, 65400 gives 65 seconds, and it is forwarded
     * unchanged only if 65 is no more than durationInt.
     */
    fun syncSubtitleTime(time: Long) {
        val audioInfo = currentAudio
        if (subtitleLoaded && audioInfo != null) {
            val manager = AudioManager.getInstance()
            val mid = manager.currentPlayMediaId
            // This is a substring test: the playing media id only has to contain the bean's mid.
            if (!TextUtils.isEmpty(mid) && mid.contains(audioInfo.mid)) {
                val second = (time / 1000).toInt()
                if (second <= audioInfo.durationInt) {
                    subtitleView?.setCurrentTime(time)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AudioManager.getInstance().removeAudioStateListener(this)
        // Syncing stays off until the next onCreateView reloads the list or setSubtitleLoaded is
        // called.
        subtitleLoaded = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the bean reference when the fragment itself is destroyed, not just its view.
        currentAudio = null
    }
}
