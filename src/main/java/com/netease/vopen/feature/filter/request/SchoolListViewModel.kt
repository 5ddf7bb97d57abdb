/*
 * Wraps SchoolListRequest for the UI. loadSchoolList forwards the tab id, and the callback built
 * in init turns each reply into a UIState on resultLiveData. onCleared cancels the request and
 * clears the callback.
 */
package com.netease.vopen.feature.filter.request

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.filter.bean.SchoolListBean

class SchoolListViewModel : ViewModel() {

    val resultLiveData = MutableLiveData<UIState<SchoolListBean>>();

    private var callback: SchoolListRequest.SchoolListCallback? = null;

    private val request: SchoolListRequest;

    init {
        callback = object : SchoolListRequest.SchoolListCallback {
            // The callback contract allows a null bean, so a null bean is posted as a failure with
            // "" as the message instead of being passed on; success also uses "".
            override fun onSchoolListLoaded(bean: SchoolListBean?) {
                bean?.let {
                    resultLiveData.value = UIState(true, it, "");
                } ?: run {
                    resultLiveData.value = UIState(false, null, "");
                }
            }

            override fun onError(code: Int, message: String?) {
                resultLiveData.value = UIState(false, null, message);
            }

        };
        request = SchoolListRequest(callback);
    }

    fun loadSchoolList(tabId: String) {
        request.loadSchoolList(tabId);
    }

    override fun onCleared() {
        request.cancel()
        callback = null;
        super.onCleared()
    }
}
