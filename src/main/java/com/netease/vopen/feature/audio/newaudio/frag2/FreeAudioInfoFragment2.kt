/*
 * Shows the basic-info area of a free audio course screen: a three-page ViewPager kept in step
 * with a tab strip, plus download, share, store, comment and join-plan buttons. Callers push data
 * in through setIds, setAudioBean and setAudioDetail, then call reloadFragmentData to hand it to
 * the lazily created intro and list child fragments. Store state goes through
 * CourseStoreStatePresenter: loadStoreState records whether the change came from the collect
 * dialog, and onStoreStateSuccess redraws the icon and, for those changes only, reports, sends a
 * collect request and posts an EventBus event. Join-plan clicks go through JoinPlanHelper, whose
 * callback rewrites targetStatus and redraws the button.
 */
package com.netease.vopen.feature.audio.newaudio.frag2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.netease.vopen.R
import com.netease.vopen.api.stats.StatisticsApi
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.event.CourseOrderEvent
import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.AudioDetailBean
import com.netease.vopen.feature.audio.beans.SubInfo
import com.netease.vopen.feature.audio.newaudio.frag.FreeAudioCmtFragment
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2
import com.netease.vopen.feature.audio.newaudio.widget.InfoTabView3
import com.netease.vopen.feature.coursemenu.beans.CourseMenueStoreStateBean
import com.netease.vopen.feature.coursemenu.fragment.CourseCollectDirDialogNew
import com.netease.vopen.feature.coursemenu.presenter.CourseStoreStatePresenter
import com.netease.vopen.feature.login.LoginActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.newcmt.beans.CmtType
import com.netease.vopen.feature.studycenter.JoinPlanHelper
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.share.ShareHelper
import com.netease.vopen.share.channel.ShareChannelRegistry
import com.netease.vopen.util.ClickFilter
import com.netease.vopen.util.CommentHintUtils
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.COLLECTBean
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean
import com.netease.vopen.util.galaxy.bean.LoginBean
import com.netease.vopen.util.galaxy.bean.SHAREBean
import de.greenrobot.event.EventBus
import java.util.HashMap

/**
 * 免费公开课-音频详情-基本信息
 */
class FreeAudioInfoFragment2 : BaseFragment(), CourseStoreStatePresenter.StoreStateCallback, JoinPlanHelper.JoinPlanCallback {

    /**
     * Cached across onCreateView calls, so views, listeners and the adapter are set up once per
     * fragment instance, not once per view creation.
     */
    private var rootView: View? = null

    private var tabView: InfoTabView3? = null

    private var viewPager: ViewPager? = null

    private var downloadView: TextView? = null
    private var shareView: TextView? = null
    private var storeView: TextView? = null
    private var commentView: TextView? = null
    private var joinPlanView: TextView? = null
    private var joinPlanPresenter: JoinPlanHelper? = null

    /**
     * Built in initViewPagerAndTabs; getCurrentTabTitle reads titles from it.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    // 课程介绍
    private var desFragment: FreeAudioDesFragment2? = null
    // 课程目录
    private var listFragment: FreeAudioListFragment2? = null
    // 评论
    private var cmtFragment: FreeAudioCmtFragment? = null

    /**
     * Set only through setAudioBean; share, the store button and the store-state callback all skip
     * their work while it is null.
     */
    private var audioBean: AudioBean? = null
    /**
     * Set only through setAudioDetail; its targetStatus drives the join-plan button and is
     * overwritten by onJoinResult.
     */
    private var audioDetail: AudioDetailBean? = null

    private var storePresenter: CourseStoreStatePresenter? = null
    /**
     * Holds the flag passed to the latest loadStoreState call; onStoreStateSuccess reports, sends
     * a request and posts an event only while it is true, and nothing resets it afterwards.
     */
    private var mIsStore = false

