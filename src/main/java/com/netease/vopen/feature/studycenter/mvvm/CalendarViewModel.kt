/*
 * Exposes the calendar result as LiveData: loadCalendar starts a CalendarRequest, whose callback
 * wraps each outcome in a UIState set on resultLive, and onCleared releases the request.
 */
package com.netease.vopen.feature.studycenter.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.studycenter.beans.SCCalendarBean

class CalendarViewModel: ViewModel() {

    /**
     * Declared above request so the request is built with this non-null callback; a null bean
     * becomes a failed UIState with an empty message.
     */
    private var callback: CalendarRequest.CalendarCallback? = object : CalendarRequest.CalendarCallback{
        override fun onSuccess(bean: SCCalendarBean?) {
            if (bean!=null){
                resultLive.value = UIState(true, bean, "")
            }else{
                resultLive.value = UIState(false, null, "")
            }
        }

        override fun onFailure(code: Int, message: String?) {
            resultLive.value = UIState(false, null, message)
        }
    }
    private var request: CalendarRequest? = CalendarRequest(callback)

    val resultLive: MutableLiveData<UIState<SCCalendarBean?>> = MutableLiveData<UIState<SCCalendarBean?>>()

    fun loadCalendar(){
        request?.requestCalendar()
    }

    override fun onCleared() {
        request?.release()
        callback = null
        super.onCleared()
    }
}
