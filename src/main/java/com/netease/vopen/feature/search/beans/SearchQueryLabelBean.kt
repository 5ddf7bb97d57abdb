package com.netease.vopen.feature.search.beans

import com.netease.vopen.util.galaxy.EVTimeTracker

class SearchQueryLabelBean : EVTimeTracker {
    var id: Int = -1
    var name = ""
    var selected: Int = 0 // 是否选中中

    var evBeginTime: Long = 0
    var evRefreshTime: Long = 0

    /**
     * These overrides only forward to evBeginTime and evRefreshTime, which hold the tracker times.
     */
    override var eVBeginTime: Long
        get() = evBeginTime
        set(value) {
            evBeginTime = value
        }
    override var eVRefreshTime: Long
        get() = evRefreshTime
        set(value) {
            evRefreshTime = value
        }
}
