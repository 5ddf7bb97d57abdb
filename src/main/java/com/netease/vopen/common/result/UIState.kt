package com.netease.vopen.common.result

/**
 * 数据类的实体state
 */
data class UIState<T>(
    var isSuccess: Boolean = true,
    var data: T? = null,
    var errorMsg: String? = "",
    var cursor: String? = "",
    var pageSize: String? = ""
)
