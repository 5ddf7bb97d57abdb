/*
 * Shows one audio playlist: a player fragment on top and an info fragment below, with hot-comment,
 * comment-detail, cache and subtitle fragments slid over the info container on the back stack.
 * loadData reads the ids and plan extras from the intent, reads a cached detail from the local DB
 * off the UI thread, then shows it and asks AudioDetailPresenter for a fresh copy; the presenter
 * answers through onAudioDetailSuc and onAudioDetailErr. pid, mid and audioDetail are shared by
 * all these steps, and audioDetail is also mirrored into the AudioCacheManager singleton. Plan
 * mode, meaning a non-empty planKey with planType 0, fills the common plan bar and, with
 * contentType 6, cuts the list down to the current audio. Seek and position events from the player
 * are forwarded to the subtitle fragment only while it is resumed.
 */
package com.netease.vopen.feature.audio.newaudio.ui2

import bolts.CancellationTokenSource
import bolts.Task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.netease.vopen.R
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.db.DbUtils
import com.netease.vopen.feature.audio.AudioCacheManager
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.AudioDetailBean
import com.netease.vopen.feature.audio.beans.IDetailBean
import com.netease.vopen.feature.audio.beans.SubInfo
import com.netease.vopen.feature.audio.newaudio.detail.AudioDetailPresenter
import com.netease.vopen.feature.audio.newaudio.detail.AudioDetailView
import com.netease.vopen.feature.audio.newaudio.frag.FreeAudioCacheFragment
import com.netease.vopen.feature.audio.newaudio.frag.FreeAudioPlayerFragment
import com.netease.vopen.feature.audio.newaudio.frag.FreeAudioSrtFragment
import com.netease.vopen.feature.audio.newaudio.frag2.FreeAudioInfoFragment2
import com.netease.vopen.feature.homepop.sign.SignCornerPopup
import com.netease.vopen.feature.newcmt.beans.CmtNumBean
import com.netease.vopen.feature.newcmt.beans.CmtType
import com.netease.vopen.feature.newcmt.ui.FreeMediaCmtDtlFragment
import com.netease.vopen.feature.newcmt.ui.FreeMediaHotCmtFragment
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean
import com.netease.vopen.feature.newplan.callback.PlanProgressCallback
import com.netease.vopen.feature.newplan.event.PlanEvent
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter
import com.netease.vopen.feature.signtask.bean.SignApplyStatus
import com.netease.vopen.feature.studycenter.beans.CommonPlanBarBean
import com.netease.vopen.feature.studycenter.guide.CommonPlanBarRequest
import com.netease.vopen.feature.studycenter.view.CommonPlanBar
import com.netease.vopen.util.TimeUtil
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.text.TextUtil
import com.netease.vopen.view.LoadingView

import de.greenrobot.event.EventBus

import java.util.concurrent.Callable

/**
 * Implements AudioDetailView to receive the presenter's detail, error and subscribe results, and
 * CommonPlanBarCallback for the plan bar request; both presenters are created lazily with this
 * activity as their callback.
 */
