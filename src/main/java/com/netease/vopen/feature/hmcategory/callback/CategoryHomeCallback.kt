/*
 * Reports the outcome of a home request: a list of CommonCategoryHomeData entries with an optional
 * total-count string, or an error code and message, both nullable.
 */
package com.netease.vopen.feature.hmcategory.callback

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryHomeBean

interface CategoryHomeCallback {
    fun onSuccess(list: List<CommonCategoryHomeBean.CommonCategoryHomeData>, totalCount: String?)
    fun onError(code: Int?, msg: String?)
}
