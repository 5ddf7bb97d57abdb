/*
 * Reports the outcome of a content request: a list of content beans with an optional total-count
 * string, or an error code and message, both nullable.
 */
package com.netease.vopen.feature.hmcategory.callback

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean

interface CategoryContentCallback {
    fun onSuccess(list: List<CommonCategoryContentBean>, totalCount: String?)
    fun onError(code: Int?, msg: String?)
}
