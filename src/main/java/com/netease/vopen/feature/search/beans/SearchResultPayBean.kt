/*
 * Holds one paid album or column search result and exposes it through IActionBeanKt getters,
 * mapping its course id, link, type and title. Getters with no matching field return an empty
 * string or null. It also stores exposure begin and refresh times for EVTimeTracker, plus a
 * GalaxyBean that callers attach and read back.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.beans.IActionBeanKt
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.GalaxyBean

/**
 * 搜索的付费专辑/专栏实体
 */
data class SearchResultPayBean(

        var courseId: Int?,

        var title: String?,

        var image: String?,

        var description: String?,

        var type: Int?,

        var quantity: String?,

        var sonList: List<SearchResultSonBean>?,

        var authorName: String?,

        var searchId: String?,

        //大纲卡片信息
        var outlineCardInfo: OutlineCardInfo?,

        var playAmount: Int? = 0,

        var tagList: List<SearchResultTagBean>?,

        var timeStr: String?,

        var link: String?

): IActionBeanKt(), EVTimeTracker {

    /**
     * Returns the type as stored, so a null type passes through unchanged.
     */
    override fun getTypeKt(): Int?{
        return this.type
    }

    /**
     * Uses Kotlin's nullable toString, so courseId 42 gives "42" and a null courseId gives the
     * text "null" rather than an empty string.
     */
    override fun getContentIdKt(): String {
        return courseId.toString()
    }

    override fun getUrlKt(): String {
        return link ?: ""
    }

    /**
     * This getter and the picture, column, pid and tag getters below have no backing data here and
     * always return an empty string.
     */
    override fun getKeyWordKt(): String {
        return ""
    }

    override fun getPicKt(): String {
        return ""
    }

    override fun getTitleKt(): String {
        return title ?: ""
    }

    /**
     * Always null, because this bean holds no subscription id.
     */
    override fun getSubscribeIdKt(): Int? {
        return null
    }

    override fun getColumnKt(): String {
        return ""
    }

    override fun getPidKt(): String {
        return ""
    }

    override fun getTagKt(): String {
        return ""
    }

    //曝光时间
    var evBeginTime: Long = 0
    //刷新时间
    var refreshTime :Long = 0

    override fun getEVBeginTime(): Long {
        return evBeginTime
    }

    override fun getEVRefreshTime(): Long {
        return refreshTime
    }

    override fun setEVBeginTime(evBeginTime: Long) {
        this.evBeginTime = evBeginTime
    }

    override fun setEVRefreshTime(refreshTime: Long) {
        this.refreshTime = refreshTime
    }

    /**
     * Stored only on this bean, since setBeanOuterGalaxyKt here does not pass it on to the base
     * class.
     */
    var galaxyBean : GalaxyBean? = null

    override fun setBeanOuterGalaxyKt(galaxyBean: GalaxyBean?) {
        this.galaxyBean = galaxyBean
    }

    override fun getBeanOuterGalaxyKt(): GalaxyBean? {
        return galaxyBean
    }
}