class NewVopenAudioDetail2 : BaseActivity(), AudioDetailView,
    CommonPlanBarRequest.CommonPlanBarCallback {
    /**
     * Playlist id and current audio id; loadData overwrites both from each intent and
     * setCurrentPidMid can change them later, so plan progress, the plan bar and the cache
     * fragment use whatever values are current when they run.
     */
    var pid: String = ""
    var mid: String = ""

    private var backButton: ImageView? = null
    private var shareButton: ImageView? = null

    private var playerContainer: FrameLayout? = null
    private var infoContainer: FrameLayout? = null
    private var loadingView: LoadingView? = null
    private var joinPlanMask: View? = null

    private var audioPlayerFragment: FreeAudioPlayerFragment? = null
    private var audioInfoFragment: FreeAudioInfoFragment2? = null
    private var cmtDetailFragment: FreeMediaCmtDtlFragment? = null
    private var hotCmtFragment: FreeMediaHotCmtFragment? = null
    private var cacheFragment: FreeAudioCacheFragment? = null
    private var srtFragment: FreeAudioSrtFragment? = null

    private var planLoader: PlanProgressPresenter? = null
    private var presenter: AudioDetailPresenter? = null

    /**
     * Detail now on screen; set to null at the start of every load and copied into
     * AudioCacheManager each time it changes, so the cache manager never keeps a detail from an
     * earlier intent while a new one loads.
     */
    private var audioDetail: AudioDetailBean? = null
    /**
     * Token source of the load in flight; each loadData cancels the previous one so a slow DB read
     * from an earlier intent cannot overwrite newer data, and onDestroy cancels it so the UI
     * continuation is skipped.
     */
    private var loadTask: CancellationTokenSource? = null
    /**
     * Taken from getActOuterGalaxy after initOuterGalaxy in loadData; attachGalaxyToAudios changes
     * its fields and stamps it on every audio.
     */
    private var galaxyBean: GalaxyBean? = null

    private var commonPlanBar: CommonPlanBar? = null
    private var studyCenterPresenter: CommonPlanBarRequest? = null
    /**
     * contentType and planType default to -1 when the intent lacks them, so a plain start never
     * counts as plan mode.
     */
    private var contentType = 0
    private var planKey: String? = null
    private var planType = 0
    /**
     * Time of the last accepted back-stack pop, in milliseconds; starts at 0, so the first pop
     * always passes the delay check.
     */
    private var lastPopTime: Long = 0

    /**
     * Plan progress results go straight to the player fragment; errors are ignored and the player
     * keeps its previous plan items.
     */
    var iPlanItemProgressView: PlanProgressCallback = object : PlanProgressCallback {
        override fun onPlansProgressSu(planItemProgressBeans: List<PlanItemProgressBean>?) {
            audioPlayerFragment?.setPlanItems(planItemProgressBeans)
        }

        override fun onPlansProgressErr(code: Int, msg: String?) {
        }
    }

    /**
     * initViews must run before loadData: it creates the player and info fragments that load
     * results and plan progress are delivered to. EventBus is registered here and unregistered in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActCurrentPt(TAG_PT)
        setContentView(R.layout.audio_detail_layout_new)
        EventBus.getDefault().register(this)
        initViews()
        loadData()
        AudioLauncher.attach(this)
    }

    /**
     * Launch flags send repeat starts of an existing instance here; setIntent is needed because
     * loadData reads the activity's intent, and without it the old extras would be loaded again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        UiLog.logInfo(TAG, "onNewIntent")
        setIntent(intent)
        loadData()
        if (!TextUtil.isEmpty(planKey) && planType == 0) {
            AudioLauncher.attach(this)
        }
    }

    private fun initViews() {
        backButton = findViewById(R.id.back_actionbar)
        backButton?.setOnClickListener { onBack(it) }

        shareButton = findViewById(R.id.share_actionbar)
        shareButton?.setOnClickListener { onShareClicked() }

        infoContainer = findViewById(R.id.audio_info_container)
        playerContainer = findViewById(R.id.audio_player_container)

        loadingView = findViewById(R.id.loading_view)
        // Retry reruns the whole load, including the DB read and the network request.
        loadingView?.setRetryListener { loadData() }


        joinPlanMask = findViewById(R.id.join_plan_mask)
        // Hidden at start; other code gets it through getJoinPlanMask and controls its visibility.
        joinPlanMask?.visibility = View.GONE

        commonPlanBar = findViewById(R.id.common_plan_bar)
        commonPlanBar?.setActivity(this)
        commonPlanBar?.setFrom(0)
        commonPlanBar?.setNextListener(object : CommonPlanBar.OnNextClickListener {
            override fun onNext() {
                // Moving to the next plan item pauses the current audio so the two do not play
                // together.
                audioPlayerFragment?.pausePlayback()
            }
        })

        showPlayerFragment()
        showInfoFragment()
    }

    /**
     * Called on create, on new intent and on retry. The loading view stays until a detail is shown
     * or onAudioDetailErr reports an error.
     */
    private fun loadData() {
        UiLog.logInfo(TAG, "--initDatas--")
        if (intent != null) {
            showLoading()
            // Missing ids become empty strings; planKey stays null when absent.
            pid = intent.getStringExtra(KEY_PARAMS_PLID) ?: ""
            mid = intent.getStringExtra(KEY_PARAMS_MID) ?: ""
            planKey = intent.getStringExtra("plan_key")
            planType = intent.getIntExtra("plan_type", -1)
            contentType = intent.getIntExtra("content_type", -1)
            initOuterGalaxy()
            galaxyBean = getActOuterGalaxy()
            // An empty pid posts a delayed finish; the steps below still run during that delay.
            exitIfPidEmpty(pid)
            audioDetail = null
            AudioCacheManager.getInstance().detailBean = audioDetail
            loadTask?.cancel()
            val tokenSource = CancellationTokenSource()
            loadTask = tokenSource
            val token = tokenSource.token
            // Read the cached detail from the local DB in the background, then continue on the UI thread
            Task.callInBackground(Callable<AudioDetailBean?> {
                UiLog.logInfo(TAG, "--先获取数据库本地数据，子线程--")
                TimeUtil.recordStartTime(TAG, "fetchDetailBeanDB")
                var playList: AudioDetailBean? = null
                val fromDb = queryAudioDetailFromDb(pid)
                // A cached detail counts as local data only when its contentList is non-empty;
                // otherwise null is returned and the network path is taken.
                if (fromDb != null && fromDb.contentList != null && fromDb.contentList.size > 0) {
                    playList = fromDb
                }
                TimeUtil.recordEndTime(TAG, "fetchDetailBeanDB")
                playList
            }, token).continueWith({ task ->
                if (task != null && !task.isCancelled && !token.isCancellationRequested) {
                    TimeUtil.recordStartTime(TAG, "MainThread")
                    val localDetail = task.result
                    if (localDetail != null) {
                        UiLog.logInfo(TAG, "--本地有数据，直接进--")
                        audioDetail = localDetail
                        // Must run before the cache manager and the info fragment get the detail,
                        // since in plan mode it replaces audioDetail with a trimmed clone.
                        keepOnlyCurrentAudio()
                        AudioCacheManager.getInstance().detailBean = audioDetail
                        hideLoading()
                        attachGalaxyToAudios(audioDetail?.audioList)
                        audioInfoFragment?.setIds(pid, mid)
                        audioInfoFragment?.setAudioDetail(audioDetail)
                        audioInfoFragment?.reloadFragmentData()
                        UiLog.logInfo(TAG, "--本地有数据, 请求网络 只更新db--")
                        // Passing true makes onAudioDetailSuc return early, so the network answer
                        // does not replace what is already on screen.
                        syncAudioDetail(true)
                        refreshCommonPlanBar()
                    } else {
                        UiLog.logInfo(TAG, "--本地无数据, 请求网络（有网，无网）--")
                        // With false, the network result is shown by onAudioDetailSuc, and the
                        // loading view stays until then.
                        syncAudioDetail(false)
                        refreshCommonPlanBar()
                    }
                    TimeUtil.recordEndTime(TAG, "MainThread")
                }
                null
            }, Task.UI_THREAD_EXECUTOR)
        }
        // Runs even when the intent is null, using whatever pid is current.
        loadPlanData()
    }

    private fun exitIfPidEmpty(pid: String) {
        if (TextUtils.isEmpty(pid)) {
            showNoDataAndFinish("")
        }
    }

    /**
     * Creates the progress presenter once and reuses it; each call re-requests progress for the
     * current pid.
     */
    fun loadPlanData() {
        if (planLoader == null) {
            planLoader = PlanProgressPresenter(iPlanItemProgressView)
        }
        planLoader?.refreshProgress(pid)
    }

    /**
     * localExist travels through the presenter and comes back unchanged in onAudioDetailSuc and
     * onAudioDetailErr.
     */
    private fun syncAudioDetail(localExist: Boolean?) {
        getPresenter().loadPlaylistDetail(pid, localExist)
    }

    /**
     * Outside plan mode the bar is given null data; in plan mode the bar is filled by
     * onCommonPlanBarSuc or cleared by onCommonPlanBarErr.
     */
    private fun refreshCommonPlanBar() {
        if (!TextUtil.isEmpty(planKey) && planType == 0) {
            getStudyCenterPresenter()?.fetchCommonPlanBar(planKey, contentType, pid, mid)
        } else {
            commonPlanBar?.setData(null)
        }
    }

    override fun onRestart() {
        super.onRestart()
        audioPlayerFragment?.onRestarted()
    }

    /**
     * The result arrives in onRelatedSubscribe.
     */
    fun requestSubscribe(mid: String) {
        getPresenter().loadSubscribeInfo(mid)
    }


    fun setCurrentPidMid(pid: String, mid: String) {
        this.pid = pid
        this.mid = mid
    }

    /**
     * Created on first use; onDestroy releases it and sets it to null, so a later call would
     * create a new presenter.
     */
    private fun getPresenter(): AudioDetailPresenter {
        if (presenter == null) {
            presenter = AudioDetailPresenter(this)
        }
        return presenter!!
    }

    
    private fun getStudyCenterPresenter(): CommonPlanBarRequest {
        if (studyCenterPresenter == null) {
            studyCenterPresenter = CommonPlanBarRequest(this)
        }
        return studyCenterPresenter!!
    }

    /**
     * detailBean must be an AudioDetailBean, since the cast fails for any other IDetailBean. When
     * local data was already shown, the call returns right after the default handling.
     */
    override fun onAudioDetailSuc(detailBean: IDetailBean, list: List<AudioBean>, localExist: Boolean?) {
        super<AudioDetailView>.onAudioDetailSuc(detailBean, list, localExist)
        if (localExist == true) {
            return
        }
        audioDetail = detailBean as AudioDetailBean?
        keepOnlyCurrentAudio()
        AudioCacheManager.getInstance().detailBean = audioDetail
        hideLoading()
        attachGalaxyToAudios(audioDetail?.audioList)
        audioInfoFragment?.setIds(pid, mid)
        audioInfoFragment?.setAudioDetail(audioDetail)
        audioInfoFragment?.reloadFragmentData()
    }

    /**
     * Applies only in plan mode with contentType 6. Example: list [a1, a2, a3] with mid equal to
     * a2.mid becomes [a2]; an empty mid or no match leaves an empty list. The trimming works on a
     * clone that replaces audioDetail, and any exception is printed and swallowed.
     */
    private fun keepOnlyCurrentAudio() {
        if (!TextUtil.isEmpty(planKey) && planType == 0 && audioDetail != null && contentType == 6) {
            try {
                val cloneDetail = audioDetail?.clone() as AudioDetailBean
                audioDetail = cloneDetail
                var currentAudio: AudioBean? = null
                val audioList = cloneDetail.audioList
                if (audioList != null) {
                    audioList.size.let {
                        for (i in 0 until it) {
                            val audioBean = audioList.get(i)
                            if (audioBean != null && !TextUtil.isEmpty(mid) && mid == audioBean.mid) {
                                currentAudio = audioBean
                                break
                            }
                        }
                        audioList.clear()
                        if (currentAudio != null) {
                            audioList.add(currentAudio!!)
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Does nothing when there is no galaxyBean. Otherwise it sets the page tag, type "6" and, when
     * recPt is empty, the previous page tag, then gives each audio the result of toMusicAvxBean.
     */
    private fun attachGalaxyToAudios(audioBeans: List<AudioBean>?) {
        UiLog.logInfo(TAG, "insertMusicAvxBean:")
        val galaxy = galaxyBean
        if (galaxy != null) {
            galaxy.pt = getActCurrentPt()
            galaxy.type = 6.toString()
            if (galaxy.isRecPtEmpty()) {
                galaxy.recPt = getActPrePt()
            }
            if (audioBeans != null) {
                for (avbean in audioBeans) {
                    avbean.setMusicAvxBean(galaxy.toMusicAvxBean())
                }
            }
        }
    }

    /**
     * Code -1 shows the error view with retry, code 404 toasts and finishes; any other code only
     * shows the toast, and the loading view keeps its current state.
     */
    override fun onAudioDetailErr(code: Int, message: String) {
        super<AudioDetailView>.onAudioDetailErr(code, message)
        ToastUtil.showShortToast(message)
        if (code == -1) {
            showLoadError()
        } else if (code == 404) {
            showNoDataAndFinish("")
        }
    }

    /**
     * The subscribe info reaches the description fragment only if both the info fragment and its
     * description fragment exist.
     */
    override fun onRelatedSubscribe(subInfo: SubInfo) {
        super<AudioDetailView>.onRelatedSubscribe(subInfo)
        if (audioInfoFragment != null) {
            val desFragment = audioInfoFragment!!.getDesFragment()
            if (desFragment != null) {
                desFragment.updateSubInfo(subInfo)
            }

        }
    }

    private fun queryAudioDetailFromDb(playlistId: String): AudioDetailBean? {
        return DbUtils.getAudioDetail(VopenApplicationLike.context(), playlistId)
    }

    /**
     * Shows a fixed no-data toast and finishes 1000 ms later through a Handler on the calling
     * thread's looper.
     */
    private fun showNoDataAndFinish(msg: String) {
        ToastUtil.showShortToast(R.string.audio_no_data)
        Handler().postDelayed(Runnable { this@NewVopenAudioDetail2.finish() }, 1000)
    }

    /**
     * Null data from either callback leaves the bar without plan content.
     */
    override fun onCommonPlanBarSuc(planBarBean: CommonPlanBarBean?) {
        commonPlanBar?.setData(planBarBean)
    }

    override fun onCommonPlanBarErr(code: Int, message: String?) {
        commonPlanBar?.setData(null)
    }

    fun getJoinPlanMask(): View? {
        return joinPlanMask
    }

    /**
     * Player height is 0.5625 times the activity width plus 18 dp; for example, a width of 1080 px
     * gives 607 px plus dpToPxApp(18).
     */
    private fun showPlayerFragment() {
        UiLog.logInfo(TAG, "---showPlayerFragment---")
        val activityWidth = DeviceUtil.getActivityWidth(this)
        val height = (activityWidth * 0.5625f).toInt() + DeviceUtil.dpToPxApp(18)
        val params = RelativeLayout.LayoutParams(activityWidth, height)
        playerContainer?.layoutParams = params
        val playerFragment = getPlayerFragment()
        // Skipping an already added fragment avoids replacing it again when this runs more than
        // once.
        if (playerFragment != null && !playerFragment.isAdded) {
            replaceFragment(audioPlayerFragment, R.id.audio_player_container)
        }
    }

    /**
     * Created once; its listener opens subtitles on request and forwards seek state and position
     * to the subtitle fragment.
     */
    private fun getPlayerFragment(): FreeAudioPlayerFragment? {
        UiLog.logInfo(TAG, "---getPlayerFragment---")
        if (audioPlayerFragment == null) {
            audioPlayerFragment = FreeAudioPlayerFragment.newInstance()
            audioPlayerFragment?.setPlaybackListener(object: FreeAudioPlayerFragment.PlaybackListener{
                override fun onSubtitleRequested() {
                    showSrtOnDemand()
                }

                override fun onSeekStateChanged(loaded: Boolean) {
                    onPlayStateChanged(loaded)
                }

                override fun onPositionUpdated(positionMs: Long) {
                    onPlayProgressChanged(positionMs)
                }

            })
        }
        return audioPlayerFragment
    }

    fun getAudioPlayerFragment(): FreeAudioPlayerFragment? {
        return audioPlayerFragment
    }

    /**
     * Opens the subtitle fragment only if the current one is not added, so repeated requests do
     * not stack copies.
     */
    private fun showSrtOnDemand() {
        val f = srtFragment
        if (f != null && f.isAdded) {
            return
        }
        showSrtFragment()
    }

    /**
     * Events are dropped unless the subtitle fragment is added and resumed, so a paused or removed
     * fragment is never updated.
     */
    private fun onPlayStateChanged(loaded: Boolean) {
        val srtFragment = srtFragment
        if (srtFragment != null && srtFragment.isAdded && srtFragment.isResumed) {
            srtFragment.setSubtitleLoaded(loaded)
        }
    }

    private fun onPlayProgressChanged(positionMs: Long) {
        val srtFragment = srtFragment
        if (srtFragment != null && srtFragment.isAdded && srtFragment.isResumed) {
            srtFragment.syncSubtitleTime(positionMs)
        }
    }

    /**
     * Called once from initViews; replaceFragment puts the info fragment in the container without
     * a back-stack entry, so back does not pop it.
     */
    private fun showInfoFragment() {
        val infoFragment = getAudioInfoFragment()
        if (infoFragment != null && !infoFragment.isAdded) {
            replaceFragment(audioInfoFragment, R.id.audio_info_container)
        }
    }

    fun getAudioInfoFragment(): FreeAudioInfoFragment2? {
        if (audioInfoFragment == null) {
            audioInfoFragment = FreeAudioInfoFragment2.newInstance()
        }
        return audioInfoFragment
    }

    /**
     * Shown over the info container only when not already added; back removes it again.
     */
    fun showHotCmtFragment(cmtBean: CmtNumBean?, commentId: String?) {
        val f = getHotCmtFragment(cmtBean, commentId)
        if (f != null && !f.isAdded) {
            showInInfoContainer(f, FreeMediaHotCmtFragment.TAG)
        }
    }

    /**
     * One instance is reused. An empty commentId returns it with its previous arguments; otherwise
     * new arguments are set only while it is not visible, and a null cmtBean gives hotCmtCount 0.
     */
    private fun getHotCmtFragment(
        cmtBean: CmtNumBean?,
        commentId: String?
    ): FreeMediaHotCmtFragment? {
        if (hotCmtFragment == null) {
            hotCmtFragment = FreeMediaHotCmtFragment()
        }
        if (TextUtils.isEmpty(commentId)) {
            return hotCmtFragment
        }
        if (hotCmtFragment != null && !hotCmtFragment!!.isVisible) {
            val args = Bundle()
            args.putString("content_id", commentId)
            args.putSerializable("type", CmtType.FREE_AUDIO)
            args.putInt("hotCmtCount", if (cmtBean != null) cmtBean.hotCommentNum else 0)
            hotCmtFragment!!.arguments = args
        }
        return hotCmtFragment
    }

    fun showCmtDetailFragment(commentId: String?) {
        val f = getCmtDetailFragment(commentId)
        if (f != null && !f.isAdded) {
            showInInfoContainer(f, FreeMediaCmtDtlFragment.TAG)
        }
    }

    /**
     * A null or non-numeric id returns null and nothing is shown; for example "123" becomes 123
     * while "abc" returns null. The fragment is created once, and its arguments are replaced on
     * every call.
     */
    private fun getCmtDetailFragment(commentId: String?): FreeMediaCmtDtlFragment? {
        var id: Int
        try {
            id = Integer.parseInt(commentId!!)
        } catch (e: Exception) {
            return null
        }

        if (cmtDetailFragment == null) {
            cmtDetailFragment =
                FreeMediaCmtDtlFragment.newInstance(id, CmtType.FREE_AUDIO)
        }
        val args = Bundle()
        args.putInt("comment_id", id)
        args.putSerializable("type", CmtType.FREE_AUDIO)
        cmtDetailFragment?.arguments = args
        return cmtDetailFragment
    }

    fun showCacheFragment() {
        val f = getCacheFragment()
        if (f != null && !f.isAdded) {
            showInInfoContainer(f, "FreeAudioCacheFragment")
        }
    }

    /**
     * Makes a new fragment on every call. If the DB has this playlist, only the id and type are
     * passed; otherwise the info fragment's detail is passed as a parcelable, and with no audios
     * null is returned and nothing opens.
     */
    private fun getCacheFragment(): FreeAudioCacheFragment? {
        cacheFragment = FreeAudioCacheFragment.newInstance()
        val audioDetail = DbUtils.getAudioDetail(this, pid)
        if (audioDetail != null) {
            val args = Bundle()
            args.putString("courseId", pid)
            args.putInt("courseType", 1)
            cacheFragment?.arguments = args
            return cacheFragment
        }
        val detailBean = audioInfoFragment?.getAudioDetail()
        if (detailBean == null || detailBean.audioList == null || detailBean.audioList.size <= 0) {
            return null
        }
        val args = Bundle()
        args.putString("courseId", pid)
        args.putInt("courseType", 1)
        args.putParcelable("courseContent", detailBean)
        cacheFragment?.arguments = args
        return cacheFragment
    }

    private fun showSrtFragment() {
        val f = createSrtFragment()
        if (f != null && !f.isAdded) {
            showInInfoContainer(f, "FreeAudioSrtFragment")
        }
    }

    /**
     * Each call replaces srtFragment, so player events go to the newest subtitle fragment.
     */
    private fun createSrtFragment(): FreeAudioSrtFragment? {
        srtFragment = FreeAudioSrtFragment.newInstance()
        return srtFragment
    }

    private fun onShareClicked() {
        shareCurrentAudio()
    }

    private fun shareCurrentAudio() {
        audioInfoFragment?.share()
    }

    /**
     * Adds on top of the info fragment rather than replacing it, and pushes a back-stack entry so
     * back pops the overlay.
     */
    private fun showInInfoContainer(fragment: androidx.fragment.app.Fragment, tag: String) {
        commitFragment(R.id.audio_info_container, fragment, tag, true)
    }

    /**
     * The four animations are enter, exit, pop enter and pop exit, so the overlay slides up when
     * shown and down when popped; an already added fragment is skipped.
     */
    private fun commitFragment(
        containerId: Int,
        fragment: androidx.fragment.app.Fragment?,
        tag: String,
        animate: Boolean
    ) {
        if (fragment != null && !fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            if (animate) {
                transaction.setCustomAnimations(
                    R.anim.slide_in_from_bottom, R.anim.none_anim,
                    R.anim.none_anim, R.anim.slide_out_to_bottom
                )
            }
            transaction.add(containerId, fragment, tag)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after state is saved; any other
     * exception is printed and the container is left as it was.
     */
    private fun replaceFragment(fragment: androidx.fragment.app.Fragment?, containerId: Int) {
        if (fragment != null) {
            try {
                supportFragmentManager.beginTransaction().replace(containerId, fragment)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun showLoading() {
        loadingView?.startLoading()
    }

    private fun hideLoading() {
        loadingView?.stopLoading()
    }

    private fun showLoadError() {
        loadingView?.showError()
    }

    /**
     * Pops only if more than MIN_CLICK_DELAY_TIME ms passed since the last pop and the activity is
     * alive. Example: a pop at 1000 ms, then a tap at 1300 ms (300 ms later) is ignored, while one
     * at 1600 ms (600 ms later) pops.
     */
    fun popFragment() {
        try {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastPopTime > MIN_CLICK_DELAY_TIME && !this.isFinishing && !this.isDestroyed) {
                lastPopTime = currentTime
                supportFragmentManager.popBackStack()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * findFragmentById gives the fragment most recently added to the container, so any overlay is
     * popped first; only with the info fragment on top is the audio cache cleared and the activity
     * finished.
     */
    override fun onBackPressed() {
        val topFragment = supportFragmentManager.findFragmentById(R.id.audio_info_container)
        if (topFragment != null && audioInfoFragment != null && topFragment != audioInfoFragment) {
            popFragment()
        } else {
            AudioCacheManager.getInstance().clearCache()
            finish()
        }
    }

    /**
     * Releasing the presenter and cancelling the load stop late results from reaching a destroyed
     * activity; the plan study event is posted before this activity stops listening.
     */
    override fun onDestroy() {
        AudioLauncher.detach(this)
        super.onDestroy()
        presenter?.release()
        presenter = null
        loadTask?.cancel()
        EventBus.getDefault().post(PlanEvent(PlanEvent.PlanEventType.PLAN_STUDY_EVENT, ""))
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        SignCornerPopup.getInstance().requestStatus()
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun needAdaptStatusBarHeightForRootView(): Boolean {
        return true
    }

    /**
     * greenrobot EventBus calls this on the main thread because of its method name; it works while
     * registered, from onCreate to onDestroy.
     */
    fun onEventMainThread(event: SignApplyStatus) {
        SignCornerPopup.getInstance().show(this, getOuterColumn())
    }

    companion object {
        const val TAG: String = "VopenAudioDetailActivity"

        const val KEY_PARAMS_PLID: String = "plid"
        const val KEY_PARAMS_MID: String = "mid"
        const val KEY_PARAMS_AVX: String = "avx"

        const val TAG_PT: String = "音频详情页"

        /**
         * In milliseconds; compared against lastPopTime in popFragment.
         */
        const val MIN_CLICK_DELAY_TIME: Int = 500

        /**
         * Both shortcuts end in startWithGalaxy, with empty strings for missing ids and no galaxy
         * bean.
         */
        fun startById(context: Context?, pid: String?) {
            startWithMid(context, pid, "")
        }

        fun startWithMid(context: Context?, pid: String?, mid: String?) {
            startWithGalaxy(context, pid, mid, null)
        }

        fun startWithGalaxy(
            context: Context?,
            pid: String?,
            mid: String?,
            musicAvxBean: GalaxyBean?
        ) {
            val intent = Intent(context, NewVopenAudioDetail2::class.java)
            intent.putExtra(KEY_PARAMS_PLID, if (pid != null) pid else "")
            intent.putExtra(KEY_PARAMS_MID, if (mid != null) mid else "")
            intent.putExtra("key_galaxy_bean", musicAvxBean)
            // SINGLE_TOP delivers to a running top instance through onNewIntent, and
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context?.startActivity(intent)
        }

        /**
         * plan_key is added only when non-empty, so an empty key leaves it null in loadData and
         * plan mode stays off whatever planType is.
         */
        fun startWithPlan(
            context: Context?,
            pid: String?,
            mid: String?,
            planKey: String?,
            planType: Int,
            contentType: Int,
            musicAvxBean: GalaxyBean?
        ) {
            val intent = Intent(context, NewVopenAudioDetail2::class.java)
            intent.putExtra(KEY_PARAMS_PLID, if (pid != null) pid else "")
            intent.putExtra(KEY_PARAMS_MID, if (mid != null) mid else "")
            intent.putExtra("key_galaxy_bean", musicAvxBean)
            if (!TextUtil.isEmpty(planKey)) {
                intent.putExtra("plan_key", planKey)
            }
            intent.putExtra("plan_type", planType)
            intent.putExtra("content_type", contentType)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context?.startActivity(intent)
        }

    }
}
