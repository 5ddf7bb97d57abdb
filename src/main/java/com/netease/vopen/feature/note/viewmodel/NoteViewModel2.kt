/*
 * Serves two requests through one callback: a page of a user's notes and the user's note counts,
 * told apart by request id. Pages go to listData with the next cursor. Counts go to noteNumData,
 * which is private and reached only through getNoteNum. onCleared cancels both kinds of pending
 * request.
 */
package com.netease.vopen.feature.note.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.common.result.UIState
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.feature.note.bean.NoteNumBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * A user's notes (/open/mob/studynote/mynote/list.do, one page per cursor; an empty userId means
 * the logged-in user) and the user's note counts.
 */
class NoteViewModel2 : ViewModel(), NetworkCallback {

    val listData = MutableLiveData<ListUIState<NoteItemBean>>()
    /**
     * Private, so only this ViewModel sets it; getNoteNum hands out the same instance.
     */
    private val noteNumData = MutableLiveData<UIState<NoteNumBean>>()

    fun getNoteNum(): MutableLiveData<UIState<NoteNumBean>> = noteNumData

    fun loadData(cursor: String?, userId: String?) {
        val params = HashMap<String, String>()
        params["cursor"] = cursor ?: ""
        // Null and empty userId both leave the param out, so one check covers both.
        if (!userId.isNullOrEmpty()) {
            params["userId"] = userId
        }
        // A null cursor was sent above as an empty string, as for the first page.
        NetworkManager.getInstance().request(this, REQUEST_LIST, null, ApiEndpoints.myNoteListUrl, params as Any)
    }

    fun loadNoteNum() {
        // Sent with no params and no Bundle.
        NetworkManager.getInstance().request(this, REQUEST_NUM, null, ApiEndpoints.noteUserNumUrl)
    }

    override fun networkCallBack(requestId: Int, extra: Bundle?, response: NetResponse?) {
        // Computed once for both branches; false for a null response or any code other than 200.
        val ok = response != null && response.code == 200
        if (requestId == REQUEST_LIST) {
            // The non-null assertion holds because ok is true only when response is non-null.
            val list: List<NoteItemBean>? = if (ok) response!!.parseList(object : TypeToken<List<NoteItemBean>>() {}.type) else null
            if (list != null) {
                listData.value = ListUIState(true, ArrayList(list), response!!.cursor)
            } else {
                // errMessage falls back to an empty string when there is no response or message.
                listData.value = ListUIState(false, errMessage = response?.message ?: "")
            }
        } else if (requestId == REQUEST_NUM) {
            val num: NoteNumBean? = if (ok) response!!.parse(NoteNumBean::class.java) else null
            // Success is whether counts were parsed; a failure carries null counts and the
            // message, if any.
            noteNumData.value = UIState(num != null, num, response?.message)
        }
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
        /**
         * The two ids must differ, or networkCallBack could not route the answers.
         */
        private const val REQUEST_LIST = 1
        private const val REQUEST_NUM = 2
    }
}
