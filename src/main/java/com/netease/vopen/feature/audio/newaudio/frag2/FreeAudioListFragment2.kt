/*
 * Shows the episode list of a free audio collection and keeps it in step with the shared
 * AudioManager player. Data arrives from outside through setDetailData. Once the view exists,
 * updateList fills the adapter and decides whether to resume what the player already holds or
 * start a new play list. onCurrentAudioChanged then pushes the chosen item to the adapter
 * highlight, the parent FreeAudioInfoFragment2, the comment fragment and the PlayerListener.
 * Player callbacks come back through isCurrentCourse and lookupAudio, which match player media ids
 * against currentPid and the list, while collect state is loaded through a
 * CourseStoreStatePresenter and shown in the header. Listeners registered in onViewCreated are
 * removed in onDestroyView, and the play record is saved in onDestroy.
 */
package com.netease.vopen.feature.audio.newaudio.frag2

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.netease.awakening.music.AudioManager
import com.netease.awakening.music.bean.IMusicInfo
import com.netease.awakening.music.utils.MediaIdUtil
import com.netease.vopen.R
import com.netease.vopen.api.stats.StatisticsApi
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.common.baseptr.kotlin.RecyclerEVFragment
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.event.CourseOrderEvent
import com.netease.vopen.feature.audio.AudioCacheManager
import com.netease.vopen.feature.audio.AudioUtils
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.AudioDetailBean
import com.netease.vopen.feature.audio.newaudio.adapter.AudioListAdapter
import com.netease.vopen.feature.audio.newaudio.frag.FreeAudioCmtFragment
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity
import com.netease.vopen.feature.coursemenu.beans.CourseMenueStoreStateBean
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectDirDialogNew
import com.netease.vopen.feature.coursemenu.presenter.CourseStoreStatePresenter
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.login.manager.LoginListener
import com.netease.vopen.feature.login.manager.LoginManager
import com.netease.vopen.feature.newcmt.beans.CmtType
import com.netease.vopen.feature.pay.audio.PayAudioPlaybackMonitor
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.util.TimeUtil
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.net.NetworkUtil2
import com.netease.vopen.util.net.monitor.NetworkMonitor2
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase

import de.greenrobot.event.EventBus

/**
 * 描述：音频列表列表
 */
class FreeAudioListFragment2 : RecyclerEVFragment<AudioBean>(), AudioManager.OnAudioStatusChangeListener, CourseStoreStatePresenter.StoreStateCallback, LoginListener {
    /**
     * Header views stay null until bindViews runs, which is why updateHeader and the store
     * callbacks reach them through null checks or safe calls.
     */
    private var listCountView: TextView? = null
    private var collectView: TextView? = null
    private var sortView: TextView? = null

