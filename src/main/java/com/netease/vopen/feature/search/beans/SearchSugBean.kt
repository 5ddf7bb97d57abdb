/*
 * Wraps one search suggestion: raw text that may carry <em> highlight markup, a type code and a
 * free-form ext value. Getters derive plain display text, a course id parsed from ext as JSON and
 * a paid-course flag from the type, alongside timing values kept for EVTimeTracker.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.util.galaxy.EVTimeTracker
import org.json.JSONObject

class SearchSugBean : EVTimeTracker {
    var type: Int? = null
    private var text: String? = null
    var ext: Any? = null
    val sugData: String?
        get() = text

    val sugText: String?
        get() {
            try {
                // Removes <em> and </em>, so "<em>py</em>thon" becomes "python"; a null text falls
                // through to sugData, which is then also null.
                text?.replace("<em>".toRegex(), "")?.replace("</em>".toRegex(), "")?.let { return it }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return sugData
        }

    val courseId: String?
        get() {
            var id: String? = null
            try {
                if (ext != null) {
                    // ext is turned into a string and parsed as JSON; a missing id gives "", while
                    // a non-JSON ext throws, is logged, and leaves null.
                    id = JSONObject(ext!!.toString()).optString("id", "")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return id
        }

    val isPayCourse: Boolean
        get() = type == 140 || type == 141 || type == 142 || type == 143
    private var evBegin: Long = 0
    private var evRefresh: Long = 0
    override fun getEVBeginTime(): Long = evBegin
    override fun setEVBeginTime(time: Long) { evBegin = time }
    override fun getEVRefreshTime(): Long = evRefresh
    override fun setEVRefreshTime(time: Long) { evRefresh = time }
}
