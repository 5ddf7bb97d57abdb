/*
 * Carries one home-feed module and turns its loosely typed contents into a typed list the first
 * time it is read. A bizCode of 1 gives a List<NoteBean> and a bizCode of 2 gives a
 * List<DoubleFeedBean>. The EVTimeTracker overrides only store and return two timestamps, in
 * refreshTime and evBeginTime.
 */
package com.netease.vopen.beans

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.vopen.util.galaxy.EVTimeTracker
import java.io.Serializable

/** A module of the home feed; it goes after the feed item whose "type#id" equals position. */
class HmModuleListBean : EVTimeTracker {

    companion object {
        val MODULE_TYPE_NOTE = 1
        val MODULE_TYPE_VIDEO = 2
    }

    /**
     * 1 means notes and 2 means videos; any other value leaves contentsBean null.
     */
    var bizCode: Int = 0

    var position: String = ""

    var traceId: String = ""

    var refreshTime: Long = 0

    var evBeginTime: Long = 0

    // contents as served; read through contentsBean
    private var contents: Any? = null

    // 按 bizCode 将 contents 转换为笔记或视频列表
    var contentsBean: Any? = null
        get() {
            // The conversion is done only once: a non-null result is cached in the backing field.
            // A null result (another bizCode, no contents or a failed parse) is tried again on
            // every read.
            if (field === null && contents != null) {
                try {
                    // Round-trips through JSON: contents is written out as JSON text and parsed
                    // again with a TypeToken, so whatever shape contents has becomes the typed
                    // beans.
                    val gson = Gson()
                    val json = gson.toJson(contents)
                    if (bizCode == MODULE_TYPE_NOTE) {
                        field = gson.fromJson<List<NoteBean>>(json, object : TypeToken<List<NoteBean>>() {}.type)
                    } else if (bizCode == MODULE_TYPE_VIDEO) {
                        field = gson.fromJson<List<DoubleFeedBean>>(json, object : TypeToken<List<DoubleFeedBean>>() {}.type)
                    }
                } catch (e: Exception) {
                    // A failed conversion leaves the field null, so callers get null rather than
                    // an exception.
                    e.printStackTrace()
                }
            }
            return field
        }

    override fun setEVRefreshTime(time: Long) {
        this.refreshTime = time
    }

    override fun getEVRefreshTime(): Long {
        return refreshTime
    }

    override fun setEVBeginTime(time: Long) {
        this.evBeginTime = time
    }

    override fun getEVBeginTime(): Long {
        return evBeginTime
    }

    /** 笔记 */
    class NoteBean : Serializable {
        var id: Long = 0
        var type: Int = 0
        var title: String = ""
        var summary: String = ""
        var noteTag: String = ""
        var noteTitle: String = ""
        var userId: String = ""
        var userName: String = ""
        var avatar: String = ""
        var imgurl: String = ""
        var plid: String = ""
        var mid: String = ""
        var viewCount: Int = 0
        var playCount: Int = 0
        var duration: Int = 0
        var hasLike: Boolean = false
        var hasStore: Boolean = false
        var verifyStatus: Int = 0
        // set once the note was reported as shown
        var evBeginTime: Long = 0
    }
}
