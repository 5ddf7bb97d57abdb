/*
 * Shows a three-column grid of study directions below a SCDirectionHeaderView, with all state held
 * in a StudyCenterGuideViewModel. onCreate reads the guide flag, inflates the binding, registers
 * with EventBus, then builds the views before attaching listeners. The view model's phase-guide
 * result fills the title, the header and the list, and later target lists replace the list
 * contents. Tapping the title either submits the selection through the view model, finishing once
 * it succeeds, or stores it in AppCache and finishes at once. Exposure events are queued as list
 * items attach and sent on stop, and a page-leave event is reported on destroy.
 */
package com.netease.vopen.feature.studycenter.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.cache.AppCache
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.common.result.UIState
import com.netease.vopen.databinding.StudyCenterBaseBinding
import com.netease.vopen.feature.home.HomeActivity
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.studycenter.adapter.DirectionListAdapter
import com.netease.vopen.feature.studycenter.beans.GuideEvent
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean
import com.netease.vopen.feature.studycenter.beans.SCGuideFinishEvent
import com.netease.vopen.feature.studycenter.beans.TargetBean
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel
import com.netease.vopen.feature.studycenter.view.SCDirectionHeaderView
import com.netease.vopen.util.ClickFilter
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.device.DeviceUtil
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.BVXBean
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter
import de.greenrobot.event.EventBus

class SCDirectionGuideActivity : BaseActivity() {

    companion object {
        /**
         * Intent boolean extra; when true the enter animation plays, the back image is hidden,
         * back presses are ignored and finishing opens HomeActivity.
         */
        const val PARAMS_IS_GUIDE = "is_guide"
        const val PT = "方向选择页"
    }