    /**
     * Empty until setIds runs; store requests, the list fragment and the description lookup in
     * reloadFragmentData all read these two ids.
     */
    private var currentPid: String = ""
    private var currentMid: String = ""

    /**
     * Used only by the join-plan button, to drop repeated clicks.
     */
    private val clickFilter = ClickFilter(550)

    /**
     * Inflation and setup run only on the first call; later calls reuse the cached view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.free_audio_info_layout, container, false)
            bindViews(rootView!!)
            setupListeners()
            initViewPagerAndTabs()
        }
        // A cached view may still be attached to the container of an earlier view creation, and a
        // View with a parent cannot be added again, so it is detached first.
        val parent = rootView?.parent
        if (parent != null) {
            val vg = parent as ViewGroup
            vg.removeView(rootView)
        }
        return rootView
    }

    /**
     * 绑定布局中的视图组件
     *
     * @param rootView 根布局视图
     */
    private fun bindViews(rootView: View) {
        // Without an activity every view field stays null; setupListeners then attaches nothing,
        // because it reaches each view through ?.
        if (activity == null) {
            return
        }

        tabView = rootView.findViewById<View>(R.id.tab_view) as InfoTabView3
        viewPager = rootView.findViewById<View>(R.id.view_pager) as ViewPager
        downloadView = rootView.findViewById<View>(R.id.download) as TextView
        shareView = rootView.findViewById<View>(R.id.share) as TextView
        storeView = rootView.findViewById<View>(R.id.store) as TextView
        commentView = rootView.findViewById<View>(R.id.cmt_view) as TextView
        joinPlanView = rootView.findViewById<View>(R.id.join_plan) as TextView
    }

    private fun setupListeners() {
        // Opens the comment list inside the list fragment rather than switching to the comment
        // tab, and does nothing before that fragment exists.
        commentView?.setOnClickListener {
            listFragment?.openCommentList()
        }

        downloadView?.setOnClickListener {
            val activity = this@FreeAudioInfoFragment2.activity
            // Only a NewVopenAudioDetail2 host can show the cache screen; any other host ignores
            // the click.
            if (activity is NewVopenAudioDetail2) {
                activity.showCacheFragment()
            }
        }

        shareView?.setOnClickListener {
            this@FreeAudioInfoFragment2.share()
            this@FreeAudioInfoFragment2.logShare()
        }

        storeView?.setOnClickListener {
            // Logged-in users get the collect dialog, whose result is fed back into
            // loadStoreState; logged-out users are reported and sent to login.
            if (LoginHelper.isLoggedIn()) {
                audioBean?.let { bean ->
                    buildCollectDialog(bean.mid, 6).show()
                }
            } else {
                logLogin("")
                LoginActivity.startActivity(context)
            }
        }

        joinPlanView?.setOnClickListener { v ->
            if (clickFilter.isFiltered(v)) {
                return@setOnClickListener
            }
            if (LoginHelper.isLoggedIn()) {
                handleJoinPlanClick()
            } else {
                logLogin("")
                LoginActivity.startActivity(activity)
            }
        }
    }

    /**
     * Does nothing until setAudioDetail has run; the reported id is the detail's plid.
     */
    private fun logEntryClick(tag: String) {
        if (audioDetail == null) {
            return
        }
        val bean = ENTRY_CLKBean()
        bean._pt = getFragCurrentPt()
        bean.column = getFragOuterColumn()
        bean.tag = tag
        bean.id = audioDetail?.plid
        GalaxyReporter.reportEntryClick(bean)
    }

    /**
     * Same guard and id as logEntryClick, for show events.
     */
    private fun logEntryShow(tag: String) {
        if (audioDetail == null) {
            return
        }
        val bean = ENTRY_SHOWBean()
        bean._pt = getFragCurrentPt()
        bean.column = getFragOuterColumn()
        bean.tag = tag
        bean.id = audioDetail?.plid
        GalaxyReporter.reportEntryShow(bean)
    }

