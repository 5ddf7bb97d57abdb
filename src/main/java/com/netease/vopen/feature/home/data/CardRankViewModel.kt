/*
 * Exposes paged ranking results as LiveData. loadCardRank forwards to a CardRankRequester, whose
 * listener turns each reply into a UIState on rankData, and onCleared releases the requester.
 */
package com.netease.vopen.feature.home.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.home.beans.CardRankDetailBean

/**
 * 分页请求榜单模块内容的 ViewModel。
 */
class CardRankViewModel : ViewModel() {

    val rankData = MutableLiveData<UIState<CardRankDetailBean?>>() // 分页请求的结果数据

    private var requester: CardRankRequester? = null
    // 在 onCleared 中置空
    private var listener: CardRankRequester.CardRankListener? = null

    init {
        listener = object : CardRankRequester.CardRankListener {
            override fun onLoaded(bean: CardRankDetailBean?, cursor: String) {
                if (bean != null) {
                    // Success carries the reply's cursor in the UIState, so the caller can pass it
                    // to the next loadCardRank call.
                    rankData.value = UIState(true, bean, "", cursor)
                } else {
                    rankData.value = UIState(false, null, "")
                }
            }

            override fun onError(code: Int, msg: String?) {
                rankData.value = UIState(false, null, msg)
            }
        }
        requester = CardRankRequester(listener)
    }

    /**
     * 分页请求大模块榜单模块下的内容
     * @param moduleId 模块id
     * @param moduleType 模块类型
     * @param cardType  卡片类型
     * @param cursor  下一页偏移量
     */
    fun loadCardRank(moduleId: Int, moduleType: Int, cardType: Int, cursor: String) {
        requester?.requestCardRank(moduleId, moduleType, cardType, cursor)
    }

    override fun onCleared() {
        // Releasing cancels pending requests and clears the requester's listener, so no late reply
        // sets rankData once the ViewModel is cleared.
        requester?.release()
        listener = null
        super.onCleared()
    }
}
