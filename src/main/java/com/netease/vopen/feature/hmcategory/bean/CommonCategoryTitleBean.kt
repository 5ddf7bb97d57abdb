/*
 * Describes a module title row; the id stays -1 until set, and hasMore starts true.
 */
package com.netease.vopen.feature.hmcategory.bean

import androidx.annotation.Keep

@Keep
class CommonCategoryTitleBean {

    /**
     * 当前模块的id
     */
    var mModuleId = -1

    /**
     * 当前模块的名称
     */
    var mModuleTitle = ""

    /**
     * 当前模块是否有更多内容
     */
    var mHasMore = true
}
