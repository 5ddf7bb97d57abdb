/*
 * Publishes the content list as a UIState on resultLive: loadContent starts a ContentListRequest
 * and its callback turns each reply into a success or failure state.
 */
package com.netease.vopen.feature.studycenter.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.studycenter.beans.ContentListBean

class ContentListViewModel: ViewModel() {

    /**
     * Must stay above request, which receives it at construction; a null list becomes a failure
     * state with an empty message rather than a success.
     */
    private var callback:ContentListRequest.ContentListCallback? = object : ContentListRequest.ContentListCallback{
        override fun onSuccess(t: List<ContentListBean?>?) {
            if (t!=null){
                resultLive.value = UIState(true, t, "")
            }else{
                resultLive.value = UIState(false, null, "")
            }
        }

        override fun onFailure(pErrorCode: Int, pMessage: String?) {
            resultLive.value = UIState(false, null, pMessage)
        }
    }
    private var request: ContentListRequest? = ContentListRequest(callback)
    val resultLive = MutableLiveData<UIState<List<ContentListBean?>?>>()

    fun loadContent(){
        request?.requestContentList()
    }

    override fun onCleared() {
        request?.release()
        callback = null
        super.onCleared()
    }
}
