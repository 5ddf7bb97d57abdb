/*
 * Lets a search category expose a display name and an optional key.
 */
package com.netease.vopen.feature.search.beans

interface ICategoryBean {
    // 获取分类名字
    fun getCategoryName(): String

    // 获取分类key
    fun getCategoryKey(): String?
}