    private var audioDetail: AudioDetailBean? = null
    private var currentAudio: AudioBean? = null
    /**
     * Id of the item last published by onCurrentAudioChanged; the highlight code reads the
     * player's id instead of this field.
     */
    private var currentMediaId: String? = null
    /**
     * An empty currentMid means the screen was opened for the whole collection rather than one
     * episode, and updateList branches on exactly that.
     */
    private var currentMid: String = ""
    /**
     * Compared with the first part of a player media id in isCurrentCourse to tell whether the
     * player is on this collection; loadStoreState does nothing while it is empty.
     */
    private var currentPid: String = ""
    private var storePresenter: CourseStoreStatePresenter? = null
    private var playerListener: PlayerListener? = null
    /**
     * True only between onCreateView and onDestroyView; setDetailData pushes data to the UI only
     * while it is true, otherwise initViews does it later.
     */
    private var viewCreated: Boolean = false
    /**
     * Set by each loadStoreState call; when true, the next onStoreStateSuccess also sends the
     * collect request and posts a CourseOrderEvent.
     */
    private var storeRefreshPending: Boolean = false
    /**
     * After updateList this refers to the adapter's dataList, so lookups, play queues and the
     * visible list all use the same entries.
     */
    private var audioList: List<AudioBean> = ArrayList()
    /**
     * Acts only when the network becomes available; a disconnect produces no action here.
     */
    private val networkListener = object : NetworkMonitor2.NetworkChangeListener {
        override fun onNetworkChanged() {
            if (NetworkUtil2.isNetworkConnected(context)) {
                UiLog.logInfo(TAG, "切换网络，网络可用")
                // Re-publishes the current item so the parent, comments and player listener
                // refresh; because the network is up, the offline toast in onCurrentAudioChanged
                // does not fire.
                onCurrentAudioChanged(currentAudio?.mediaId, currentMid, currentAudio)
                loadStoreState()

                if (!AudioManager.getInstance().isPlaying) {
                    currentAudio?.let {
                        AudioCacheManager.getInstance().isCached(it.pid, it.pNumber.toString())
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Set before initViews runs, so a setDetailData call made after this point updates the UI
        // directly.
        viewCreated = true
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each registration here is undone in onDestroyView, keeping the pairs matched for every
        // view instance.
        registerListeners()
    }

    private fun registerListeners() {
        LoginManager.getInstance().addListener(this)
        AudioManager.getInstance().addOnAudioStatusListener(this)
        NetworkMonitor2.getInstance().addListener(networkListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_audio_list
    }

    override fun createAdapter(): BaseRecyclerAdapter<AudioBean> {
        // Requires the fragment to be attached, since context is force-unwrapped.
        val adapter = AudioListAdapter(context!!)
        adapter.listener = object : AudioListAdapter.OnItemClickListener {

            override fun onItemClick(mediaBean: AudioBean, position: Int) {
                onAudioItemClicked(mediaBean, position)
            }
        }
        return adapter
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        listCountView = view.findViewById<View>(R.id.list_count) as TextView
        collectView = view.findViewById<View>(R.id.list_collect) as TextView
        sortView = view.findViewById<View>(R.id.list_sort) as TextView
    }

    /**
     * Loading hooks stay empty: the list is filled only through setDetailData, with no paging or
     * pull refresh.
     */
    override fun onRefresh() {}

    override fun onLoadMore() {}

    override fun onLoadData() {}
    override fun initViews() {
        UiLog.logInfo(TAG, "initData： ")
        // Pull-to-refresh is disabled to match the empty onRefresh and onLoadMore hooks.
        refreshView!!.setMode(PullToRefreshBase.Mode.DISABLED)
        refreshView!!.isReadyAtTop
        // Covers the case where setDetailData ran before the view existed: the stored audioList is
        // shown and collect state is loaded now.
        updateUiAfterCreated()
    }

    /**
     * 生命周期之外设置数据
     */
    fun setDetailData(detailBean: AudioDetailBean?, currentPid: String, currentMid: String) {
        UiLog.logInfo(TAG, "updateUI：生命周期之外设置数据 ")
        // A null detail is ignored, so earlier data and ids stay in place.
        detailBean ?: return

        this.audioDetail = detailBean
        this.currentPid = currentPid
        this.currentMid = currentMid
        UiLog.logInfo(TAG, "updateUI：mCurrentPid = ${this.currentPid} mCurrentMid = ${this.currentMid}")
        this.audioList = detailBean.audioList

        UiLog.logInfo(TAG, "updateUI： mIsViewCreated = $viewCreated")
        // Before the view exists only the fields are stored; initViews later calls
        // updateUiAfterCreated with them.
        if (viewCreated) {
            updateUiAfterCreated()
        }
    }

    /**
     * 生命周期之内设置数据
     */
    private fun updateUiAfterCreated() {
        UiLog.logInfo(TAG, "updateUIAfterViewCreated： ")
        // Passes isRefresh as false, so the full header, adapter and playback path in updateList
        // runs.
        updateList(audioList, false)
        loadStoreState()
    }

    private fun updateList(audioBeanList: List<AudioBean>, isRefresh: Boolean?) {
        UiLog.logInfo(TAG, "updateUI: audioBeanList.Size = " + audioBeanList.size)
        // An empty list returns before hideLoading, so the loading state stays visible.
        if (audioBeanList.isEmpty()) {
            return
        }

        hideLoading()
        // A true isRefresh only hides loading and skips everything else.
        if (isRefresh != null && isRefresh) {
            return
        }

        updateHeader(audioBeanList)
        updateData(audioBeanList, true)
        // Takes the adapter's own list after updateData, so later position lookups match what is
        // displayed.
        dataList?.let {
            this.audioList = it
        }
        UiLog.logInfo(TAG, "setAudioDetailList To Player：")
        playerListener?.setAudioList(audioDetail, audioList)

        // Playback decision: for example, with currentMid empty and the player holding an id whose
        // first part equals currentPid and which lookupAudio finds, the current item keeps
        // playing; every other combination restarts from the first entry.
        if (TextUtils.isEmpty(currentMid)) {
            // 合集进入
            UiLog.logInfo(TAG, "合集进入：mCurrentMid = 空")
            val currentMediaId = AudioManager.getInstance().currentPlayMediaId
            UiLog.logInfo(TAG, "播放器数据MediaId：currentMediaId = $currentMediaId")
            if (TextUtils.isEmpty(currentMediaId)) {
                // 播放器无数据
                UiLog.logInfo(TAG, "播放器无数据：---")
                UiLog.logInfo(TAG, "重新播放，第一个：")
                if (audioBeanList.isNotEmpty()) {
                    currentMid = audioBeanList[0].mid
                    playAudioByMid(currentMid, true)
                }
            } else {
                // 播放器有数据
                UiLog.logInfo(TAG, "播放器有数据：---")
                if (!isCurrentCourse(currentMediaId)) {
                    // 但不是当前课程
                    UiLog.logInfo(TAG, "但不是当前课程，重新播放 ，第一个：")
                    if (audioBeanList.isNotEmpty()) {
                        currentMid = audioBeanList[0].mid
                        playAudioByMid(currentMid, true)
                    }
                } else {
                    // 且是当前课程
                    UiLog.logInfo(TAG, "且是当前课程：")
                    // Looks up by the full player media id; a null result means the player is on
                    // this course id but on an item not in this list.
                    val audioLookupResult = lookupAudio(currentMediaId)
                    val audioBean = audioLookupResult.getAudio()
                    if (audioBean == null) {
                        // 但不是当前合集的
                        UiLog.logInfo(TAG, "但不是当前合集的，重新播放 ，第一个：")
                        if (audioBeanList.isNotEmpty()) {
                            currentMid = audioBeanList[0].mid
                            playAudioByMid(currentMid, true)
                        }
                    } else {
                        // 且是当前合集的
                        UiLog.logInfo(TAG, "且是当前合集的，继续播放：")
                        currentAudio = audioBean
                        currentMid = audioBean.getMid()
                        // Resumes if paused, then replaces the queue with this list at the found
                        // position so next and previous follow this list.
                        if (!AudioManager.getInstance().isPlaying) {
                            AudioManager.getInstance().play()
                        }
                        AudioManager.getInstance().updatePlayList(audioList, audioLookupResult.getPosition())
                        // Passes needNetworkHint as false so restoring an existing session shows
                        // no offline toast.
                        onCurrentAudioChanged(currentAudio?.mediaId, currentAudio?.mid, currentAudio,false)

                        val activity = activity
                        if (activity is NewVopenAudioDetail2) {
                            val fragment = activity.getAudioPlayerFragment()
                            // Lets the player fragment redraw after playback was resumed instead
                            // of restarted.
                            fragment?.refreshPlayerState()
                        }
                    }
                }
            }
        } else {
            // 单集进入，播放当前点击的专辑
            UiLog.logInfo(TAG, "单集进入：mCurrentMid = $currentMid")
            val currentMediaId = AudioManager.getInstance().currentPlayMediaId
            UiLog.logInfo(TAG, "播放器数据MediaId：currentMediaId = $currentMediaId")
            if (TextUtils.isEmpty(currentMediaId)) {
                // 播放器无数据
                UiLog.logInfo(TAG, "播放器无数据：---")
                UiLog.logInfo(TAG, "重新播放：")
                playAudioByMid(currentMid, true)
            } else {
                // 播放器有数据
                UiLog.logInfo(TAG, "播放器有数据：---")
                if (!isCurrentCourse(currentMediaId)) {
                    // 但不是当前课程
                    UiLog.logInfo(TAG, "但不是当前课程，重新播放：")
                    playAudioByMid(currentMid, true)
                } else {
                    // 且是当前课程
                    UiLog.logInfo(TAG, "且是当前课程：")
                    // The clicked episode counts as already playing when the player's media id
                    // contains currentMid as a substring.
                    if (currentMediaId.contains(currentMid)) {
                        // 且是点击的音频
                        UiLog.logInfo(TAG, "且是点击的音频，继续播放：")
                        if (!AudioManager.getInstance().isPlaying) {
                            AudioManager.getInstance().play()
                        }
                        // lookupAudio by mid yields position -1 and a null audio when no entry
                        // matches.
                        val audioLookupResult = lookupAudio(currentMid)
                        currentAudio = audioLookupResult.getAudio()
                        AudioManager.getInstance().updatePlayList(audioList, audioLookupResult.getPosition())
                        onCurrentAudioChanged(currentAudio?.mediaId, currentAudio?.mid, currentAudio,false)

                        val activity = activity
                        if (activity is NewVopenAudioDetail2) {
                            val fragment = activity.getAudioPlayerFragment()
                            fragment?.refreshPlayerState()
                        }
                    } else {
                        // 但不是点击的音频
                        UiLog.logInfo(TAG, "但不是点击的音频，重新播放：")
                        playAudioByMid(currentMid, true)
                    }
                }
            }
        }
    }

    private fun updateHeader(audioBeanList: List<AudioBean>) {
        if (listCountView != null) {
            // The list size fills the placeholder of the count resource, e.g. 12 entries give that
            // string formatted with 12.
            val countText = String.format(getString(R.string.audio_list_count), audioBeanList.size)
            listCountView!!.text = countText
        }
        if (collectView != null) {
            // Click listeners are reassigned on every updateList call, replacing the earlier ones.
            collectView!!.setOnClickListener {
                onCollectClicked()
            }
        }
        sortView?.setOnClickListener {
            sortAudioList()
        }
    }

    /**
     * 更新当前正在播放声音数据
     *
     * @param mid 当前音频唯一标识
     */
    fun playAudioByMid(mid: String, isAutoPlay: Boolean = false) {
        // Timing records are taken even when the mid is empty or not in the list.
        UiLog.logInfo(TAG, "playAudioByMid：mid = $mid")
        TimeUtil.recordStartTime(TAG, "playAudioByMid_$mid")//记录开始播放时间

        if (TextUtils.isEmpty(mid)) {
            return
        }

        val audioLookupResult = lookupAudio(mid)
        val bean = audioLookupResult.getAudio()
        // A mid that is not in audioList plays nothing.
        if (bean != null) {
            StatisticsApi.logPlayEventAlt(currentPid, mid, 6)

            currentAudio = bean

            val position = audioLookupResult.getPosition()
            TimeUtil.recordStartTime(TAG, "onMetadataChanged_" + bean.mid)//记录获取音频时间
            // If the player service is not connected yet, the start is retried once after 300 ms
            // through rootView; with a null rootView no retry is scheduled.
            if (AudioManager.getInstance().isConnected) {
                startPlayback(context, audioList, position, bean)
            } else {
                rootView?.postDelayed({ startPlayback(context, audioList, position, bean) }, 300L)
            }
        }

        TimeUtil.recordEndTime(TAG, "playAudioByMid_$mid")//记录结束播放时间
    }

    /**
     * Queues the whole list at the given position, seeks to the saved record for the item and
     * publishes it without an offline toast; a negative record such as -1 seeks to 0.
     */
    private fun startPlayback(context: Context?, audioList: List<AudioBean>, position: Int, bean: AudioBean) {
        AudioManager.getInstance().playMusicList(context, audioList, position)
        // 设置Seek位置
        val seekTo = AudioUtils.getPlayRecordByMediaId(bean.mediaId)
        AudioManager.getInstance().seekTo(if (seekTo < 0) 0L else seekTo)
        onCurrentAudioChanged(bean.mediaId, bean.mid, bean, false)
    }

    /**
     * 上报点击事件数据
     */
    private fun onAudioItemClicked(mediaBean: AudioBean, position: Int) {
        // Empty player plays the clicked item; same course with the item's pid and mid among the
        // player's id parts toggles pause and play; anything else plays the clicked item.
        UiLog.logInfo(TAG, "doAudioListItemClicked：")
        // 上报统计
        reportAudioClick(mediaBean, position)
        val currentMediaId = AudioManager.getInstance().currentPlayMediaId
        if (TextUtils.isEmpty(currentMediaId)) {
            playAudioAt(mediaBean, position)
        } else {
            if (isCurrentCourse(currentMediaId!!)) {
                // Here the ids must equal whole "_"-separated parts, e.g. parts that include both
                // the item's pid and mid, unlike the substring checks used elsewhere.
                val currentParts = currentMediaId.split("_")
                if (currentParts.contains(mediaBean.pid) && currentParts.contains(mediaBean.mid)) {
                    // 同一个专辑下的同一个音频
                    if (AudioManager.getInstance().isPlaying) {
                        AudioManager.getInstance().pause()
                    } else {
                        AudioManager.getInstance().play()
                    }
                } else {
                    // 同一个合集下的不同音频
                    playAudioAt(mediaBean, position)
                }
            } else {
                // 不同一个合集
                playAudioAt(mediaBean, position)
            }
        }
    }

    /**
     * 作用：播放列表中指定位置的音频（点击列表的某条音频）
     */
    private fun playAudioAt(bean: AudioBean, position: Int) {
        TimeUtil.recordStartTime(TAG, "doAudioClick")//记录开始播放时间
        TimeUtil.recordStartTime(TAG, "onMetadataChanged_" + bean.mid)//记录获取音频时间
        // Same steps as startPlayback but without the connection check, and onCurrentAudioChanged
        // keeps its default offline hint.
        AudioManager.getInstance().playMusicList(context, audioList, position)
        // 设置Seek位置
        val seekTo = AudioUtils.getPlayRecordByMediaId(bean.mediaId)
        AudioManager.getInstance().seekTo(if (seekTo <= 0) 0L else seekTo)
        onCurrentAudioChanged(bean.mediaId, bean.mid, bean)
        TimeUtil.recordEndTime(TAG, "doAudioClick")//记录结束播放时间
    }

    override fun onResume() {
        super.onResume()

        // Re-syncs the highlight with whatever the player holds when the page returns to the
        // foreground.
        if(isCurrentCourse(AudioManager.getInstance().currentPlayMediaId)){
            highlightCurrentAudio()
        }else{
            clearHighlight()
        }
    }

    /**
     * 作用：将列表内的音频设置为当前播放的音频
     */
    private fun onCurrentAudioChanged(mediaId: String?, mid: String?, audio: AudioBean?, needNetworkHint: Boolean = true) {
        TimeUtil.recordStartTime(TAG, "statisticsCurrentAudioData")//记录音频加载时间
        if(audio!=null){
            UiLog.logInfo(TAG,"mediaId = ${audio.mediaId}")
            UiLog.logInfo(TAG,"title = ${audio.getTitle()}")
            UiLog.logInfo(TAG,"mp3url = ${audio.getSource()}")
        }
        // A null mid is stored as an empty string, which updateList would then treat as collection
        // entry.
        currentMid = mid?:""
        currentMediaId = mediaId
        currentAudio = audio

        // 设置当前控制器的播放状态
        val adapter = adapter as AudioListAdapter
        // An empty playingId leaves no row highlighted.
        adapter.playingId = mediaId ?: ""
        adapter.notifyDataSetChanged()

        // 设置详情页播放对象
        val parent = parentFragment
        // Parent updates, subscription and comment refresh run only when hosted inside
        // FreeAudioInfoFragment2.
        if (parent is FreeAudioInfoFragment2) {
            parent.setIds(currentPid, currentMid)
            parent.setAudioBean(currentAudio)
            parent.loadStoreState()

            // 添加订阅
            (activity as? NewVopenAudioDetail2)?.requestSubscribe(currentMid)

            val cmtFragment = parent.getCmtFragment()
            if (cmtFragment is FreeAudioCmtFragment) {
                // When reportLogin is true comments refresh at once; otherwise the refresh is
                // posted 200 ms later on refreshView, and skipped if refreshView is null.
                if (cmtFragment.reportLogin) {
                    cmtFragment.refreshComments(CmtType.FREE_AUDIO, mid)
                } else {
                    refreshView?.postDelayed({ cmtFragment.refreshComments(CmtType.FREE_AUDIO, mid) }, 200L)
                }
            }
        }

        UiLog.logInfo(TAG, "setCurrentAudioBean To Player：")
        playerListener?.setCurrentAudio(currentAudio)

        // 网络提示
        if (!NetworkUtil2.isNetworkConnected(context) && needNetworkHint) {
            currentAudio?.run {
                if (AudioCacheManager.getInstance().isCached(pid, pNumber.toString())) {
                    ToastUtil.showShortToast("音频已缓存，不消耗流量")
                } else {
                    ToastUtil.showShortToast(R.string.network_error)
                }
            }
        }
        TimeUtil.recordEndTime(TAG, "statisticsCurrentAudioData")//记录音频加载时间
    }

    /**
     * 判断音频是否是当前课程
     */
    private fun isCurrentCourse(mediaId: String?): Boolean {
        if(mediaId!=null){
            UiLog.logInfo(TAG,"isCurAudioCourse: mediaId = $mediaId")
        }

        if (mediaId == null || TextUtils.isEmpty(mediaId)) {
            return false
        }
        try {
            val ids = MediaIdUtil.splitMediaId(mediaId)
            if (TextUtils.equals(currentPid, ids[0])) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 查找播放列表中对应的音频在列表中的位置和实体对象
     */
    private fun lookupAudio(mediaId: String?): AudioLookupResult {
        TimeUtil.recordStartTime(TAG, "getCurAudioBean")
        val result = AudioLookupResult()
        // An empty or null argument returns the default result: position -1 and no audio.
        if (TextUtils.isEmpty(mediaId)) {
            return result
        }

        if (audioList.isNotEmpty()) {
            for (i in audioList.indices) {
                val audioBean = audioList[i]
                val compareMediaId = audioBean.mediaId
                if (compareMediaId.contains(mediaId!!)) {
                    result.setAudio(audioBean).setPosition(i)
                    break
                }
            }
            // The end time is recorded only when the list is non-empty.
            TimeUtil.recordEndTime(TAG, "getCurAudioBean")
        }
        return result
    }

    /**
     * 收藏合集
     */
    private fun onCollectClicked() {
        // A logged-out user is sent to the login screen instead of the dialog.
        if (LoginHelper.isLoggedIn()) {
            val collectDirDialog = createCollectDialog()
            collectDirDialog.show()
        } else {
            LoginActivity.startActivity(activity)
        }
    }

    /**
     * Created lazily; onDestroyView releases and nulls it, so the next use builds a fresh one.
     */
    private fun obtainStorePresenter(): CourseStoreStatePresenter {
        if (storePresenter == null) {
            storePresenter = CourseStoreStatePresenter(this)
        }
        return storePresenter as CourseStoreStatePresenter
    }

    private fun createCollectDialog(): CourseCollectDirDialogNew {
        // The dismiss callback passes its flag into loadStoreState, so a change made in the dialog
        // triggers the collect request and event after the reload.
        val dialog = CourseCollectDirDialogNew(activity, currentPid, 13,
                object : CourseCollectDirDialogNew.OnDismissCallback {
                    override fun onResult(refreshParentInfo: Boolean) {
                        loadStoreState(refreshParentInfo)
                    }
                })

        val window = dialog.window
        if (window != null) {
            // Clearing these flags lets the dialog window take focus and work with the input
            // method, and SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing when the
            // keyboard opens.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        return dialog
    }

    private fun loadStoreState(refreshMenuInfo: Boolean = false) {
        if (!TextUtils.isEmpty(currentPid)) {
            // The flag is overwritten on each call, so overlapping loads all see the value from
            // the latest call.
            storeRefreshPending = refreshMenuInfo
            obtainStorePresenter().loadStoreState(currentPid, "", 1)
        }
    }

    private fun refreshParentInfo() {
        val parent = parentFragment
        if (parent is FreeAudioInfoFragment2) {
            parent.loadStoreState()
        }
    }

    /**
     * 音频列表排序
     */
    private fun sortAudioList() {
        // Reverses a copy of the list, requeues the player at the current item's new index and
        // restores the position read beforehand; e.g. with 5 entries, index 1 becomes index 3.
        UiLog.logInfo(TAG, "doSortAudioList: ")
        val adapter = adapter
        if (adapter is AudioListAdapter) {
            try {
                val audioList = ArrayList<AudioBean>()
                audioList.addAll(this@FreeAudioListFragment2.audioList)
                audioList.reverse()
                val currentPos = AudioManager.getInstance().currentPos
                // indexOf returns -1 when currentAudio is null or not in the list.
                AudioManager.getInstance().updatePlayList(audioList, audioList.indexOf(currentAudio))
                AudioManager.getInstance().seekTo(currentPos)
            } catch (e: Exception) {
                UiLog.logInfo(TAG, "doSortAudioList: e = " + e.message)
                e.printStackTrace()
                // 异常情况下
                UiLog.logInfo(TAG, "异常：重新播放 当前的")
                // On failure the current mid is played again from its saved record.
                playAudioByMid(this@FreeAudioListFragment2.currentMid)
            }
            adapter.reverseList()
            // The reversed flag lives in the AudioCacheManager singleton, so it outlasts this
            // fragment and picks the icon shown here.
            AudioCacheManager.getInstance().toggleReversed()

            if (AudioCacheManager.getInstance().isReversed) {
                val drawableR = resources.getDrawable(R.drawable.icon_sort_2)
                sortView?.setCompoundDrawablesWithIntrinsicBounds(drawableR, null, null, null)
            } else {
                val drawableR = resources.getDrawable(R.drawable.icon_sort_1)
                sortView?.setCompoundDrawablesWithIntrinsicBounds(drawableR, null, null, null)
            }
        }
    }

    /**
     * 打开评论列表页
     */
    fun openCommentList() {
        // Does nothing without a current audio; the comment screen is opened with request code
        // 100.
        val curAudio = currentAudio ?: return
        CmtReplyActivity.gotoActivityForResult(activity, curAudio.commentId, CmtType.FREE_AUDIO,
                curAudio.mid, "", "", false, 100, "评论列表页")
    }

    /**
     * An isStorePlay of 1 shows the collected text and icon; any other value shows the
     * not-collected state. The value is also stored on audioDetail.
     */
    override fun onStoreStateSuccess(bean: CourseMenueStoreStateBean?) {
        if (bean == null) {
            return
        }
        // 是否收藏
        audioDetail?.setAudioPlayCollect(bean.isStorePlay)
        val storeState = bean.isStorePlay
        if (storeState == 1) {
            val drawableR = resources.getDrawable(R.drawable.icon_collect_cancel)
            collectView?.text = "已收藏合集"
            collectView?.setCompoundDrawablesWithIntrinsicBounds(drawableR, null, null, null)
        } else {
            val drawableR = resources.getDrawable(R.drawable.icon_collect_add)
            collectView?.text = "收藏合集"
            collectView?.setCompoundDrawablesWithIntrinsicBounds(drawableR, null, null, null)
        }

        // Runs only after a reload requested with refreshMenuInfo true; it sends the collect
        // request for the current ids and broadcasts the new state through EventBus.
        if (storeRefreshPending) {
            requestCollect(currentPid, currentMid)
            val orderEvent = CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_AUDIO_COURSE_ORDER_STORE_OR_DELETE, audioDetail?.plid, bean.isStorePlay)
            EventBus.getDefault().post(orderEvent)
        }
    }

    /**
     * A failed load leaves the header as it was.
     */
    override fun onStoreStateFailure(errorCode: Int, errorMsg: String?) {}

    /**
     * Posts without a callback, so the result is not observed; any exception is caught and printed
     * so the UI flow continues.
     */
    private fun requestCollect(pid: String, mid: String) {
        try {
            val params = buildCollectParams(pid, mid)
            NetworkManager.getInstance().post(null, 0, null, ApiEndpoints.collectUrl, params, null)
            StatisticsApi.logSubscribeEvent(pid, mid, 13, 0, 4)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildCollectParams(pid: String, mid: String): HashMap<String, String> {
        val paramsMap = HashMap<String, String>()
        paramsMap["pid"] = pid
        paramsMap["mid"] = mid
        return paramsMap
    }

    override fun logout() {}

    /**
     * After login both this header's collect state and the parent's state are reloaded.
     */
    override fun login(userId: String?, nickName: String?, loginType: Int, extras: Bundle?) {
        loadStoreState()
        refreshParentInfo()
    }

    override fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>?) {
        UiLog.logInfo(TAG, "onQueueChanged: ")
    }

    /**
     * 播放状态变化回调
     * @param state PlaybackStateCompat
     */
    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // Ignored when the player has no media id or the list is empty. For this course, STOPPED,
        // ERROR, PAUSED and PLAYING re-highlight the player's item and other states change
        // nothing; for another course the highlight is cleared.
        UiLog.logInfo(TAG, "onPlaybackStateChanged: ")
        val currentMediaId = AudioManager.getInstance().currentPlayMediaId
        if (TextUtils.isEmpty(currentMediaId)) {
            return
        }

        if (audioList.isEmpty()) {
            return
        }

        if (isCurrentCourse(currentMediaId)) {
            printPlaybackState(state)
            when (state.state) {
                PlaybackStateCompat.STATE_STOPPED -> highlightCurrentAudio()
                PlaybackStateCompat.STATE_ERROR -> highlightCurrentAudio()
                PlaybackStateCompat.STATE_PAUSED -> highlightCurrentAudio()
                PlaybackStateCompat.STATE_PLAYING -> highlightCurrentAudio()
            }
        } else {
            clearHighlight()
        }
    }

    private fun printPlaybackState(state: PlaybackStateCompat?) {
        // Only logs a readable name for the state; unmatched values log an empty name.
        UiLog.logInfo(TAG, "printPlaybackState: ")
        if (state == null) {
            return
        }
        var playState = ""
        when (state.state) {
            PlaybackStateCompat.STATE_NONE -> playState = "STATE_NONE"
            PlaybackStateCompat.STATE_STOPPED -> playState = "STATE_STOPPED"
            PlaybackStateCompat.STATE_PAUSED -> playState = "STATE_PAUSED"
            PlaybackStateCompat.STATE_PLAYING -> playState = "STATE_PLAYING"
            PlaybackStateCompat.STATE_FAST_FORWARDING -> playState = "STATE_FAST_FORWARDING"
            PlaybackStateCompat.STATE_REWINDING -> playState = "STATE_REWINDING"
            PlaybackStateCompat.STATE_BUFFERING -> playState = "STATE_BUFFERING"
            PlaybackStateCompat.STATE_ERROR -> playState = "STATE_ERROR"
            PlaybackStateCompat.STATE_CONNECTING -> playState = "STATE_CONNECTING"
            PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS -> playState = "STATE_SKIPPING_TO_PREVIOUS"
            PlaybackStateCompat.STATE_SKIPPING_TO_NEXT -> playState = "STATE_SKIPPING_TO_NEXT"
            PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM -> playState = "STATE_SKIPPING_TO_QUEUE_ITEM"
        }
        UiLog.logInfo(TAG, "PlaybackState = $playState")
    }

    /**
     * 播放的音频变化回调
     *
     * @param mediaMetadataCompat MediaMetadataCompat
     */
    override fun onMetadataChanged(mediaMetadataCompat: MediaMetadataCompat?) {
        // When the player moves to an item in this list, the item is published, the saved position
        // applied and the parent's description updated; items outside the list or course are
        // ignored.
        UiLog.logInfo(TAG, "onMetadataChanged: ")
        if (mediaMetadataCompat == null) {
            return
        }

        if (audioList.isEmpty()) {
            return
        }

        val mediaId = mediaMetadataCompat.description.mediaId
        if (mediaId != null) {
            UiLog.logInfo(TAG, "onMetadataChanged: currentMediaId = $mediaId")

            if (isCurrentCourse(mediaId)) {
                val audioLookupResult = lookupAudio(mediaId)
                val audio = audioLookupResult.getAudio()
                if (audio != null) {
                    TimeUtil.recordEndTime(TAG, "onMetadataChanged_" + audio.mid)//记录获取音频时间
                    onCurrentAudioChanged(audio.mediaId, audio.mid, audio)

                    // For example, duration 300000 and a saved record of 299500 differ by 500,
                    // which is at most 1000, so playback restarts at 0.
                    var startPos = AudioUtils.getPlayRecordByMediaId(mediaMetadataCompat.description.mediaId)
                    val duration = mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    val absValue = Math.abs(duration - startPos)
                    if (absValue <= 1000) {
                        startPos = 0//历史播放记录与总时长相差不超过1秒时从头播放
                    }
                    // A non-positive start position seeks to 0.
                    AudioManager.getInstance().seekTo(if (startPos > 0L) startPos else 0L)

                    val parent = parentFragment
                    if (parent is FreeAudioInfoFragment2) {
                        parent.setDescription(audio.description)
                    }
                }
            }
        }
    }

    /**
     * 更新当前正在播放的音频
     */

    private fun highlightCurrentAudio() {
        // Uses the player's current id rather than the currentMediaId field, so the highlight
        // follows the player even before onCurrentAudioChanged runs.
        val currentMediaId = AudioManager.getInstance().currentPlayMediaId
        if (adapter is AudioListAdapter) {
            (adapter as AudioListAdapter).playingId = currentMediaId ?: ""
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 清除当前播放的高亮
     */
    private fun clearHighlight() {
        if (adapter is AudioListAdapter) {
            (adapter as AudioListAdapter).playingId = ""
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        storePresenter?.release()
        storePresenter = null
        // Resetting viewCreated makes later setDetailData calls only store data until a new view
        // exists.
        viewCreated = false

        AudioManager.getInstance().removeAudioStateListener(this)
        LoginManager.getInstance().removeListener(this)
        NetworkMonitor2.getInstance().removeListener(networkListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        savePlayingRecord()//保存播放记录
    }

    /**
     * Saves only when currentAudio's mediaId equals the player's id and the player is playing;
     * every Exception and Throwable is caught so onDestroy completes.
     */
    private fun savePlayingRecord() {
        try {
            val curAudio = currentAudio ?: return
            val currentMediaId = AudioManager.getInstance().currentPlayMediaId
            if (!TextUtils.isEmpty(currentMediaId)) {
                if (TextUtils.equals(curAudio.mediaId, currentMediaId)) {
                    if (AudioManager.getInstance().isPlaying) {
                        val mediaMetadata = AudioManager.getInstance().mediaMetadata
                        val currentPos = AudioManager.getInstance().currentPos
                        PayAudioPlaybackMonitor.getInstance().saveRecordByPayType(mediaMetadata, curAudio as IMusicInfo, currentPos)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Before this is set, the playerListener calls in updateList and onCurrentAudioChanged are
     * skipped.
     */
    fun setPlayerListener(listener: PlayerListener) {
        this.playerListener = listener
    }

    override val evTag: String
        get() = "内容列表"

    /**
     * EV visibility is allowed only when the parent's current tab title equals evTag; without a
     * FreeAudioInfoFragment2 parent the title is null and the result is false.
     */
    override val isEvVisibleAllowed: Boolean get() {
        val selfName = evTag
        val currentName = (parentFragment as? FreeAudioInfoFragment2)?.getCurrentTabTitle()
        UiLog.logInfo(TAG, "tabName: $selfName, tabCurrentName: $currentName")
        return TextUtils.equals(selfName, currentName)
    }

    /**
     * dus is the milliseconds between now and the item's EV begin time; any exception returns null
     * instead of a bean.
     */
    override fun createEVBean(data: AudioBean, position: Int): EVBean? {
        try {
            UiLog.logInfo(TAG, "getEVBean: title = ${data.title}")

            val evBean = EVBean()
            evBean.column = getFragOuterColumn()// 栏目
            evBean.id = data.getEVRefreshTime().toString()// 唯一标识
            evBean._pk = ""// 订阅主键
            evBean._pt = getFragCurrentPt()// 页面标识和入口
            getFragOuterGalaxy()?.run {
                evBean._rec_pt = recPt
                evBean._rec_column = recColumn
                evBean._rec_pm = recPm
            }
            // Falls back to the previous page's pt when the outer galaxy data gave no _rec_pt.
            if (evBean.isRecPtEmpty) {
                evBean._rec_pt = getFragPrePt()// 原页面标识（上一页面）
            }
            evBean.ids = data.mid// 视频id，音频id，专辑id
            evBean.offsets = position.toString()// 专辑中，视频或音频位置
            evBean.types = 6.toString()// 内容主体类型
            evBean.pay_types = "free"
            evBean.layout_types = "S"// 内容排列类型
            evBean.dus = (System.currentTimeMillis() - data.getEVBeginTime()).toString()

            return evBean
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Builds a click report with the same column and pt fallbacks as createEVBean; errors are
     * swallowed so the click still plays audio.
     */
    private fun reportAudioClick(bean: AudioBean, position: Int) {
        try {
            val rccBean = RCCBean()
            rccBean.column = getFragOuterColumn()// 栏目
            rccBean.rid = bean.getEVRefreshTime().toString()// 订阅内容唯一标识
            rccBean._pk = ""// 订阅主键
            rccBean._pt = getFragCurrentPt()// 页面标识和入口
            getFragOuterGalaxy()?.run {
                rccBean._rec_pt = recPt
                rccBean._rec_column = recColumn
                rccBean._rec_pm = recPm
            }
            if (rccBean.isRecPtEmpty) {
                rccBean._rec_pt = getFragPrePt()// 原页面标识（上一页面）
            }
            rccBean.id = bean.mid// 视频id，音频id，专辑id
            rccBean.offset = position.toString()// 专辑中，视频或音频位置
            rccBean.layout_type = "S"// 内容排列类型
            rccBean.pay_type = "free"
            rccBean.type = 6.toString()// 内容主体类型
            GalaxyReporter.reportRcc(rccBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Callbacks to the host's player UI: the full list after each updateList, and the current item
     * after each onCurrentAudioChanged.
     */
    interface PlayerListener {

        fun setCurrentAudio(currentAudio: AudioBean?)

        fun setAudioList(audioDetail: AudioDetailBean?, audioBeanList: List<AudioBean>)

    }

    /**
     * Holds a lookupAudio result: position -1 and a null audio until a match is set; setters
     * return this so they can be chained.
     */
    private class AudioLookupResult {

        private var position = -1
        private var audio: AudioBean? = null

        fun getAudio(): AudioBean? {
            return audio
        }

        fun getPosition(): Int {
            return position
        }

        internal fun setAudio(musicAudio: AudioBean?): AudioLookupResult {
            this.audio = musicAudio
            return this
        }

        internal fun setPosition(position: Int): AudioLookupResult {
            this.position = position
            return this
        }
    }

    companion object {
        private const val TAG = "FreeAudioListFragment2"

        /**
         * Takes no arguments; all data comes later through setDetailData.
         */
        fun newInstance(): FreeAudioListFragment2 {
            return FreeAudioListFragment2()
        }
    }
}