    private var binding: StudyCenterBaseBinding? = null
    private var viewModel: StudyCenterGuideViewModel? = null
    private var isGuide: Boolean = false
    private var adapter: DirectionListAdapter? = null
    private var headerView: SCDirectionHeaderView? = null
    private var pullToRefreshAdapter: PullToRefreshAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private val clickDebouncer = ClickFilter(550L)
    /**
     * Threshold in pixels: once the first list item's top moves above minus this value, the title
     * bar turns opaque.
     */
    private val scrollThreshold = DeviceUtil.dpToPxApp(15)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the guide check on the next line, because isGuide stays false until the
        // extra is read.
        readGuideExtra()
        if (isGuide) playEnterAnimation()
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sc_direction_guide) as StudyCenterBaseBinding
        // Paired with the unregister in onDestroy; it lets onEventMainThread receive
        // SCGuideFinishEvent.
        EventBus.getDefault().register(this)
        setActCurrentPt(PT)
        // initViews must run first: the scroll listener reads gridLayoutManager and the title
        // click reads viewModel, and both are assigned there.
        initViews()
        setupListeners()
        adapterStatusBarHeight(binding?.container, true, true)
        setActCurrentPt(PT)
    }

    /** 解析引导模式入参 */
    private fun readGuideExtra() {
        intent?.let { isGuide = it.getBooleanExtra(PARAMS_IS_GUIDE, false) }
    }

    override fun onStop() {
        super.onStop()
        EVManager.getInstance().sendToGalaxy()
    }

    /** 初始化 ViewModel、适配器与数据观察 */
    private fun initViews() {
        viewModel = StudyCenterGuideViewModel()
        viewModel?.let {
            it.guideReady = isGuide
            // On success this hides loading, sets the title text, binds the header, and submits
            // targets only when defaultTargetList is non-null. On failure it shows a network error
            // with retry.
            it.phaseGuideResult?.observe(this, object : Observer<UIState<PhaseGuideBean>> {
                override fun onChanged(it: UIState<PhaseGuideBean>) {
                    if (it.isSuccess) {
                        binding?.loadingView?.setVisibility(View.GONE)
                        binding?.emptyText?.text = it.data?.topTitle
                        headerView?.bindPhases(it.data)
                        if (it.data?.defaultTargetList != null) {
                            submitTargets(viewModel?.buildDisplayTargets(it.data))
                        }
                    } else {
                        binding?.loadingView?.showNetErrorWithRetry()
                    }
                }
            })
            binding?.setViewModel(it)
            it.galaxyBean = mOuterGalaxy
            loadData()
            // Result of submitSelection: success finishes the guide, failure shows the error
            // message as a toast and keeps the page open.
            it.guideDirectionResult?.observe(this, object : Observer<UIState<Boolean>> {
                override fun onChanged(it: UIState<Boolean>) {
                    if (it.isSuccess) finishGuide()
                    else ToastUtil.showCenterToast(this@SCDirectionGuideActivity, it.errorMsg)
                }
            })
            it.targetListResult?.observe(this, object : Observer<List<TargetBean>> {
                override fun onChanged(it: List<TargetBean>) = submitTargets(it)
            })
        }
        gridLayoutManager = GridLayoutManager(this, 3)
        binding?.recyclerView?.layoutManager = gridLayoutManager
        // The view model is force-unwrapped here; it is always assigned a few lines above.
        adapter = DirectionListAdapter(this, viewModel!!)
        pullToRefreshAdapter = PullToRefreshAdapter(adapter)
        pullToRefreshAdapter?.addHeaderView(createHeaderView())
        // Header rows come before targets in adapter positions, so targetOffset converts a
        // position into a list index. For example, one header gives an offset of 1, and position 4
        // becomes index 3.
        viewModel?.targetOffset = pullToRefreshAdapter?.headerCount ?: 0
        binding?.recyclerView?.adapter = pullToRefreshAdapter
        binding?.recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val params = view.layoutParams
                if (params is RecyclerView.LayoutParams) {
                    val pos = params.viewLayoutPosition
                    // Only positions from targetOffset up to the inner adapter's item count are
                    // looked up. This skips header rows.
                    if (pos >= (viewModel?.targetOffset ?: 0) && pos < adapter!!.itemCount) {
                        val target = adapter!!.getTarget(pos)
                        // evBeginTime of zero or less marks a target that has not been logged yet,
                        // so each TargetBean adds at most one exposure event.
                        if (target != null && target.evBeginTime <= 0L) {
                            target.evBeginTime = System.currentTimeMillis()
                            EVManager.getInstance().addEvent(buildTargetEvent(target, pos))
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    /** 创建列表头视图 */
    private fun createHeaderView(): SCDirectionHeaderView {
        headerView = SCDirectionHeaderView(this).also {
            it.mOuterGalaxy = mOuterGalaxy
            viewModel?.let { vm -> it.setVM(vm) }
        }
        return headerView!!
    }

    /** 请求方向引导数据 */
    private fun loadData() {
        binding?.loadingView?.showLoading()
        viewModel?.reloadPhaseGuide()
    }

    /** 绑定滚动与完成按钮事件，并设置返回按钮可见性 */
    private fun setupListeners() {
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recv, dx, dy)
                // Position 0 switches on its top edge. Any later position forces the opaque bar,
                // and -1 (nothing visible) leaves the bar unchanged. With a 30 px threshold, a top
                // of -31 gives white and -20 gives transparent.
                val pos = gridLayoutManager?.findFirstVisibleItemPosition() ?: -1
                if (pos == 0) {
                    val child = gridLayoutManager?.findViewByPosition(pos)
                    if (child != null && child.top < -scrollThreshold)
                        updateTitleBar(true)
                    else updateTitleBar(false)
                } else if (pos > 0) {
                    updateTitleBar(true)
                }
            }
        })
        // Back is hidden in guide mode, matching onBackPressed, which ignores back there.
        if (isGuide) {
            binding?.backImage?.visibility = View.GONE
        } else {
            binding?.backImage?.visibility = View.VISIBLE
        }
        binding?.titleText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (clickDebouncer.isFiltered(binding?.titleText!!)) return
                // When logged in, finishing waits for guideDirectionResult. When logged out, the
                // phase and direction ids are saved to AppCache and the page finishes immediately.
                if (LoginHelper.isLogin()) {
                    submitSelection()
                } else {
                    AppCache.setScGuidePhase(viewModel?.getJoinedPhaseId())
                    AppCache.setScGuideDirectionIds(viewModel?.joinSelectedIds())
                    finishGuide()
                }
                // Runs on both branches, before any submit result arrives.
                reportEntry()
            }
        })
    }

    /** 上报方向页入口点击埋点 */
    private fun reportEntry() {
        // "选好了" when at least one direction is selected, otherwise "随便看看". The click uses this tag
        // to report which choice was made.
        val tag: String = if (viewModel!!.selectedCountObs.get() > 0) "选好了" else "随便看看"
        val entryx = ENTRYXBean()
        entryx.column = mOuterGalaxy?.column
        entryx._pt = PT
        entryx.tag = tag
        entryx.id = viewModel?.joinSelectedIds()
        entryx._rec_pt = mOuterGalaxy?.pt
        GalaxyReporter.reportEntryx(entryx)
    }

    /** 结束方向引导，引导模式下进入首页 */
    private fun finishGuide() {
        // The event is posted before HomeActivity starts and this page finishes, so subscribers
        // get the chosen ids first.
        postGuideEvent()
        if (isGuide) HomeActivity.start(this)
        finish()
    }

    /** 投递方向引导完成事件 */
    private fun postGuideEvent() {
        val e = GuideEvent()
        // Both ids come from the view model's joined strings, the same ones used when submitting
        // or caching.
        e.targetIds = viewModel?.joinSelectedIds()
        e.phaseIds = viewModel?.getJoinedPhaseId()
        EventBus.getDefault().post(e)
    }

    /** 根据滚动状态切换标题栏样式 */
    private fun updateTitleBar(boolFlag: Boolean) {
        if (boolFlag) {
            // White with a visible title when scrolled; transparent with the title hidden at the
            // top.
            binding?.container?.setBackgroundColor(resources.getColor(R.color.white))
            binding?.emptyText?.visibility = View.VISIBLE
        } else {
            binding?.container?.setBackgroundColor(resources.getColor(R.color.trans))
            binding?.emptyText?.visibility = View.GONE
        }
    }

    /** 提交方向列表数据到适配器 */
    private fun submitTargets(targets: List<TargetBean>?) {
        adapter?.setTargets(targets)
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread. Any
     * SCGuideFinishEvent closes this page, whatever the mode.
     */
    fun onEventMainThread(e: SCGuideFinishEvent) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Unregistering first stops events from reaching a page that is being destroyed. The leave
        // report uses the inherited du value.
        reportPageLeave()
        super.onDestroy()
    }

    /** 上报方向页离开埋点 */
    private fun reportPageLeave() {
        val bvx = BVXBean()
        bvx._pt = PT
        // Unlike the entry and exposure reports, which use mOuterGalaxy?.pt, this reads
        // actOuterGalaxy?._pt.
        bvx._rec_pt = actOuterGalaxy?._pt
        GalaxyReporter.reportBvx(bvx, du)
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    /** 提交方向选择 */
    private fun submitSelection() {
        viewModel?.let {
            // Both the phase and the directions come from the view model. The response arrives
            // through guideDirectionResult, observed in initViews.
            it.submitDirections(it.getJoinedPhaseId(), it.joinSelectedIds())
        }
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    /** 播放底部进入的转场动画 */
    private fun playEnterAnimation() {
        // Called before super.onCreate, and only in guide mode.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out)
    }

    override fun onBackPressed() {
        // In guide mode the page can only close through the title button or SCGuideFinishEvent.
        if (isGuide) return
        super.onBackPressed()
    }

    /** 构建方向曝光埋点数据 */
    private fun buildTargetEvent(target: TargetBean, position: Int): EVBean {
        val b = EVBean()
        b.column = mOuterGalaxy?.column
        b.ids = target.targetId.toString()
        // Position minus header count. For example, position 5 with one header gives "4", and a
        // null view model counts as offset 0.
        b.offsets = (position - (viewModel?.targetOffset ?: 0)).toString()
        // Kotlin's toString on a nullable value yields "null" when the view model is missing.
        b.id = viewModel?.startTime.toString()
        b._pt = PT
        b._pm = viewModel?.targetMeta
        b._rec_pt = mOuterGalaxy?.pt
        b.types = 258.toString()
        return b
    }
}
