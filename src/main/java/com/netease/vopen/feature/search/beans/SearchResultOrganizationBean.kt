/*
 * Holds one organization hit of the all-results list as a data class, so its constructor fields
 * alone make up equals, hashCode, toString and copy.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.util.galaxy.EVTimeTracker

/**
 * An organization (institution) hit of the all-results list, with its sons; opened through link.
 */
data class SearchResultOrganizationBean(

        var contentId: String?,

        var link: String?,

        var title: String?,

        var image: String?,

        var description: String?,

        var type: String?,

        var quantity: String?,

        var sonList: List<SearchResultSonBean>?,

        var searchId: String?

) : EVTimeTracker {

    /**
     * Both timestamps sit in the body, outside equals and copy, and are also reached through the
     * EVTimeTracker overrides below.
     */
    var evBeginTime: Long = 0
    var refreshTime: Long = 0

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