    /**
     * Status 2 (shown with the joined icon) first asks for confirmation through the exit dialog;
     * status 1 sends the request at once; any other status does nothing.
     */
    private fun handleJoinPlanClick() {
        val detail = audioDetail ?: return
        if (detail.targetStatus == 2) {
            logEntryClick("")
            showExitPlanDialog()
        } else if (audioDetail?.targetStatus == 1) {
            logEntryClick("")
            requestPlanChange()
        }
    }

    /**
     * Storing the returned status makes the next click take the other branch: a click at status 1
     * that returns 2 shows the success toast, switches the icon and later leads to the exit
     * dialog.
     */
    override fun onJoinResult(targetStatus: Int) {
        audioDetail?.targetStatus = targetStatus
        if (targetStatus == 2) {
            ToastUtil.showShortToast(R.string.sc_join_plan_success_toast)
        } else if (targetStatus == 1) {
            ToastUtil.showShortToast("")
        }
        refreshJoinPlanButton()
    }

    /**
     * Errors only show the helper's message; targetStatus and the button stay as they were.
     */
    override fun onJoinError(hashCode: Int, msg: String) {
        ToastUtil.showShortToast(msg)
    }

    /**
     * The helper is created once and reused; it receives the current targetStatus, so the
     * direction of the change follows from the state before the click.
     */
    private fun requestPlanChange() {
        if (joinPlanPresenter == null) {
            joinPlanPresenter = JoinPlanHelper(this)
        }
        joinPlanPresenter?.joinPlan(audioDetail!!.targetStatus, audioDetail?.plid, 2)
    }

