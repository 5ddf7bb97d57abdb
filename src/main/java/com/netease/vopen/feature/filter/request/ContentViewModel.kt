/*
 * Exposes ContentRequest's two results to the UI as LiveData. The callback built in init turns
 * each success into UIState(true, bean) and each failure into UIState(false, null, message),
 * dropping the error code. The load methods only forward to the request. onCleared cancels the
 * request so that no reply is posted after the ViewModel is gone.
 */
package com.netease.vopen.feature.filter.request

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.filter.bean.PartitionInfoBean
import com.netease.vopen.feature.home.beans.HMColumnContentBean

class ContentViewModel : ViewModel() {

    val contentLiveData = MutableLiveData<UIState<HMColumnContentBean>>();

    val partitionLiveData = MutableLiveData<UIState<PartitionInfoBean>>();

    private var callback: ContentRequest.ContentCallback? = null;

    private val request: ContentRequest;

    /**
     * The callback has to be built first, because ContentRequest receives it at construction and
     * keeps that reference.
     */
    init {
        callback = object : ContentRequest.ContentCallback {
            override fun onContentLoaded(bean: HMColumnContentBean) {
                contentLiveData.value = UIState(true, bean);
            }

            override fun onContentError(code: Int?, message: String?) {
                // LiveData's value setter is synchronous and is allowed only on the main thread.
                contentLiveData.value = UIState(false, null, message);
            }

            override fun onPartitionInfoLoaded(bean: PartitionInfoBean) {
                partitionLiveData.value = UIState(true, bean);
            }

            override fun onPartitionInfoError(code: Int?, message: String?) {
                partitionLiveData.value = UIState(false, null, message);
            }

        };
        request = ContentRequest(callback);
    }

    fun loadContents(targetId: String, isRefresh: Boolean, fn: Int) {
        request.loadContents(targetId, isRefresh, fn);
    }

    fun loadPartitionInfo(targetId: Int) {
        request.loadPartitionInfo(targetId);
    }

    override fun onCleared() {
        request.cancel();
        callback = null;
        super.onCleared()
    }

}
