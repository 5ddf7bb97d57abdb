/*
 * Hosts an audio course detail screen: it reads a plid and mid from the launching Intent, shows a
 * loading view, then fills a player container and an info container with fragments. With network
 * it builds the player and info fragments at once; offline it needs a non-empty mid and a stored
 * AudioDetailBean with content, and otherwise shows the error state. Secondary panels (hot
 * comments, comment detail, cache, subtitles) are stacked over the info container with a slide
 * animation and removed by throttled back presses. Two callback objects relay plan progress and
 * info-fragment data to the player fragment, and their updates are dropped while that field is
 * null.
 */
package com.netease.vopen.feature.audio.newaudio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.app.VopenApplicationLike
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.config.ShareType
import com.netease.vopen.core.log.Logger
import com.netease.vopen.db.AudioDbHelper
import com.netease.vopen.feature.audio.AudioPlayerManager
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.AudioDetailBean
import com.netease.vopen.feature.audio.beans.IDetailBean
import com.netease.vopen.feature.audio.newaudio.ui.AudioCacheFragment
import com.netease.vopen.feature.audio.newaudio.ui.AudioPlayerFragment
import com.netease.vopen.feature.audio.newaudio.ui.AudioSrtFragment
import com.netease.vopen.feature.newcmt.beans.CmtNumBean
import com.netease.vopen.feature.newcmt.beans.CmtType
import com.netease.vopen.feature.newcmt.ui.CmtDetailFragment
import com.netease.vopen.feature.newcmt.ui.HotCmtFragment
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter
import com.netease.vopen.feature.newplan.view.PlanProgressView
import com.netease.vopen.constants.ShareScene
import com.netease.vopen.share.ShareHelper
import com.netease.vopen.stat.audio.AudioStat
import com.netease.vopen.util.DensityUtil
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.net.NetworkUtil
import com.netease.vopen.util.screen.ScreenUtil
import com.netease.vopen.util.stats.EventTracker
import com.netease.vopen.view.LoadingView

/**
 * VOPEN音频新版本页面
 */
class NewVopenAudioDetail : BaseActivity() {

    companion object {
        const val TAG = "NewVopenAudioDetail"
        /**
         * Minimum gap in milliseconds between two accepted pops in popFragment; a second pop
         * within 500 ms of the last is ignored.
         */
        const val MIN_CLICK_DELAY_TIME = 500

        /**
         * Intent extra keys read by loadData; a missing or empty plid makes the screen toast and
         * close.
         */
        const val KEY_PARAMS_PLID = "plid"
        const val KEY_PARAMS_MID = "mid"
    }

    private var backImage: ImageView? = null
    private var shareImage: ImageView? = null
    private var playerContainer: FrameLayout? = null
    private var infoContainer: FrameLayout? = null
    private var loadingView: LoadingView? = null

    private var audioPlayerFragment: AudioPlayerFragment? = null
    private var audioInfoFragment: AudioInfoFragment? = null
    private var cmtDetailFragment: CmtDetailFragment? = null
    /*热门评论*/
    private var hotCmtFragment: HotCmtFragment? = null
    private var cacheFragment: AudioCacheFragment? = null
    private var audioSrtFragment: AudioSrtFragment? = null

    private var planProgressPresenter: PlanProgressPresenter? = null

    /**
     * Refilled from the Intent on every loadData call, with missing extras becoming empty strings;
     * pid keys the database lookup, the plan progress request and the fragment arguments.
     */
    var pid: String = ""
    var mid: String = ""

    /**
     * Reset to null at the start of each load and set again only on the offline path from the
     * database; on the network path the info fragment receives null.
     */
    private var detailBean: IDetailBean? = null
    /**
     * True only while onNewIntent runs loadData.
     */
    private var reloading: Boolean = false

    /**
     * Time in milliseconds of the last accepted pop, compared in popFragment.
     */
    private var lastPopTime: Long = 0

    override fun hasToolbar(): Boolean = false

    override fun needAdaptStatusBarHeightForRootView(): Boolean = true

    override fun isTransStatusBar(): Boolean = true

