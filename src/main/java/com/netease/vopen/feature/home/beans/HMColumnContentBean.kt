/*
 * Holds one home column page's refresh and display settings, plus its module list and
 * recommendation feed items.
 */
package com.netease.vopen.feature.home.beans

import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.beans.HmModuleListBean

class HMColumnContentBean {
    var isRefresh = true

    var showTargetRes = 0
    var evRefreshTime: Long = 0
    var title: String? = ""

    var nextFn = 0

    var displayType = 2

    class DirectionCard

    /**
     * 数据体
     */
    var homeModuleList: List<HmModuleListBean>? = null
        /**
         * Only code inside this class can assign the module list; other code just reads it.
         */
        private set

    var hzRecommendList: List<DoubleFeedBean>? = null
}
