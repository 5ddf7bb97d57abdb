/*
 * Wraps one home module: its id, name, paging cursor, hasMore flag and the content beans it lists.
 */
package com.netease.vopen.feature.hmcategory.bean

import androidx.annotation.Keep

@Keep
class CommonCategoryHomeBean {
    class CommonCategoryHomeData {
        var moduleId = 0
        var moduleName = "全部分类"
        var hasMore = true
        var cursor = ""
        var moduleContent: List<CommonCategoryContentBean>? = null
    }
}
