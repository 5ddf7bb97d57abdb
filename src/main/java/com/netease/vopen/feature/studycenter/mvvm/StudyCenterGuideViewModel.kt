/*
 * Drives the study-center guide screen, where the user joins at most one phase and picks targets,
 * and reports each click as an RCC event. reloadPhaseGuide fetches the guide, and the phase
 * callback stores limits, defaults and phases, then rebuilds the displayed targets and the
 * selection from their joinStatus flags. togglePhase and toggleTarget change those flags in place
 * and keep selectedIds, selectedCountObs and tipText in step. submitDirections sends the final
 * choice, and onCleared detaches both requesters.
 */
package com.netease.vopen.feature.studycenter.mvvm

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.studycenter.GuideDirectionRequester
import com.netease.vopen.feature.studycenter.beans.PhaseGuideBean
import com.netease.vopen.feature.studycenter.beans.TargetBean
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import com.netease.vopen.util.galaxy.bean.RCCBean
import com.netease.vopen.util.text.TextUtil

/**
 * 学习中心引导页ViewModel
 * 管理阶段/目标列表、选中状态、打点上报
 */
class StudyCenterGuideViewModel : ViewModel() {

    // 打点相关
    var galaxyBean: GalaxyBean? = null
    var guideReady: Boolean = false

    // 数据
    private var phaseList: List<PhaseGuideBean.PhaseBean>? = null
    private var defaultTargets: List<TargetBean>? = null
    /**
     * Subtracted from the adapter position when a target click is reported; for example, position
     * 7 with offset 3 is reported as offset "4".
     */
    var targetOffset: Int = 0
    /**
     * Caps the selection in toggleTarget; each successful load replaces it with maxNumSelected.
     */
    var maxSelectable: Int = 5

    // LiveData
    val phaseGuideResult = MutableLiveData<UIState<PhaseGuideBean>>()
    val guideDirectionResult = MutableLiveData<UIState<Boolean>>()
    /**
     * Only togglePhase posts here; after the initial load the list reaches observers through
     * phaseGuideResult instead.
     */
    val targetListResult = MutableLiveData<List<TargetBean>>()

    /**
     * 根据已加入的阶段构建目标列表
     */
    fun buildDisplayTargets(bean: PhaseGuideBean?): List<TargetBean> {
        // Lists the targets of every joined phase, followed by defaultTargets; a null bean or
        // phaseList returns an empty list without the defaults. The shared displayTargets instance
        // is returned, so the next call changes the list held by the caller.
        displayTargets.clear()
        bean?.phaseList?.let { phases ->
            phases.forEach { phase ->
                if (phase?.joinStatus == 1) {
                    phase.targetList?.let { displayTargets.addAll(it) }
                }
            }
            defaultTargets?.let { displayTargets.addAll(it) }
        }
        return displayTargets
    }
    /**
     * One mutable list is reused on every rebuild, and the same instance is what targetListResult
     * holds.
     */
    private val displayTargets = mutableListOf<TargetBean>()

    // 打点信息
    var phaseMeta: String = ""
    var targetMeta: String = ""
    /**
     * Reset on each reload and sent as rid in both click reports, so clicks can be grouped by
     * load.
     */
    var startTime: Long = System.currentTimeMillis()

    // 选中状态
    private val selectedIds: ObservableList<Int> = ObservableArrayList<Int>()

    /**
     * get always reads selectedIds.size, so the stored value only matters for change notification;
     * set is called to notify observers and refresh tipText.
     */
    val selectedCountObs: ObservableInt = object : ObservableInt(selectedIds.size) {
        override fun get(): Int = selectedIds.size

        override fun set(value: Int) {
            super.set(value)
            updateTip()
        }
    }

    val tipText = ObservableField<String>()

    // 回调
    private var phaseGuideCallback: PhaseGuideRequest.PhaseGuideCallback? = object : PhaseGuideRequest.PhaseGuideCallback {
        // Order matters here: defaultTargets must be set before buildDisplayTargets appends them,
        // and phaseList before rebuildSelected, because updateTip reads getJoinedPhaseId from
        // phaseList.
        override fun onSuccess(bean: PhaseGuideBean) {
            phaseMeta = bean.phaseMsg
            targetMeta = bean.targetMsg
            maxSelectable = bean.maxNumSelected
            defaultTargets = bean.defaultTargetList
            phaseGuideResult.value = UIState(true, bean, "")
            setPhaseList(bean)
            rebuildSelected(buildDisplayTargets(bean))
        }

        override fun onFailure(code: Int, msg: String?) {
            phaseGuideResult.value = UIState(false, null, msg)
        }
    }

    private var directionListener: GuideDirectionRequester.GuideDirectionListener? = object : GuideDirectionRequester.GuideDirectionListener {
        override fun onGuideDirectionSuccess() {
            guideDirectionResult.value = UIState(true, true, "")
        }

        override fun onGuideDirectionFail(code: Int, msg: String?) {
            guideDirectionResult.value = UIState(false, false, msg)
        }
    }

    /**
     * The callbacks are declared above, so they are already non-null when these requesters are
     * constructed.
     */
    private var phaseGuideLoader: PhaseGuideRequest? = PhaseGuideRequest(phaseGuideCallback)
    private var guideDirectionRequester: GuideDirectionRequester? =
        GuideDirectionRequester(directionListener)

