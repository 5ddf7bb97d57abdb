package com.netease.vopen.feature.studycenter.beans

/**
 * des: 学习中心目标、目的选择引导事件
 */
class GuideEvent {

    // 目标ids
    var targetIds: String? = ""
    // 目的ids
    var phaseIds: String? = ""
}
