/*
 * Wraps PartitionRequest for the UI. loadPartition() starts the request, and the callback built in
 * init posts to resultLiveData either UIState(true, bean) on success or UIState(false, null,
 * message) on failure, discarding the error code. onCleared cancels the request and drops the
 * callback, so no reply lands after the ViewModel is cleared.
 */
package com.netease.vopen.feature.filter.request

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.filter.bean.PartitionBean

class PartitionViewModel : ViewModel() {

    val resultLiveData = MutableLiveData<UIState<PartitionBean>>();

    private var callback: PartitionRequest.PartitionCallback? = null;

    private val request: PartitionRequest;

    init {
        callback = object : PartitionRequest.PartitionCallback {

            override fun onPartitionLoaded(bean: PartitionBean) {
                resultLiveData.value = UIState(true, bean);
            }

            override fun onLoadFailed(code: Int?, message: String?) {
                resultLiveData.value = UIState(false, null, message);
            }
        }
        request = PartitionRequest(callback);
    }

    /**
     * 加载分区信息
     */
    fun loadPartition() {
        request.load();
    }

    override fun onCleared() {
        request.cancel();
        callback = null;
        super.onCleared()
    }

}
