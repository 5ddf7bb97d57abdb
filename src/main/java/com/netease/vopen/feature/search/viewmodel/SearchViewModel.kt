/*
 * Exposes hot keywords and recently-learned items as LiveData for the search screen. The data
 * comes from a HotKeyLoader whose callback turns each result into a UIState or a ListUIState.
 * Nothing loads until loadHotKeys() or loadRecent() is called, and onCleared() releases the
 * loader.
 */
package com.netease.vopen.feature.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.search.beans.SearchHotKeyBean
import com.netease.vopen.feature.search.beans.SearchRecentBean

class SearchViewModel : ViewModel() {

    val hotKeys = MutableLiveData<UIState<SearchHotKeyBean>>()

    val recentKeys = MutableLiveData<ListUIState<SearchRecentBean>>()

    private var callback: HotKeyLoader.HotKeyCallback? = null
    private var loader: HotKeyLoader? = null

    init {
        callback = object : HotKeyLoader.HotKeyCallback {
            override fun onHotKeySuccess(bean: SearchHotKeyBean) {
                // Success states carry an empty message. Error states carry the server message and
                // a null bean.
                hotKeys.value = UIState(true, bean, "")
            }

            override fun onHotKeyError(code: Int, msg: String?) {
                hotKeys.value = UIState(false, null, msg)
            }

            override fun onRecentSuccess(list: ArrayList<SearchRecentBean>) {
                recentKeys.value = ListUIState(true, list, "")
            }

            override fun onRecentError(code: Int, msg: String?) {
                // A recent-items error publishes an empty list rather than null, together with the
                // message.
                recentKeys.value = ListUIState(false, arrayListOf(), msg)
            }
        }
        loader = HotKeyLoader(callback)
    }

    fun loadHotKeys() {
        loader?.requestHotKeys()
    }

    fun loadRecent() {
        loader?.requestRecent()
    }

    override fun onCleared() {
        loader?.release()
        callback = null
        super.onCleared()
    }

}
