/*
 * Holds the data for a calendar: its dates, a process status, the user's plans, and directory
 * ranges marked by start and end day numbers with a color resource.
 */
package com.netease.vopen.feature.studycenter.beans

import java.util.ArrayList

class SCCalendarBean {

    var dateList: List<CalendarBean>? = ArrayList()
    var processStatus = 0
    var dirInfoList: List<DirInfoListBean>? = ArrayList()
    var userPlanList: List<ContentListBean>? = ArrayList()

    class DirInfoListBean {
        var dirId: String = ""
        var dirName: String = ""
        var startDateNum = 0
        var endDateNum = 0
        var rangeColorRes = 0
    }
}
