/*
 * Carries one audio search result and exposes it through the IActionBeanKt getter contract,
 * turning null fields into empty strings where the getter returns String. The content id depends
 * on type, while the pid always comes from plid. Several getters return a constant empty string
 * whatever the data holds. The galaxy bean and the two exposure timestamps are mutable fields set
 * from outside through the override setters.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.beans.IActionBeanKt
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.GalaxyBean

/**
 * 播单、节目
 */
data class SearchResultAudioBean(


        var mid: String?,


        var type: Int?,


        var plid: String?,


        var title: String?,


        var subscribeName: String?,


        var subscribeId: Int?,


        var image: String?,


        var quantity: String?,


        var sonList: List<SearchResultSonBean>?,

        var playAmount: Int? = 0,

        var commentCount: Int? = 0,

        var tagList: List<SearchResultTagBean>?,


        var searchId: String?,


        var outlineCardInfo: OutlineCardInfo?,


        var authorName: String?

) : IActionBeanKt(), EVTimeTracker {

    /**
     * These fields are declared in the body, so data-class equals, hashCode, toString and copy
     * ignore them, and a copy starts again at 0 and null.
     */
    var evBeginTime: Long = 0
    var refreshTime: Long = 0

    var galaxyBean: GalaxyBean? = null

    public override fun getTypeKt(): Int? {
        return type
    }

    public override fun getContentIdKt(): String {
        // Type picks the id source: type 6 with mid "a1" gives "a1", type 13 with plid null gives
        // "", and a null or other type gives "".
        return when (type) {
            6 -> mid ?: ""
            13 -> plid ?: ""
            else -> ""
        }
    }

    /**
     * Unlike getContentIdKt, this returns plid for every type.
     */
    override fun getPidKt(): String {
        return plid ?: ""
    }

    public override fun getTitleKt(): String {
        return title ?: ""
    }

    public override fun getSubscribeIdKt(): Int? {
        return subscribeId
    }

    /**
     * This getter and the three after it return "" whatever the constructor fields hold.
     */
    public override fun getColumnKt(): String {
        return ""
    }

    public override fun getPicKt(): String {
        return ""
    }

    public override fun getUrlKt(): String {
        return ""
    }

    public override fun getKeyWordKt(): String {
        return ""
    }


    public override fun getTagKt(): String {
        return ""
    }

    override fun setBeanOuterGalaxyKt(galaxyBean: GalaxyBean?) {
        this.galaxyBean = galaxyBean
    }

    override fun getBeanOuterGalaxyKt(): GalaxyBean? {
        return galaxyBean
    }

    override fun getEVBeginTime(): Long {
        return evBeginTime
    }

    override fun getEVRefreshTime(): Long {
        return refreshTime
    }

    /**
     * Both setters store the value unchanged, with no check on its order against the other
     * timestamp.
     */
    override fun setEVBeginTime(evBeginTime : Long) {
        this.evBeginTime = evBeginTime
    }

    override fun setEVRefreshTime(refreshTime : Long) {
        this.refreshTime = refreshTime
    }

}
