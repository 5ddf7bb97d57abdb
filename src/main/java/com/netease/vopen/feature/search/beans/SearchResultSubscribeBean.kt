/*
 * Holds one subscription search result: the subscription's name, image, follow status, follower
 * count and child entries. It stores exposure begin and refresh times for EVTimeTracker.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.util.galaxy.EVTimeTracker

data class SearchResultSubscribeBean(

        var subscribeId: Int?,

        var subscribeName: String?,

        var image: String?,

        var description: String?,

        var subscribeStatus: Int?,

        var type:String?,

        var followerCount: Int? = 0,

        var quantity: String?,

        var sonList: List<SearchResultSonBean>?,


        var searchId: String?

):EVTimeTracker{

    var evBeginTime: Long = 0
    var refreshTime :Long = 0

    /**
     * Values expected in subscribeStatus: 0 means not yet followed, 1 means already followed.
     */
    companion object {
        // 0未关注 1已关注
        const val STATUS_ADD_FOLLOW = 0
        const val STATUS_HAS_FOLLOW = 1
    }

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
}