    /**
     * Views are found before loadData because the loading, content and error states all go through
     * loadingView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_detail_layout_new)
        initViews()
        loadData()
    }

    /**
     * setIntent comes before loadData because loadData reads extras from intent; otherwise a
     * reused activity would reload the old plid and mid.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.log(TAG, "onNewIntent")
        reloading = true
        setIntent(intent)
        loadData()
        reloading = false
    }

    private fun initViews() {
        backImage = findViewById<View>(R.id.back_actionbar) as ImageView?
        backImage?.setOnClickListener { onBack(backImage) }
        shareImage = findViewById<View>(R.id.share_actionbar) as ImageView?
        shareImage?.setOnClickListener { onShareClick() }

        // The retry listener set below re-runs the whole loadData, which also requests plan
        // progress again.
        infoContainer = findViewById<View>(R.id.audio_info_container) as FrameLayout?
        playerContainer = findViewById<View>(R.id.audio_player_container) as FrameLayout?
        loadingView = findViewById<View>(R.id.loading_view) as LoadingView?
        loadingView?.setRetryListener { loadData() }
    }

    private fun loadData() {
        // let is inline, so the returns for an empty pid or an offline empty mid leave loadData
        // entirely and skip requestPlanProgress; the other error branches still fall through to
        // it.
        intent?.let {
            showLoading()

            intent?.let {
                pid = it.getStringExtra(KEY_PARAMS_PLID) ?: ""
                mid = it.getStringExtra(KEY_PARAMS_MID) ?: ""
            }
            if (TextUtils.isEmpty(pid)) {
                dataLoadErr("")
                return
            }

            // Clears the bean locally and in the player manager so the previous course's detail is
            // not kept while this load runs.
            detailBean = null
            AudioPlayerManager.getInstance().setDetailBean(detailBean)

            // With network the info fragment gets no bean and its results reach the player through
            // onAudioDataCallback.
            if (NetworkUtil.isNetworkAvailable(this@NewVopenAudioDetail)) {
                showContent()
                showAudioPlayer()
                showAudioInfo()
            } else {// no network, read from database
                // Offline needs both a mid and a stored detail whose contentList has at least one
                // entry; a stored bean with an empty list shows the error view.
                if (TextUtils.isEmpty(mid)) {
                    showError()
                    return
                }
                detailBean = getDetailFromDb(pid)
                if (detailBean is AudioDetailBean) {
                    val bean = detailBean as AudioDetailBean
                    if (bean.contentList != null && bean.contentList.size > 0) {
                        showContent()
                        showAudioPlayer()
                        showAudioInfo()
                        // On the offline path the stored bean is handed to the player manager
                        // after the fragments are created.
                        AudioPlayerManager.getInstance().setDetailBean(detailBean)
                    } else {
                        showError()
                    }
                } else {
                    showError()
                }
            }
        }
        //初始化拿计划进度数据
        requestPlanProgress()
    }

    /**
     * The presenter is built once and reused; its results arrive in iPlanItemProgressView.
     */
    private fun requestPlanProgress() {
        if (planProgressPresenter == null) {
            planProgressPresenter = PlanProgressPresenter(iPlanItemProgressView)
        }
        planProgressPresenter?.loadPlanProgress(pid)
    }

    private fun getDetailFromDb(pLid: String): AudioDetailBean? {
        return AudioDbHelper.getAudioDetail(VopenApplicationLike.mContext, pLid)
    }

    /**
     * Shows a fixed no-data toast and finishes the activity 1000 ms later.
     */
    fun dataLoadErr(error: String) {
        ToastUtil.showToast(R.string.audio_no_data)
        Handler().postDelayed({ finish() }, 1000)
    }

    /**
     * createAudioInfoFragment builds a new instance and stores it in the field, so the local and
     * the field are the same fragment, which replaces whatever the info container holds.
     */
    private fun showAudioInfo() {
        val audioInfoFragment = createAudioInfoFragment()
        if (audioInfoFragment != null && !audioInfoFragment.isAdded) {
            replaceFragment(this.audioInfoFragment, R.id.audio_info_container)
        }
    }

    /**
     * Adds the reused hot comment panel over the info container and onto the back stack; an
     * instance that is already added is not added again.
     */
    fun showHotCmtFragment(cmtNumBean: CmtNumBean?, contentId: String?){
        val hotCmtFragment = getHotCmtFragment(cmtNumBean,contentId)
        if(hotCmtFragment != null && !hotCmtFragment.isAdded) addFragment(hotCmtFragment,HotCmtFragment.TAG)
    }

    /**
     * A cmtId that does not parse as an integer yields null, so nothing is shown.
     */
    fun showCmtDetailFragment(cmtId: String?){
        val commentDetailFragment = getCmtDetailFragment(cmtId)
        if(commentDetailFragment != null && !commentDetailFragment.isAdded) addFragment(commentDetailFragment,CmtDetailFragment.TAG)
    }

    /**
     * Nothing is shown when the course is neither stored nor has a loaded, non-empty audio list.
     */
    fun showCacheFragment() {
        val audioCacheFragment = createAudioCacheFragment()
        if (audioCacheFragment != null && !audioCacheFragment.isAdded) {
            addFragment(audioCacheFragment, "FreeAudioCacheFragment")
        }
    }

    fun showAudioSrtFragment() {
        val audioSrtFragment = createAudioSrtFragment()
        if (audioSrtFragment != null && !audioSrtFragment.isAdded) {
            addFragment(audioSrtFragment, "FreeAudioSrtFragment")
        }
    }

