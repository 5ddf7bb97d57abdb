/*
 * Holds a nullable ranking module and a list of classify entries, which starts out empty.
 */
package com.netease.vopen.feature.filter.bean

class PartitionInfoBean {
    /**
     * 排行榜内容
     */
    var rankList: RankBean? = null
    /**
     * 分类内容标签列表
     */
    var classifyList: List<ContentClassifyBean?> = ArrayList()
}
