/*
 * Groups a column's rank data, header function entries, phase list and school module info, with
 * empty lists by default.
 */
package com.netease.vopen.feature.home.beans

import com.netease.vopen.feature.filter.bean.RankBean

import java.util.ArrayList

class HMColumnInfoBean {
    var rankList: RankBean? = null
    var gkList: MutableList<HeaderFuncBean>? = ArrayList()
    var phaseList: MutableList<PhaseBean>? = ArrayList()
    var openSDInfo: SchoolModuleBean? = null

    class PhaseBean {
        var id : Int = 0;
        var name : String = "";
    }
}