    /**
     * 处理点击分享事件
     */
    private fun onShareClick() {
        onShare()
    }

    /**
     * Sharing works only after the info fragment has loaded a detail bean; before that the click
     * does nothing.
     */
    fun onShare() {
        audioInfoFragment?.let { frg ->
            frg.getCourseData()?.let { dataSource ->
                val bean: AudioDetailBean? = dataSource.getDetailBean()
                bean?.let {
                    showShareDialog(bean)
                    //分享点击打点
                    AudioStat.sendEvent(bean.plid, "", 6, 0, 3)
                    // 分享点击打点
                    EventTracker.onEvent(this, "rdp_Share_click", null)
                }
            }
        }
    }

    fun showShareDialog(iBean: IDetailBean?) {
        iBean?.let {
            ShareHelper(this, supportFragmentManager, ShareScene.AUDIO_COLLECT_DETAIL).share(iBean.shareBean)
        }
    }

    fun showMenuCollect() {
    }

    /**
     * Configured with pid, mid, the current detailBean (null unless the offline path set it) and
     * the data callback before it is returned.
     */
    private fun createAudioInfoFragment(): AudioInfoFragment? {
        audioInfoFragment = AudioInfoFragment.newInstance()
        audioInfoFragment?.setParams(pid, mid)
        audioInfoFragment?.setDetailBean(detailBean as? AudioDetailBean)
        audioInfoFragment?.setAudioDataCallback(onAudioDataCallback)

        return audioInfoFragment
    }

    /**
     * The fragment is kept across calls; its arguments are replaced only when contentId is
     * non-empty and the fragment is not visible, so an empty contentId returns it with its
     * previous arguments.
     */
    private fun getHotCmtFragment(cmtNumBean: CmtNumBean?, contentId: String?):HotCmtFragment?{
        if(hotCmtFragment == null) hotCmtFragment = HotCmtFragment()
        if(TextUtils.isEmpty(contentId)) return hotCmtFragment
        if(hotCmtFragment != null && !hotCmtFragment!!.isVisible){
            val b = Bundle()
            b.putString("content_id", contentId)
            b.putSerializable("type", CmtType.FREE_AUDIO)
            b.putInt("hotCmtCount", cmtNumBean?.hotCommentNum ?: 0)
            hotCmtFragment!!.arguments = b
        }
        return hotCmtFragment
    }

    /**
     * parseInt throws on null or text such as "abc", which returns null; the instance is created
     * once and gets fresh comment_id and type arguments on each call.
     */
    private fun getCmtDetailFragment(cmtId: String?): CmtDetailFragment?{
        var cmtIdInt:Int = 0
        try{
            cmtIdInt = Integer.parseInt(cmtId)
        }catch (e: Exception){
            return null
        }
        if(cmtDetailFragment == null){
            cmtDetailFragment = CmtDetailFragment.newInstance(cmtIdInt,CmtType.FREE_AUDIO)
        }
        val b = Bundle()
        b.putInt("comment_id", cmtIdInt)
        b.putSerializable("type", CmtType.FREE_AUDIO)
        cmtDetailFragment?.run { arguments = b }
        return cmtDetailFragment
    }

    /**
     * A course found in the database passes only its id and courseType 1; otherwise the loaded
     * detail bean is passed as a Parcelable, and without a non-empty audio list no fragment is
     * returned.
     */
    private fun createAudioCacheFragment(): AudioCacheFragment? {
        cacheFragment = AudioCacheFragment.newInstance()
        val dbbean = AudioDbHelper.getAudioDetail(this, pid)
        if (dbbean != null) {
            val args = Bundle()
            args.putString("courseId", pid)
            args.putInt("courseType", 1)
            cacheFragment?.arguments = args
        } else {
            val dataBean: AudioDetailBean? = audioInfoFragment?.getDataSource()?.getDetailBean()
            if (dataBean != null && dataBean.audioList != null && dataBean.audioList.size > 0) {
                val args = Bundle()
                args.putString("courseId", pid)
                args.putInt("courseType", 1)
                args.putParcelable("courseContent", dataBean)
                cacheFragment?.arguments = args
            } else {
                return null
            }
        }
        return cacheFragment
    }

    private fun createAudioSrtFragment(): AudioSrtFragment? {
        audioSrtFragment = AudioSrtFragment.newInstance()
        return audioSrtFragment
    }

    /**
     * All overlay panels share the info container, which lets onBackPressed tell an overlay from
     * the info fragment by what that container shows.
     */
    private fun addFragment(fragment: Fragment, fragmentTag: String) {
        addFragmentToContainer(R.id.audio_info_container, fragment, fragmentTag, true)
    }

