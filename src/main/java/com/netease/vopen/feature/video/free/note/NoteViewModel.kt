/*
 * Exposes note pages and the note count as LiveData by forwarding load calls to a NoteRequest
 * whose callback posts each result. postValue lets results arrive on any thread. onCleared
 * releases the request so nothing is posted after the ViewModel ends.
 */
package com.netease.vopen.feature.video.free.note

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.netease.vopen.common.result.ListUIState
import com.netease.vopen.feature.note.bean.NoteItemBean

class NoteViewModel : ViewModel() {

    val notesLiveData = MutableLiveData<ListUIState<NoteItemBean>>()
    val countLiveData = MutableLiveData<Int>()

    /**
     * Kept as a field so onCleared can drop it; the requester holds its own reference until
     * release clears it.
     */
    private var callback: NoteRequest.NoteRequestCallback?

    private val requester: NoteRequest

    init {

        callback = object : NoteRequest.NoteRequestCallback {
            override fun onSuccess(noteList: ArrayList<NoteItemBean>, message: String?) {
                // The third argument is the paging cursor that NoteRequest passes in the message
                // slot.
                notesLiveData.postValue(ListUIState(true, noteList, message))
            }

            override fun onFailure(code: Int?, message: String?) {
                // Failure posts success false with an empty list, so observers always receive a
                // non-null list; the failure code is dropped.
                notesLiveData.postValue(ListUIState<NoteItemBean>(false, ArrayList<NoteItemBean>(), message))
            }

            override fun onCount(jsonObject: JsonObject?) {
                try {
                    jsonObject?.let {
                        // Only noteCount is read, and nothing is posted when it is absent. A value
                        // asInt cannot convert, such as "x", throws and is caught below.
                        val count = it.get("noteCount")
                        count?.let { data ->
                            countLiveData.postValue(data.asInt)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCountFailure(code: Int?, message: String?) {

            }
        }
        requester = NoteRequest(callback)
    }

    fun loadNoteCount(pid: String) {
        requester.loadNoteCount(pid)
    }

    fun loadNotes(pid: String, cursor: String, orderType: Int) {
        requester.loadNotes(pid, cursor, orderType)
    }

    override fun onCleared() {
        // Cancelling first keeps late responses from posting into LiveData once the ViewModel is
        // cleared.
        requester.release()
        callback = null
        super.onCleared()
    }
}
