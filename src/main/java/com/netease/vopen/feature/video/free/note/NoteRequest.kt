/*
 * Fetches a video's notes page and its note count through NetworkManager, with this object acting
 * as the callback for both requests. Each load method cancels any pending request under its own
 * request code before it issues a new one, so only the latest notes request and the latest count
 * request stay active. networkCallBack routes each result by request code. A 200 response that
 * parses goes to onSuccess or onCount, and anything else goes to the matching failure method.
 * release cancels every request and drops the listener, so late responses reach no one.
 */
package com.netease.vopen.feature.video.free.note

import android.os.Bundle
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.note.bean.NoteItemBean
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback

/**
 * 专门适用于视频的笔记请求
 */
class NoteRequest(private var listener: NoteRequestCallback?) : NetworkCallback {

    /**
     * Notes and count have separate success and failure methods; code and message are null when no
     * response object arrived.
     */
    interface NoteRequestCallback {
        fun onSuccess(noteList: ArrayList<NoteItemBean>, message: String?)
        fun onFailure(code: Int?, message: String?)
        fun onCount(jsonObject: JsonObject?)
        fun onCountFailure(code: Int?, message: String?)
    }

    /**
     * The two codes only need to differ: networkCallBack tells the replies apart by them, and
     * cancelRequests uses them to stop one kind without touching the other.
     */
    private val requestCodeNotes = 120
    private val requestCodeCount = 27

    fun loadNotes(pid: String, cursor: String, type: Int) {
        val url = ApiEndpoints.studyNoteListUrl
        // Cancelling first means a quick second call, for example with a new cursor, replaces the
        // earlier page request instead of racing it.
        NetworkManager.getInstance().cancelRequests(this, requestCodeNotes)
        val params = HashMap<String, String>()
        params["pid"] = pid
        params["cursor"] = cursor
        params["type"] = type.toString()
        NetworkManager.getInstance().request(this, requestCodeNotes, null, url, params, null)
    }

    fun loadNoteCount(pid: String) {
        val url = ApiEndpoints.studyNoteNumUrl
        NetworkManager.getInstance().cancelRequests(this, requestCodeCount)
        val params = HashMap<String, String>()
        params["pid"] = pid
        NetworkManager.getInstance().request(this, requestCodeCount, null, url, params, null)
    }

    override fun networkCallBack(requestCode: Int, bundle: Bundle?, response: NetResponse?) {
        if (requestCode == requestCodeNotes) {
            // A null response and a non-200 code both end in onFailure; with a null response the
            // code and message passed on are null.
            if (response != null && response.code == 200) {
                val noteList: List<NoteItemBean>? = response.parse(NoteListTypeToken().getType())
                if (noteList != null) {
                    // The message argument carries the page cursor, not response.message.
                    listener?.onSuccess(noteList as ArrayList<NoteItemBean>, response.cursor)
                } else {
                    // A 200 whose body parses to null is still reported as a failure, carrying the
                    // response's own code and message.
                    listener?.onFailure(response.code, response.message)
                }
            } else {
                listener?.onFailure(response?.code, response?.message)
            }
        } else if (requestCode == requestCodeCount) {
            if (response != null && response.code == 200) {
                val jsonObject = response.parse(JsonObject::class.java)
                if (jsonObject != null) {
                    listener?.onCount(jsonObject)
                } else {
                    listener?.onCountFailure(response.code, response.message)
                }
            } else {
                listener?.onCountFailure(response?.code, response?.message)
            }
        }
    }

    class NoteListTypeToken : TypeToken<List<NoteItemBean>>()

    override fun onPreExecute(requestCode: Int) {

    }

    /**
     * After this, listener is null, so any callback still delivered becomes a no-op through the
     * safe calls.
     */
    fun release() {
        NetworkManager.getInstance().cancelRequests(this)
        listener = null
    }

    override fun onCancelled(requestCode: Int) {

    }
}
