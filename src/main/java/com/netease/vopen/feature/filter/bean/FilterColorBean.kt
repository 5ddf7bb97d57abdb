/*
 * Pairs a background color with a text color as int values.
 */
package com.netease.vopen.feature.filter.bean

class FilterColorBean(
    val bgColor: Int, // 背景色
    val textColor: Int // 文本色
)
