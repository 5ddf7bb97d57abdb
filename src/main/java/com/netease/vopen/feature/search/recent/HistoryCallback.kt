/*
 * Lets a view receive a replacement list of history words, possibly null.
 */
package com.netease.vopen.feature.search.recent

interface HistoryCallback {
    fun updateHistory(list: List<String>?)
}
