/*
 * Holds one list entry together with two exposure timestamps. The EVTimeTracker overrides only
 * read and write evBeginTime and evRefreshTime, and both start at 0 until something sets them.
 */
package com.netease.vopen.feature.filter.bean

import com.netease.vopen.util.galaxy.EVTimeTracker

class SchoolBean(var fl: String? = "", var t: Int = 1, var offset: String = "") :
    EVTimeTracker {
    var i = -1
    var n: String? = ""
    var evBeginTime:Long = 0L
    var evRefreshTime:Long = 0L

    override fun getEVBeginTime(): Long {
        return evBeginTime
    }

    override fun getEVRefreshTime(): Long {
        return evRefreshTime
    }

    override fun setEVBeginTime(l: Long) {
        evBeginTime = l
    }

    override fun setEVRefreshTime(l: Long) {
        evRefreshTime = l
    }

}