    /**
     * A null or already added fragment is ignored, so repeated taps do not stack duplicates.
     */
    private fun addFragmentToContainer(containerId: Int, fragment: Fragment?, fragmentTag: String, enterAnim: Boolean) {
        if (fragment == null || fragment.isAdded) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (enterAnim) {
            // Order is enter, exit, pop enter, pop exit: a new panel slides up from the bottom and
            // slides back down when popped.
            transaction.setCustomAnimations(
                R.anim.slide_in_from_bottom, R.anim.none_anim,
                R.anim.none_anim,
                R.anim.slide_out_to_bottom
            )
        }
        transaction.a(containerId, fragment, fragmentTag)
        // Each overlay gets its own unnamed back stack entry, removed one at a time by
        // popFragment.
        transaction.addToBackStack(null)
        transaction.d()
    }

    private fun showLoading() {
        loadingView?.showLoading()
    }

    private fun showContent() {
        loadingView?.hide()
    }

    private fun showError() {
        loadingView?.showError()
    }

    /**
     * Builds a new player fragment each call; subtitle events reach the subtitle fragment only
     * while it is added and resumed.
     */
    private fun showAudioPlayer() {
        Logger.log(TAG, "---showAudioPlayer---")
        audioPlayerFragment = AudioPlayerFragment.newInstance()
        audioPlayerFragment?.setPlayerCallback(object : AudioPlayerFragment.PlayerCallback {
            override fun onSrtClick() {
                // Keeps a second subtitle panel from being stacked over one already shown.
                if (audioSrtFragment != null && audioSrtFragment!!.isAdded) {
                    return
                }
                showAudioSrtFragment()
            }

            override fun onStatusChanged(show: Boolean) {
                audioSrtFragment?.let {
                    if (it.isAdded && it.isResumed)
                        it.updateStatus(show)
                }
            }

            override fun onProgressChanged(currentPosition: Long) {
                audioSrtFragment?.let {
                    if (it.isAdded && it.isResumed)
                        it.updateProgress(currentPosition)
                }
            }
        })
        replaceFragment(audioPlayerFragment)
        // Height is a 16:9 area plus 18 dp; for a 1080 px wide screen at density 3 this gives 1080
        // * 9 / 16 = 607 plus 54 = 661 px.
        val screenWidth = ScreenUtil.getScreenWidth(this as Activity)
        val height: Int
        // 根据宽高比例计算播放器高度
        var fixHeight = DensityUtil.dpToPx(VopenApplicationLike.mContext, 18f)
        height = (screenWidth * 9f / 16).toInt() + fixHeight
        val params = RelativeLayout.LayoutParams(screenWidth, height)
        params.topMargin = 0
        playerContainer?.layoutParams = params
    }

    /**
     * Defaults to the player container; exceptions are caught and printed so a failed replace does
     * not crash the screen.
     */
    private fun replaceFragment(fragment: Fragment?, containerId: Int = R.id.audio_player_container) {
        if (fragment == null) {
            return
        }
        try {
            supportFragmentManager.beginTransaction().b(containerId, fragment).e()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When the fragment in the info container differs from the info fragment an overlay is showing
     * and is popped; otherwise playback is released and the activity finishes.
     */
    override fun onBackPressed() {
        val lastFragment = supportFragmentManager.findFragmentById(R.id.audio_info_container)
        if (lastFragment != null && audioInfoFragment != null && lastFragment != audioInfoFragment) {
            popFragment()
        } else {
            AudioPlayerManager.getInstance().release()
            finish()
        }
    }

    fun popFragment() {
        try {
            val nowTime = System.currentTimeMillis()
            // Skips the pop within 500 ms of the last one or once the activity is finishing or
            // destroyed; any exception is swallowed.
            if (nowTime - lastPopTime <= MIN_CLICK_DELAY_TIME || isFinishing || isDestroyed) {
                return
            }
            lastPopTime = nowTime
            supportFragmentManager.c()
        } catch (ignored: Exception) {
        }

    }

    //接收计划进度数据
    var iPlanItemProgressView: PlanProgressView = object : PlanProgressView{
        // Plan progress is forwarded only if the player fragment exists; errors are ignored.
        override fun onPlansProgressSu(planItemProgressBeanList: List<PlanItemProgressBean>) {
            audioPlayerFragment?.updatePlanProgress(planItemProgressBeanList)
        }

        override fun onPlansProgressErr(code: Int, msg: String) {
        }
    }

    /*监听列表fragment中数据加载*/
    var onAudioDataCallback: AudioInfoFragment.AudioDataCallback = object : AudioInfoFragment.AudioDataCallback{
        // Passes the detail and audio list loaded by the info fragment on to the player fragment.
        override fun onDetailLoaded(iDetailBean: IDetailBean) {
            audioPlayerFragment?.setDetailBean(iDetailBean)
        }

        override fun onAudioListLoaded(audioBean: List<AudioBean>) {
            audioPlayerFragment?.setAudioList(audioBean)
        }
    }
}
