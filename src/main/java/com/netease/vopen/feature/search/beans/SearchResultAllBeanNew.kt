/*
 * Holds one page of mixed search results: a flat list of items that each carry a numeric type,
 * alongside the total, search id, query labels, sort types and a cursor string. Each item can turn
 * itself into one of the per-category beans (video, audio, paid course, collection, subscription,
 * organization) by passing its own fields to that bean's constructor. Each item also records two
 * tracking timestamps through EVTimeTracker. The companion's isPayType tells whether a type code
 * belongs to the paid-course set.
 */
package com.netease.vopen.feature.search.beans

import com.netease.vopen.util.galaxy.EVTimeTracker

/**
 * The top-level fields mirror the ISearchListGetter properties, but this class does not implement
 * that interface.
 */
class SearchResultAllBeanNew {

    var total: Int = 0
    var list: List<SearchResultAllBeanItem>? = null
    var queryLabels: List<SearchQueryLabelBean>? = null
    var searchId: String? = null
    var sortTypes: List<SearchSortTypeBean>? = null

    var cursor: String = ""

    class SearchResultAllBeanItem : EVTimeTracker {

        var title: String? = null
        var contentId: String? = null
        var plid: String? = null
        var type: Int = -1
        var quantity: String? = null
        var subscribeId: Int? = null
        // 订阅号状态
        var subscribeStatus: Int? = null
        var subscribeName: String? = null
        var image: String? = null
        var sonList: List<SearchResultSonBean>? = null

        var playAmount: Int? = 0// 总播放量

        /**
         * Backs getEVRefreshTime and setEVRefreshTime despite the different name.
         */
        var refreshTime: Long = 0
        var evBeginTime: Long = 0

        var searchId: String? = null

        var isJoinScPlan: Boolean = false

        var commentCount: Int? = 0
        var followerCount: Int? = 0     //订阅数
        var description: String? = null
        var authorName: String? = null

        // 目录卡片信息
        var outlineCardInfo: OutlineCardInfo? = null

        var isPlan: Int? = 0

        var tagList: List<SearchResultTagBean>? = null

        var externalVideo: ExternalVideo? = null

        var link: String = ""
        var timeStr: String? = ""

        /**
         * Arguments are positional, so their order must match the SearchResultVideoBean
         * constructor. description, followerCount and link are not passed.
         */
        fun toVideoBean(): SearchResultVideoBean {
            return SearchResultVideoBean(
                    contentId, type,
                    plid,
                    title,
                    subscribeName,
                    subscribeId,
                    image,
                    quantity,
                    sonList,
                    playAmount,
                    commentCount,
                    tagList,
                    searchId,
                    outlineCardInfo,
                    authorName
            )
        }

        /**
         * Passes the same fields in the same order as toVideoBean, only into
         * SearchResultAudioBean.
         */
        fun toAudioBean(): SearchResultAudioBean {
            return SearchResultAudioBean(
                    contentId, type,
                    plid,
                    title,
                    subscribeName,
                    subscribeId,
                    image,
                    quantity,
                    sonList,
                    playAmount,
                    commentCount,
                    tagList,
                    searchId,
                    outlineCardInfo,
                    authorName
            )
        }

        /**
         * contentId?.toInt() gives null when contentId is null but throws NumberFormatException
         * when it is not a whole number, e.g. "12a". timeStr is passed only by this conversion.
         */
        fun toPayBean(): SearchResultPayBean {
            val payBean = SearchResultPayBean(
                    contentId?.toInt(),
                    title,
                    image,
                    description,
                    type,
                    quantity,
                    sonList,
                    authorName,
                    searchId,
                    outlineCardInfo,
                    playAmount,
                    tagList,
                    timeStr,
                    link)
            return payBean
        }

        /**
         * Passes two literal empty strings in the fourth and fifth positions, plus followerCount
         * and isPlan. isPlan is used by no other conversion.
         */
        fun toMenuBean(): SearchResultMenuBean {
            return SearchResultMenuBean(
                    contentId,
                    title,
                    description,
                    "",
                    "",
                    image,
                    type,
                    followerCount,
                    quantity,
                    sonList,
                    isPlan,
                    searchId)
        }

        /**
         * Identifies the result by subscribeId instead of contentId and passes subscribeStatus.
         * type becomes its decimal string, so -1 turns into "-1".
         */
        fun toSubscribeBean(): SearchResultSubscribeBean {
            return SearchResultSubscribeBean(
                    subscribeId,
                    title,
                    image,
                    description,
                    subscribeStatus,
                    type.toString(),
                    followerCount,
                    quantity,
                    sonList,
                    searchId
            )
        }

        /**
         * Uses contentId and link, and like toSubscribeBean passes type as a String.
         */
        fun toOrganizationBean(): SearchResultOrganizationBean {
            return SearchResultOrganizationBean(
                    contentId,
                    link,
                    title,
                    image,
                    description,
                    type.toString(),
                    quantity,
                    sonList,
                    searchId
            )
        }

        /**
         * These four overrides only read and write the two timestamp fields, and nothing in this
         * class sets them otherwise.
         */
        override fun getEVBeginTime(): Long = evBeginTime
        override fun setEVBeginTime(time: Long) {
            evBeginTime = time
        }
        override fun getEVRefreshTime(): Long = refreshTime
        override fun setEVRefreshTime(time: Long) {
            refreshTime = time
        }

        /**
         * Declared inner, so each instance holds a reference to its enclosing item and can only be
         * created from one.
         */
        inner class ExternalVideo {
            var url: String? = null
            var site: String? = null
            var sourceLogo: String? = null
        }
    }

    companion object {
        /**
         * 是否是付费课
         */
        fun isPayType(type: Int?): Boolean {
            // A null type is unequal to every code and returns false. For example, 141 returns
            // true and 145 returns false, since only the eight listed codes match.
            return type == 140 || type == 141 || type == 200
                    || type == 142 || type == 144 || type == 249
                    || type == 250 || type == 143
        }
    }
}