    private fun showExitPlanDialog() {
        val activityContext: Context? = activity
        // The exit tip is a format string that gets the course title inserted.
        val tips = context!!.resources.getString(R.string.exit_sc_plan_dialog_tip)
        val message = String.format(tips, audioDetail?.title)

        DialogTool.showCloseableLayoutDialog(activityContext, message, "", "", "",
            object : DialogTool.OnSureCancelListener {
                override fun onSure(dialog: Dialog) {
                    dialog.dismiss()
                    requestPlanChange()
                }

                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                }
            }, false).show()
    }

    /**
     * Returns silently without an audio bean or an activity; otherwise the share bean is tagged
     * with the outer statistics fields, and its description is replaced by the intro fragment's
     * sub-info title when one exists.
     */
    fun share() {
        val bean = audioBean
        val activity = activity
        if (bean == null || activity == null) {
            return
        }
        val shareHelper = ShareHelper(activity as Activity?)
        val shareBean = bean.getShareBean()
        var subInfo: SubInfo? = null
        if (shareBean != null) {
            shareBean.pt = ""
            shareBean.rectPt = mOuterGalaxy?._rec_pt
            shareBean.cloumn = mOuterGalaxy?.column
            shareBean.shareCommunityType = 6

            if (desFragment != null) {
                subInfo = desFragment?.subInfo
            }
            if (subInfo != null) {
                shareBean.desc = subInfo.title
            }
        }
        // Every channel in the shared registry is offered.
        val channel = ShareChannelRegistry.instance.channels
        shareHelper.share(channel, shareBean, buildShareParams())
    }

    /**
     * 构建包含分享所需参数的HashMap
     *
     * @return 包含type、pid和typeId键值对的HashMap
     */
    private fun buildShareParams(): HashMap<String, Any?> {
        // Stays empty when no audio bean is set; otherwise it carries the audio stat type, the pid
        // and the mid.
        val hashMap = HashMap<String, Any?>()
        val audioBean = audioBean
        if (audioBean != null) {
            hashMap["type"] = StatisticsApi.StatType.AUDIO.value
            hashMap["pid"] = audioBean.pid
            hashMap["typeId"] = audioBean.mid
        }
        return hashMap
    }

    /**
     * 初始化ViewPager和Tab标签，设置适配器、点击事件和页面切换监听
     */
    private fun initViewPagerAndTabs() {
        // 设置ViewPager适配器
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        // Pages come from TabPagerAdapter, which hands out the fragments cached in this class.
        viewPager?.adapter = pagerAdapter

        // 默认显示第一个Tab
        tabView?.setCurrent(0)

        // 设置Tab点击事件，切换到对应的Fragment
        tabView?.setOnItemClickListener(object : InfoTabView3.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Tab clicks move the pager and page changes move the tab highlight, so the two
                // stay in step whichever one the user touches.
                viewPager?.currentItem = position
            }
        })

        // 设置ViewPager预加载页面数量
        viewPager?.offscreenPageLimit = 3

        // 监听页面切换，更新Tab选中状态
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                tabView?.setCurrent(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The comment hint text is taken for the free-audio comment type.
        commentView?.setText(CommentHintUtils.getHintText(CmtType.FREE_AUDIO))
        // Created after the views exist; onDestroy releases it.
        storePresenter = CourseStoreStatePresenter(this)
    }

    /**
     * When the field is null, before setup or after onDestroy, a new presenter is built on each
     * call and is not kept in the field.
     */
    private fun getStorePresenter(): CourseStoreStatePresenter {
        return storePresenter ?: CourseStoreStatePresenter(this)
    }

    /**
     * Besides storing the ids, a NewVopenAudioDetail2 host receives them as well.
     */
    fun setIds(pid: String, mid: String) {
        this.currentPid = pid
        this.currentMid = mid
        val activity = activity
        if (activity is NewVopenAudioDetail2) {
            activity.setCurrentPidMid(pid, mid)
        }
    }

    /**
     * Entry-show is reported only for status 1 or 2, the same states in which the join-plan button
     * is visible.
     */
    fun setAudioDetail(detail: AudioDetailBean?) {
        audioDetail = detail
        refreshJoinPlanButton()
        if (audioDetail?.targetStatus == 1 ||
            audioDetail?.targetStatus == 2) {
            logEntryShow("")
        }
    }

    /**
     * Status 1 shows icon_dtl_join_plan_0, status 2 shows icon_dtl_join_plan_1, and a null detail
     * or any other status hides the button.
     */
    private fun refreshJoinPlanButton() {
        val detail = audioDetail
        if (detail == null) {
            joinPlanView!!.visibility = View.GONE
            return
        }
        if (detail.targetStatus == 1) {
            val drawableTop = resources.getDrawable(R.drawable.icon_dtl_join_plan_0)
            joinPlanView!!.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null)
            joinPlanView!!.visibility = View.VISIBLE
        } else if (detail.targetStatus == 2) {
            val drawableTop = resources.getDrawable(R.drawable.icon_dtl_join_plan_1)
            joinPlanView!!.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null)
            joinPlanView!!.visibility = View.VISIBLE
        } else {
            joinPlanView!!.visibility = View.GONE
        }
    }

    fun setAudioBean(audioBeanCur: AudioBean?) {
        audioBean = audioBeanCur
    }

    /**
     * 重新填充介绍页和目录页的数据
     */
    fun reloadFragmentData() {
        // Both child fragments are created here if needed, so the data reaches them even before
        // the pager has asked for those pages.
        UiLog.logInfo("FreeAudioInfoFragment", "reloadDesAndListFragData")
        // 课程介绍
        ensureDesFragmentInstance().setAudioDetail(audioDetail)
        // 课程目录
        ensureListFragmentInstance().setDetailData(audioDetail, currentPid, currentMid)
        // 课程介绍
        try {
            // Without a current mid there is nothing to match, and the description is left as the
            // intro fragment set it.
            if (TextUtils.isEmpty(currentMid)) {
                return
            }

            // The first audio whose mediaId contains currentMid wins: with mid "A1", a mediaId
            // "XA1Y" matches as well as "A1", and later entries are not checked.
            val audioBeanList = audioDetail?.audioList ?: return
            for (audioBean in audioBeanList) {
                if (audioBean == null) {
                    continue
                }
                val mediaId = audioBean.mediaId
                if (mediaId.contains(currentMid)) {
                    setDescription(audioBean.description)
                    break
                }
            }
        } catch (e: Exception) {
            // Any failure in the lookup is printed and the description stays unchanged.
            e.printStackTrace()
        }
    }

    /**
     * 设置音频描述信息
     *
     * @param description 音频描述内容
     */
    fun setDescription(description: String?) {
        // Creates the intro fragment if it does not exist yet.
        ensureDesFragmentInstance().setDescription(description)
    }

    fun getAudioDetail(): AudioDetailBean? {
        return audioDetail
    }

    fun getDesFragment(): FreeAudioDesFragment2? {
        return desFragment
    }

    fun getListFragment(): FreeAudioListFragment2? {
        return listFragment
    }

    /**
     * 设置评论数量显示
     *
     * @param size 评论数量
     */
    fun setCmtCount(size: Int) {
        // The count is shown on the tab strip, not on the comment button.
        tabView?.setCmtCount(size)
    }

    /**
     * The default false refreshes the icon without reporting, sending a request or posting an
     * event.
     */
    fun loadStoreState(update: Boolean = false) {
        mIsStore = update
        getStorePresenter().loadStoreState(currentPid, currentMid, 1)
    }

    private fun buildCollectDialog(mid: String, type: Int): CourseCollectDirDialogNew {
        // A true result from the dialog makes the next store-state success take the reporting
        // path.
        val dialog = CourseCollectDirDialogNew(activity as Activity?, mid, type, object : CourseCollectDirDialogNew.OnDismissCallback {
            override fun onResult(collect: Boolean) {
                loadStoreState(collect)
            }
        })
        if (dialog.window != null) {
            // Clearing these flags lets the dialog window take focus and keyboard input, and
            // ADJUST_NOTHING keeps the window from resizing when the keyboard opens.
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        return dialog
    }

    /**
     * A null result is ignored; otherwise the collect flag is copied into audioBean and the icon
     * goes red when isStoreMovie is 1 and grey for any other value.
     */
    override fun onStoreStateSuccess(storeStateBean: CourseMenueStoreStateBean?) {
        if (storeStateBean == null) {
            return
        }
        audioBean?.setAudioCollect(storeStateBean.isStoreMovie)
        if (storeStateBean.isStoreMovie == 1) {
            updateStoreIcon(true)
            if (mIsStore) {
                logCollect(currentMid, "collect")
            }
        } else {
            updateStoreIcon(false)
            if (mIsStore) {
                logCollect(currentMid, "uncollect")
            }
        }
        // Only changes that came from the collect dialog send the collect request and post the
        // order event, which carries the mid and the new flag.
        if (mIsStore) {
            requestStore(currentPid, currentMid)
            EventBus.getDefault().post(CourseOrderEvent(CourseOrderEvent.CourseOrderEventType.EVENT_AUDIO_COURSE_ORDER_STORE_OR_DELETE,
                    currentMid, storeStateBean.isStoreMovie))
        }
    }

    /**
     * Failures leave the icon and audioBean unchanged.
     */
    override fun onStoreStateFailure(code: Int, msg: String?) {}


    private fun updateStoreIcon(isStored: Boolean) {
        if (isStored) {
            val drawableTop = resources.getDrawable(R.drawable.icon_store_red)
            storeView?.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null)
        } else {
            val drawableTop = resources.getDrawable(R.drawable.icon_store_gray)
            storeView?.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null)
        }
    }

    /**
     * A null pager falls back to page 0; any exception is printed and an empty title is returned.
     */
    fun getCurrentTabTitle(): String {
        return try {
            pagerAdapter?.getPageTitle(viewPager?.currentItem ?: 0).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * One intro fragment per instance, shared by the adapter, reloadFragmentData, setDescription
     * and share.
     */
    private fun ensureDesFragmentInstance(): FreeAudioDesFragment2 {
        if (desFragment == null) {
            desFragment = FreeAudioDesFragment2.newInstance()
        }
        return desFragment!!
    }

    private fun ensureListFragmentInstance(): FreeAudioListFragment2 {
        if (listFragment == null) {
            listFragment = FreeAudioListFragment2.newInstance()
        }
        // The listener is set again on every call, replacing the earlier one; it forwards the list
        // and the current audio to the player fragment of a NewVopenAudioDetail2 host.
        listFragment?.setPlayerListener(object : FreeAudioListFragment2.PlayerListener {
            override fun setAudioList(detail: AudioDetailBean?, audioBeanList: List<AudioBean>) {
                val activity = activity
                if (activity is NewVopenAudioDetail2) {
                    val playerFragment = activity.getAudioPlayerFragment()
                    playerFragment?.setAudioList(detail, audioBeanList)
                }
            }

            override fun setCurrentAudio(bean: AudioBean?) {
                val activity = activity
                if (activity is NewVopenAudioDetail2) {
                    val playerFragment = activity.getAudioPlayerFragment()
                    playerFragment?.setCurrentAudio(bean)
                }
            }
        })
        return listFragment!!
    }

    /**
     * Created on first use and kept, so the adapter and callers get the same instance.
     */
    fun getCmtFragment(): FreeAudioCmtFragment {
        if (cmtFragment == null) {
            cmtFragment = FreeAudioCmtFragment.newInstance()
        }
        return cmtFragment!!
    }

    /**
     * Released in onDestroy rather than onDestroyView, matching the cached root view, which
     * outlives view destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (storePresenter != null) {
            storePresenter!!.release()
            storePresenter = null
        }
    }
    /**
     * The request has no callback, so its result is never checked; any exception while sending or
     * reporting is printed and dropped.
     */
    private fun requestStore(pid: String, mid: String) {
        try {
            val url = ApiEndpoints.collectUrl
            val params = buildStoreParams(pid, mid)
            NetworkManager.getInstance().request(null, 0, null, url, params, null)
            // 收藏上报
            StatisticsApi.logSubscribeEvent(pid, mid, 6, 0, 4)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Only pid and mid are sent to the collect endpoint.
     */
    private fun buildStoreParams(pid: String, mid: String): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["pid"] = pid
        hashMap["mid"] = mid
        return hashMap
    }

    /**
     * The action is "collect" or "uncollect" as chosen in onStoreStateSuccess, and the id is the
     * current mid.
     */
    private fun logCollect(mid: String, actionName: String) {
        val bean = COLLECTBean()
        bean._pt = ""
        bean._pm = ""
        bean.id = mid
        bean.action = actionName
        bean.type = 6.toString()
        GalaxyReporter.reportCollect(bean)
    }

    private fun logShare() {
        val bean = SHAREBean()
        bean._pt = ""
        GalaxyReporter.reportShare(bean)
    }

    private fun logLogin(result: String) {
        val bean = LoginBean()
        bean.action = ""
        bean.plat = result
        GalaxyReporter.reportLogin(bean)
    }


    /**
     * ViewPager适配器，用于管理三个Tab对应的Fragment
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Positions 0, 1 and 2 map to intro, list and comments; getCount is 3, so the fallback
         * branch is not reached through the pager.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> ensureDesFragmentInstance()
                1 -> ensureListFragmentInstance()
                2 -> getCmtFragment()
                else -> ensureDesFragmentInstance()
            }
        }

        /**
         * Each of the three positions has its own branch.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> ""
                1 -> ""
                2 -> ""
                else -> ""
            }
        }

        override fun getCount(): Int {
            return 3
        }
    }

    companion object {
        /**
         * Takes no arguments; data arrives later through the setters.
         */
        fun newInstance(): FreeAudioInfoFragment2 {
            return FreeAudioInfoFragment2()
        }
    }

}
