/*
 * Represents one selectable query label (id, name and an integer selected flag) and stores the
 * begin and refresh timestamps that its EVTimeTracker overrides read and write directly.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.util.galaxy.EVTimeTracker

class SearchQueryLabelBean : EVTimeTracker {
    var id: Int = -1
    var name = ""
    var selected: Int = 0 // 是否选中中

    var evBeginTime: Long = 0
    var evRefreshTime: Long = 0

    override fun getEVBeginTime(): Long = evBeginTime
    override fun setEVBeginTime(time: Long) {
        evBeginTime = time
    }
    override fun getEVRefreshTime(): Long = evRefreshTime
    override fun setEVRefreshTime(time: Long) {
        evRefreshTime = time
    }
}