    /**
     * 提交方向选择到后端
     */
    fun submitDirections(phaseId: String, directions: String) {
        guideDirectionRequester?.requestGuideDirection(phaseId, directions)
    }

    fun reloadPhaseGuide() {
        startTime = System.currentTimeMillis()
        phaseGuideLoader?.requestPhaseGuide()
    }

    /**
     * 获取已加入阶段ID，统一处理空值
     */
    fun getJoinedPhaseId(): String {
        // Returns "" when phaseList is null or no phase has joinStatus 1.
        return phaseList?.firstOrNull { it?.joinStatus == 1 }?.id?.toString().orEmpty()
    }

    /**
     * 拼接选中的目标ID字符串，以逗号分隔
     */
    fun joinSelectedIds(): String {
        // For example, ids [3, 8, 12] give "3,8,12", and an empty selection gives "".
        val builder = StringBuilder()
        selectedIds.forEachIndexed { index, id ->
            builder.append(id)
            if (index < selectedIds.size - 1) {
                builder.append(",")
            }
        }
        return builder.toString()
    }

    /**
     * 切换阶段选中状态
     */
    fun togglePhase(data: PhaseGuideBean.PhaseBean, position: Int) {
        // Only one phase can stay joined, so every other phase is reset to 0 before the clicked
        // one is toggled.
        phaseList?.forEachIndexed { _, phase ->
            if (phase?.id != data.id) {
                phase?.joinStatus = 0
            }
        }
        displayTargets.clear()

        if (data.joinStatus == 0) {
            data.joinStatus = 1
            val newTargets: MutableList<TargetBean> = ArrayList()
            // Joining resets the phase's own targets to unjoined; if the phase has no targetList,
            // the defaults are not listed either.
            data.targetList?.let { targets ->
                targets.forEach { it?.joinStatus = 0 }
                displayTargets.addAll(targets)
                defaultTargets?.let { displayTargets.addAll(it) }
            }
        } else {
            data.joinStatus = 0
            defaultTargets?.let { displayTargets.addAll(it) }
        }

        targetListResult.value = displayTargets
        // Because the phase targets were just reset, only default targets that are still flagged 1
        // stay selected.
        rebuildSelected(targetListResult.value)

        reportPhaseClick(data, position)
    }

    fun toggleTarget(data: TargetBean, position: Int) {
        // A selected target is removed; an unselected one is added only while under maxSelectable.
        // With 5 selected and a cap of 5, a new pick only shows a toast, but the click is still
        // reported.
        if (selectedIds.contains(data.targetId)) {
            selectedIds.remove(data.targetId)
            data.setJoinStatus(0)
        } else {
            if (selectedCountObs.get() < maxSelectable) {
                selectedIds.add(data.targetId)
                data.setJoinStatus(1)
            } else {
                ToastUtil.showShortToast("最多选择" + maxSelectable + "个方向")
            }
        }
        selectedCountObs.set(selectedIds.size)
        reportTargetClick(data, position)
    }

    private fun setPhaseList(bean: PhaseGuideBean) {
        phaseList = bean.phaseList
    }

    /**
     * Rebuilds the selection from joinStatus flags alone and then sets the count, which refreshes
     * tipText.
     */
    private fun rebuildSelected(list: List<TargetBean>?) {
        selectedIds.clear()
        list?.forEachIndexed { _, target ->
            if (target?.joinStatus == 1) {
                selectedIds.add(target?.targetId)
            }
        }
        selectedCountObs.set(selectedIds.size)
    }

    private fun updateTip() {
        // "随便看看" is shown only when no target is selected and no phase is joined; any choice
        // switches it to "选择好了".
        if (selectedCountObs.get() == 0 && TextUtil.isEmpty(getJoinedPhaseId())) {
            tipText.set("随便看看")
        } else {
            tipText.set("选择好了")
        }
    }

    /**
     * Reports the raw adapter position, unlike target clicks, which subtract targetOffset.
     */
    private fun reportPhaseClick(data: PhaseGuideBean.PhaseBean, position: Int) {
        val rcc = RCCBean()
        rcc.column = galaxyBean?.column
        rcc.id = data.id.toString()
        rcc.offset = position.toString()
        rcc.rid = startTime.toString()
        rcc._pt = "方向选择页"
        rcc._pm = phaseMeta
        rcc._rec_pt = galaxyBean?.pt
        rcc.type = 259.toString()
        GalaxyReporter.reportRcc(rcc)
    }

    private fun reportTargetClick(data: TargetBean, position: Int) {
        val rcc = RCCBean()
        rcc.column = galaxyBean?.column
        rcc.id = data.targetId.toString()
        rcc.offset = (position - targetOffset).toString()
        rcc.rid = startTime.toString()
        rcc._pt = "方向选择页"
        rcc._pm = targetMeta
        rcc._rec_pt = galaxyBean?.pt
        rcc.type = 258.toString()
        GalaxyReporter.reportRcc(rcc)
    }

    /**
     * Releases the loader, detaches the requester and drops the ViewModel's own references to both
     * callbacks.
     */
    override fun onCleared() {
        phaseGuideLoader?.release()
        guideDirectionRequester?.detachCallback()
        phaseGuideCallback = null
        directionListener = null
        super.onCleared()
    }
}
