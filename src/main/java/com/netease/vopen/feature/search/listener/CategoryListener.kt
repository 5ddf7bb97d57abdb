package com.netease.vopen.feature.search.listener

/**
 * Told when the user picks another item of a filter category in the result page's panel.
 */
interface CategoryListener {
    fun onCategoryChanged(categoryListKey: String, selectedKeysSet: Set<String>)
}
