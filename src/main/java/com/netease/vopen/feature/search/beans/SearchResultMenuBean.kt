/*
 * Carries one search result entry identified by key and exposes it through the IActionBeanKt
 * getters, with null key or title returned as "". Exposure timing and the galaxy bean live in body
 * fields that outside code sets and reads through the override accessors.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.beans.IActionBeanKt
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.GalaxyBean

data class SearchResultMenuBean(


        var key: String?,


        var title: String?,


        var description: String?,


        var userId: String?,


        var userName: String?,


        var image: String?,


        var type: Int?,


        var followerCount: Int? = 0,


        var quantity: String?,


        var sonList: List<SearchResultSonBean>?,


        var isPlan: Int? = 0,


        var searchId: String?

) : IActionBeanKt(), EVTimeTracker {

    /**
     * Being body fields, these are left out of data-class equals, hashCode and copy, so a copied
     * bean starts with null and 0.
     */
    var galaxyBean: GalaxyBean? = null
    var evBeginTime: Long = 0
    var refreshTime: Long = 0

    public override fun getTypeKt(): Int? {
        return type
    }

    /**
     * The key is used as the content id for every type, so type plays no part here, unlike the
     * audio bean.
     */
    public override fun getContentIdKt(): String {
        return key ?: ""
    }

    public override fun getTitleKt(): String {
        return title ?: ""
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
     * Stores the time as given; nothing here compares it with the refresh time.
     */
    override fun setEVBeginTime(evBeginTime : Long) {
        this.evBeginTime = evBeginTime
    }

    override fun setEVRefreshTime(refreshTime : Long) {
        this.refreshTime = refreshTime
    }


}
