/*
 * Holds a nullable list of TargetBean entries, which starts out empty.
 */
package com.netease.vopen.feature.filter.bean

import com.netease.vopen.feature.studycenter.beans.TargetBean

class PartitionBean {
    /**
     * 课程列表
     */
    var targetList: List<TargetBean>? = ArrayList()
}
