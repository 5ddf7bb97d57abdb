/*
 * Reports the outcome of a module request: the module bean list on success, with no count, or a
 * nullable code and message through onModulesError.
 */
package com.netease.vopen.feature.hmcategory.callback

import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean

interface CategoryModuleCallback {

    fun onSuccess(list: List<CommonCategoryModuleBean>)
    fun onModulesError(code: Int?, msg: String?)
}
