/*
 * Loads the knowledge points of a note one page at a time and hands each answer to LoadCallback.
 * The caller passes the cursor from the last onSuccess to get the next page, or null for the
 * first. cancel cancels pending requests and drops the callback. After that, load still sends
 * requests, but every answer is ignored because callback is null.
 */
package com.netease.vopen.feature.note.viewmodel

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.note.bean.NotePointItemBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * Loads the knowledge points of a note (/open/mob/studynote/menu.do), one page per cursor.
 */
class NoteLoader(private var callback: LoadCallback?) : NetworkCallback {

    interface LoadCallback {
        fun onSuccess(noteList: ArrayList<NotePointItemBean>, cur: String?)
        fun onError(code: Int?, message: String?)
    }

    fun load(noteId: Long, cursor: String?) {
        val params = HashMap<String, String>()
        params["noteId"] = noteId.toString()
        // A null cursor is sent as an empty string, as for the first page.
        params["cursor"] = cursor ?: ""
        NetworkManager.getInstance().request(this, REQUEST_POINTS, null, ApiEndpoints.studyNoteMenuUrl, params as Any)
    }

    /**
     * Drops the pending request and the callback, so a late answer reaches nobody.
     */
    fun cancel() {
        NetworkManager.getInstance().cancelRequests(this)
        callback = null
    }

    override fun networkCallBack(requestId: Int, extra: Bundle?, response: NetResponse?) {
        if (requestId != REQUEST_POINTS) {
            return
        }
        // A list is parsed only from a code-200 answer; a null response or any other code gives
        // null.
        val list: List<NotePointItemBean>? = if (response != null && response.code == 200)
            response.parseList(object : TypeToken<List<NotePointItemBean>>() {}.type) else null
        if (list != null) {
            // response cannot be null here, since a non-null list only comes from a non-null
            // response; the list is copied because the callback takes an ArrayList.
            callback?.onSuccess(ArrayList(list), response!!.cursor)
        } else {
            // The code is null when no response came at all.
            callback?.onError(response?.code, response?.message)
        }
    }

    override fun onPreExecute(requestId: Int) {
    }

    override fun onCancelled(requestId: Int) {
    }

    companion object {
        private const val REQUEST_POINTS = 1
    }
}
