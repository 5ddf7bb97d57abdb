/*
 * Shows the user's study plans in a list that is filled from a view model result and tracks how
 * long each plan row stays on screen. A successful user-info result becomes a flat item list: the
 * target list first, then either an optional group entry and the user's plans, or the recommended
 * plans. That list goes to the adapter together with a header count. Row actions go to
 * PlanPresenter directly, or to JoinPlanHelper after a confirmation dialog, and their callbacks
 * answer with toasts and EventBus posts. Each ContentListBean's evBeginTime is stamped when the
 * row becomes visible, then turned into an event and reset to 0 when the row leaves view.
 */
package com.netease.vopen.feature.studycenter.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.netease.vopen.R
import com.netease.vopen.common.fragment.BaseFragment
import com.netease.vopen.common.result.UIState
import com.netease.vopen.event.CheckedState
import com.netease.vopen.event.IntHolder
import com.netease.vopen.event.SizeHolder
import com.netease.vopen.feature.studycenter.JoinPlanHelper
import com.netease.vopen.feature.studycenter.PlanPresenter
import com.netease.vopen.feature.studycenter.adapter.StudyCenterAdapter
import com.netease.vopen.feature.studycenter.beans.ContentListBean
import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterUserInfoViewModel
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.dialog.DialogTool
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.util.galaxy.bean.POPUPBean

import de.greenrobot.event.EventBus

/**
 * Implements both helper callback interfaces so the presenters built in setupPresenters can report
 * their results back to this fragment.
 */
class SCPlanFragment : BaseFragment(), JoinPlanHelper.JoinPlanCallback, PlanPresenter.OnScheduleListener {

    /**
     * Cached across onCreateView calls, so views, adapter and presenters are built only once per
     * fragment instance.
     */
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: StudyCenterAdapter? = null
    private var viewModel: StudyCenterUserInfoViewModel? = null
    private var joinPlanPresenter: JoinPlanHelper? = null
    private var planPresenter: PlanPresenter? = null
    /**
     * Any message sent here calls refreshPlan, which lets a refresh requested before onCreateView
     * retry later.
     */
    private val refreshHandler = Handler(Handler.Callback { refreshPlan(); true })

