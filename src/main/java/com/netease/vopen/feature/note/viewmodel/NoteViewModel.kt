/*
 * Loads the user's stored notes one page at a time and publishes each answer to listLiveData as a
 * ListUIState. A successful page carries the rows and the cursor for the next call to loadNotes. A
 * failure carries only the server message. onCleared cancels any request still pending.
 */
package com.netease.vopen.feature.note.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * The notes the user stored (/open/mob/studynote/mystore/list.do), one page per cursor.
 */
class NoteViewModel : ViewModel(), NetworkCallback {

    /**
     * Rows are typed nullable, so observers must handle null entries.
     */
    val listLiveData = MutableLiveData<ListUIState<NoteItemBean?>>()

    fun loadNotes(cursor: String?) {
        val params = HashMap<String, String>()
        // A null cursor is sent as an empty string, as for the first page.
        params["cursor"] = cursor ?: ""
        NetworkManager.getInstance().request(this, REQUEST_LIST, null, ApiEndpoints.myStoreListUrl, params as Any)
    }

    override fun networkCallBack(requestId: Int, extra: Bundle?, response: NetResponse?) {
        if (requestId != REQUEST_LIST) {
            return
        }
        // A list is parsed only from a code-200 answer; anything else gives null and the failure
        // branch.
        val list: List<NoteItemBean?>? = if (response != null && response.code == 200)
            response.parseList(object : TypeToken<List<NoteItemBean>>() {}.type) else null
        if (list != null) {
            // The answer's cursor goes back to the observer for the next loadNotes call.
            listLiveData.value = ListUIState(true, ArrayList(list), response!!.cursor)
        } else {
            // errMessage falls back to an empty string when there is no response or no message.
            listLiveData.value = ListUIState(false, errMessage = response?.message ?: "")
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
        private const val REQUEST_LIST = 1
    }
}
