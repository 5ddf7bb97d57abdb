/*
 * Describes a school module: its name, college list, hasMore flag, and type and tab ids.
 */
package com.netease.vopen.feature.home.beans

import com.netease.vopen.feature.filter.bean.CollageBean

import java.util.ArrayList

class SchoolModuleBean {
    var moduleName: String? = null
    var list: List<CollageBean>? = ArrayList()

    var hasMore = 1

    var type: Int? = 0
    var tabId: Int? = 0
}