    /**
     * Holds the last successful result; it is assigned only in the view model observer.
     */
    var userInfo: SCUserInfoBean? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_sc_plan, container, false)
            initViews()
            setupPresenters()
        }
        // An Android view can have only one parent, so a reused rootView is detached from its old
        // container before being returned.
        val parent = rootView?.parent
        if (rootView?.parent is ViewGroup) {
            (parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }

    private fun initViews() {
        recyclerView = rootView?.findViewById(R.id.fragment_sc_plan_recyler)
        recyclerView?.layoutManager = LinearLayoutManager(context)

        // The adapter is built only when an activity is attached; otherwise it stays null and the
        // list has no adapter.
        adapter = activity?.let {
            StudyCenterAdapter(it, object : StudyCenterAdapter.OnScPlanListener {
                override fun onPrimaryAction(userPlan: ContentListBean?) {
                    logPopupAction("设为当前日程")
                    userPlan?.let {
                        // The result arrives asynchronously through onSuccess or onFail.
                        planPresenter?.requestPlan(it.planKey, it.planType)
                    }
                }

                override fun onSecondaryAction(userPlan: ContentListBean?) {
                    logPopupAction("")
                    userPlan?.let { showExitDialog(it) }
                }
            })
        }
        recyclerView?.adapter = adapter

        // 曝光统计：子视图附着时记录开始时间，分离时上报
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                // Timing starts only while the fragment is visible, but detach always runs,
                // because onChildDetached reports only rows whose timer was started.
                if (mIsFragmentVisible) onChildAttached(child)
            }

            override fun onChildViewDetachedFromWindow(child: View) {
                onChildDetached(child)
            }
        })
    }

    /**
     * Maps the child view to its adapter position. A timer that is already running is left alone,
     * so a row that attaches again keeps its original start time.
     */
    private fun onChildAttached(child: View) {
        val params = child.layoutParams
        if (params is androidx.recyclerview.widget.RecyclerView.LayoutParams) {
            val position = params.viewLayoutPosition
            if (position >= 0 && position < (adapter?.items?.size ?: 0)) {
                val obj = adapter?.items?.get(position)
                if (obj is ContentListBean && obj.evBeginTime <= 0L) {
                    obj.evBeginTime = System.currentTimeMillis()
                }
            }
        }
    }

    private fun onChildDetached(child: View) {
        val params = child.layoutParams
        if (params is androidx.recyclerview.widget.RecyclerView.LayoutParams) {
            val position = params.viewLayoutPosition
            if (position >= 0 && position < (adapter?.items?.size ?: 0)) {
                val obj = adapter?.items?.get(position)
                // Resetting to 0 after reporting keeps a later detach or reportVisibleItemsEnd
                // from sending the same exposure twice.
                if (obj is ContentListBean && obj.evBeginTime > 0L) {
                    EVManager.getInstance().addEvent(buildEvent(obj, position))
                    obj.evBeginTime = 0L
                }
            }
        }
    }

    /**
     * Rows that were attached while the fragment was hidden get no new attach callback when it is
     * shown, so they are stamped here. On an empty list both positions are -1; the loop runs once
     * with i = -1, and the bounds check skips it.
     */
    private fun markVisibleItemsBegin() {
        val lm = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        for (i in first..last) {
            if (i >= 0 && i < (adapter?.items?.size ?: 0)) {
                val obj = adapter?.items?.get(i)
                if (obj is ContentListBean && obj.evBeginTime <= 0L) {
                    obj.evBeginTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Mirrors markVisibleItemsBegin: it closes every running timer on screen without waiting for
     * detach callbacks.
     */
    private fun reportVisibleItemsEnd() {
        val lm = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        for (i in first..last) {
            if (i >= 0 && i < (adapter?.items?.size ?: 0)) {
                val obj = adapter?.items?.get(i)
                if (obj is ContentListBean && obj.evBeginTime > 0L) {
                    EVManager.getInstance().addEvent(buildEvent(obj, i))
                    obj.evBeginTime = 0L
                }
            }
        }
    }

    private fun setupPresenters() {
        joinPlanPresenter = JoinPlanHelper(this)
        planPresenter = PlanPresenter(this)
        viewModel = StudyCenterUserInfoViewModel()
        viewModel?.userInfoResult?.observe(this, object : Observer<UIState<SCUserInfoBean>> {
            override fun onChanged(state: UIState<SCUserInfoBean>) {
                // Failed or empty results are ignored, so the adapter keeps showing its previous
                // list.
                if (!state.isSuccess) return
                val bean = state.data ?: return
                userInfo = bean
                EventBus.getDefault().post(SizeHolder(bean.planCount))
                val obj = arrayListOf<Any>()
                // Index 0 always holds a non-null list, even when the server sent no targets.
                if (null == bean.userTargetList) bean.userTargetList = arrayListOf()
                obj.add(bean.userTargetList)
                val headerCount: Int
                // && binds tighter than ||, so this branch runs when the user has at least one
                // plan, or when there are no recommendations at all. For example, an empty
                // userPlanList with a null recPlanList still lands here and shows only the header
                // entries.
                if (null != bean.userPlanList && bean.userPlanList.size > 0 || null == bean.recPlanList) {
                    postToggleEvent(false)
                    if (null != bean.recOutGroup) {
                        obj.add(bean.recOutGroup)
                    }
                    // headerCount is 1 or 2. With targets plus recOutGroup it is 2, so the first
                    // plan sits at index 2.
                    headerCount = obj.size
                    bean.userPlanList?.forEach { obj.add(it) }
                } else {
                    // The recommended branch never adds recOutGroup, so headerCount here is always
                    // 1.
                    postToggleEvent(true)
                    headerCount = obj.size
                    obj.addAll(bean.recPlanList)
                }
                adapter?.setData(obj, headerCount)
            }
        })
    }

    private fun postToggleEvent(fromToggle: Boolean) {
        EventBus.getDefault().post(CheckedState(fromToggle))
    }

    /**
     * mRefreshTime stamps this load and is sent as the id of every exposure event built
     * afterwards. Before the view model exists, this retries every 500 ms until onCreateView has
     * run setupPresenters.
     */
    fun refreshPlan() {
        if (null != viewModel) {
            mRefreshTime = System.currentTimeMillis()
            viewModel?.loadUserInfo()
        } else refreshHandler.sendEmptyMessageDelayed(0, 500)
    }

    /**
     * The plan name is formatted into the tip string. Confirming closes the dialog before the
     * request is made, and the outcome returns through onJoinResult or onJoinError.
     */
    private fun showExitDialog(plan: ContentListBean) {
        val dialog = DialogTool.showCloseableLayoutDialog(activity, String.format(context!!.resources.getString(R.string.exit_sc_plan_dialog_tip), plan.name),
                "", "", "", object : DialogTool.OnSureCancelListener {
            override fun onSure(dialog: Dialog) {
                dialog.dismiss()
                joinPlanPresenter?.let { it.joinPlan(2, plan.planKey, plan.planType) }
            }

            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }
        }, false)
        dialog.show()
    }

    /**
     * Only states 2 and 1 are handled, and only state 1 posts an IntHolder event. Any other state
     * value does nothing.
     */
    override fun onJoinResult(state: Int) {
        if (state == 2) {
            ToastUtil.showShortToast(R.string.sc_join_plan_success_toast)
        } else if (state == 1) {
            ToastUtil.showShortToast("")
            postPlanStateEvent(1)
        }
    }

    override fun onJoinError(state: Int, error: String?) {
        ToastUtil.showShortToast(error)
    }

    /**
     * Posts IntHolder(0), while a join result of 1 posts IntHolder(1).
     */
    override fun onSuccess() {
        ToastUtil.showShortToast("设置当前日程成功")
        postPlanStateEvent(0)
    }

    override fun onFail(state: Int, error: String) {
        ToastUtil.showShortToast(error)
    }

    private fun postPlanStateEvent(state: Int) {
        EventBus.getDefault().post(IntHolder(state))
    }

    override fun onFragShow() {
        super.onFragShow()
        if (mIsFragmentVisible) markVisibleItemsBegin()
    }

    /**
     * Timers are closed first so that the exposures of rows still on screen are included in the
     * batch sent next.
     */
    override fun onFragHidden(hiddenTime: Long) {
        super.onFragHidden(hiddenTime)
        reportVisibleItemsEnd()
        EVManager.getInstance().sendToGalaxy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun logPopupAction(action: String) {
        val bean = POPUPBean()
        bean.column = ""
        bean._pt = ""
        bean.tag = "正在学习模块更多操作弹窗"
        bean.action = action
        GalaxyReporter.reportPopup(bean)
    }

    /**
     * offsets is counted from the first plan row: index 3 with a header count of 2 gives "1". dus
     * is the time elapsed since evBeginTime, so callers must build the event before they reset
     * evBeginTime to 0.
     */
    private fun buildEvent(obj: ContentListBean?, index: Int): EVBean {
        val bean = EVBean()
        bean.column = ""
        bean._pm = ""
        bean._pt = ""
        bean.offsets = (index - adapter?.getHeaderCount()!!).toString()
        bean.id = mRefreshTime.toString()
        obj?.let {
            bean.dus = (System.currentTimeMillis() - it.evBeginTime).toString()
            bean.types = it.contentType.toString()
            bean.ids = it.contentId
        }
        return bean
    }

    companion object
}
