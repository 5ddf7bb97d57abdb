package com.netease.vopen.common.result

/**
 * 列表数据
 */
data class ListUIState<T>(
    val isSuccess: Boolean,
    val listData: ArrayList<T> = arrayListOf(),
    var cursor: String? = "",
    var pageSize: String? = "",
    val errMessage: String = "",
    val isRefresh: Boolean = false,
    val isEmpty: Boolean = false,
    val hasMore: Boolean = false,
    val isFirstEmpty: Boolean = false,
)
