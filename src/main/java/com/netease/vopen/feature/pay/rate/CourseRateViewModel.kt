/*
 * Turns repository callbacks into three LiveData streams that the UI observes: review pages,
 * statistics and vote results. The load and vote methods only pass their arguments to the
 * repository. Each callback result becomes a success or failure state on its stream.
 * LiveData.value must be set on the main thread, so callbacks are expected to arrive there.
 * onCleared releases the repository so no result is posted after the ViewModel is cleared.
 */
package com.netease.vopen.feature.pay.rate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.pay.beans.CourseRateInfoBean
import com.netease.vopen.feature.pay.beans.CourseRateItemBean
import com.netease.vopen.feature.pay.beans.RateVoteBean
import java.util.ArrayList

/**
 * 课程评论 ViewModel
 */
class CourseRateViewModel : ViewModel() {

    val listLiveData = MutableLiveData<ListUIState<CourseRateItemBean>>()
    val infoLiveData = MutableLiveData<UIState<CourseRateInfoBean>>()
    val voteLiveData = MutableLiveData<UIState<RateVoteBean>>()

    /**
     * Declared above repository on purpose: property initializers run in order, so moving it below
     * would hand the repository a null callback.
     */
    private var callback: CourseRateRepository.RateCallback? = object : CourseRateRepository.RateCallback {
        override fun onListLoaded(list: ArrayList<CourseRateItemBean>, cursor: String?) {
            // On success the third argument holds the next-page cursor.
            listLiveData.value = ListUIState(true, list, cursor)
        }

        override fun onListError(code: Int, message: String?) {
            // On error it holds the message instead, and the list is empty rather than null.
            listLiveData.value = ListUIState(false, ArrayList(), message)
        }

        override fun onInfoLoaded(info: CourseRateInfoBean) {
            infoLiveData.value = UIState(true, info, "")
        }

        override fun onInfoError(code: Int, message: String?) {
            infoLiveData.value = UIState(false, null, message)
        }

        override fun onVoteSuccess(vote: RateVoteBean) {
            voteLiveData.value = UIState(true, vote, "")
        }

        override fun onVoteError(code: Int, message: String?) {
            voteLiveData.value = UIState(false, null, message)
        }
    }

    private val repository = CourseRateRepository(callback)

    /**
     * 加载评论列表
     */
    fun loadRateList(courseId: Int, sortType: Int, cursor: String?) {
        repository.loadRateList(courseId, sortType, cursor)
    }

    /**
     * 加载评论统计
     */
    fun loadRateInfo(courseId: Int) {
        repository.loadRateInfo(courseId)
    }

    /**
     * 提交点赞
     */
    fun submitVote(id: Int, type: Int) {
        repository.submitVote(id, type)
    }

    /**
     * release cancels requests and clears the repository's own reference; nulling this field only
     * drops the local one.
     */
    override fun onCleared() {
        repository.release()
        callback = null
        super.onCleared()
    }
}
