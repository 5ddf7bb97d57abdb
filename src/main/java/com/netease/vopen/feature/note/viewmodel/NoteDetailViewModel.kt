/*
 * Fetches the saved note for one mid/pid pair and publishes the result to detailLiveData as a
 * UIState. Success means a parsed bean came from a code-200 answer. Otherwise the state carries no
 * data and the server message, if there is one. onCleared cancels any request still pending for
 * this ViewModel.
 */
package com.netease.vopen.feature.note.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.common.result.UIState
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.note.bean.NoteDetailItemBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * The user's saved note on one video (/open/mob/studynote/item/info.do), for the note editor.
 */
class NoteDetailViewModel : ViewModel(), NetworkCallback {

    val detailLiveData = MutableLiveData<UIState<NoteDetailItemBean>>()

    fun loadNoteDetail(mid: String?, pid: String?) {
        val params = HashMap<String, String>()
        // A null id is sent as an empty string, so the request always carries both params.
        params["mid"] = mid ?: ""
        params["pid"] = pid ?: ""
        NetworkManager.getInstance().request(this, REQUEST_DETAIL, null, ApiEndpoints.studyNoteItemInfoUrl, params as Any)
    }

    override fun networkCallBack(requestId: Int, extra: Bundle?, response: NetResponse?) {
        if (requestId != REQUEST_DETAIL) {
            return
        }
        // A null response or any code other than 200 gives a null detail without parsing.
        val detail: NoteDetailItemBean? = if (response != null && response.code == 200)
            response.parse(NoteDetailItemBean::class.java) else null
        // The success flag is simply whether a detail was parsed; the message is null when there
        // was no response.
        detailLiveData.value = UIState(detail != null, detail, response?.message)
    }

    override fun onPreExecute(requestId: Int) {
    }

    override fun onCancelled(requestId: Int) {
    }

    override fun onCleared() {
        NetworkManager.getInstance().cancelRequests(this)
        super.onCleared()
    }

    companion object {
        private const val REQUEST_DETAIL = 1
    }
}
