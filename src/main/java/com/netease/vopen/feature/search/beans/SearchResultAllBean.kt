/*
 * Collects one search response split by category. Video, paid course, collection, audio,
 * subscription and user results each sit in their own nullable list object. All six list classes
 * implement ISearchListGetter with their own item type, so a caller can read the count, items,
 * search id, query labels and sort types of any category through the same five properties. The
 * getters and the interface properties only return stored fields and compute nothing.
 */
package com.netease.vopen.feature.search.beans

class SearchResultAllBean {
    /// 视频列表对象
    var video: SearchVideoList? = null

    /// 付费课列表对象
    var pay: SearchPayList? = null

    /// 合集列表对象
    var courselist: SearchMenuList? = null

    /// 音频列表对象
    var audio: SearchAudioList? = null

    /// 订阅列表对象
    var subNum: SearchSubscribeList? = null

    /// 用户列表对象
    var user: SearchUserList? = null

    /**
     * Each getter returns its field unchanged, so a category absent from the response comes back
     * null and callers must check before use.
     */
    fun getVideoList(): SearchVideoList? = video
    fun getPayList(): SearchPayList? = pay
    /**
     * getMenuList reads courselist and getSubscribeList reads subNum, so the getter names differ
     * from the field names.
     */
    fun getMenuList(): SearchMenuList? = courselist
    fun getAudioList(): SearchAudioList? = audio
    fun getSubscribeList(): SearchSubscribeList? = subNum
    fun getUserList(): SearchUserList? = user

    /**
     * Generic over the item type so one piece of calling code can handle any category. Every
     * property is nullable, and implementations return their fields without defaults or checks.
     */
    public interface ISearchListGetter<T> {

        // 获取列表大小
        val listSize: Int?

        // 搜索结果
        val listBean: List<T>?

        // 搜索id
        val listSearchId: String?

        // 查询标签列表
        val labelListBean: List<SearchQueryLabelBean>?

        // 排序方式
        val sortListBean: List<SearchSortTypeBean>?
    }

    /// 视频列表结构
    class SearchVideoList : ISearchListGetter<SearchResultVideoBean> {

        /// 视频搜索结果总数
        var total: Int? = 0

        /// 视频列表
        var list: List<SearchResultVideoBean>? = null

        /// 搜索id
        var searchId: String? = null

        /// 查询标签列表
        var queryLabels: List<SearchQueryLabelBean>? = null

        /// 排序方式
        var sortTypes: List<SearchSortTypeBean>? = null

        /**
         * listSize reports total, not list.size, so the two need not match and list may hold fewer
         * items than total says. total starts at 0 but is nullable, so listSize returns null if
         * total is set to null.
         */
        override val listSize: Int? get() = total

        /**
         * Returns the stored list reference as is.
         */
        override val listBean: List<SearchResultVideoBean>? get() = list

        override val listSearchId: String? get() = searchId

        override val labelListBean: List<SearchQueryLabelBean>? get() = queryLabels

        override val sortListBean: List<SearchSortTypeBean>? get() = sortTypes
    }

    /// 付费课列表结构
    class SearchPayList : ISearchListGetter<SearchResultPayBean> {

        /// 搜索结果总数
        var total: Int? = 0

        /// 搜索结果列表
        var list: List<SearchResultPayBean>? = null

        /// 搜索id
        var searchId: String? = null

        /// 查询标签列表
        var queryLabels: List<SearchQueryLabelBean>? = null

        /// 排序方式
        var sortTypes: List<SearchSortTypeBean>? = null

        /**
         * As in the video class, listSize comes from total, not from the length of list.
         */
        override val listSize: Int? get() = total

        override val listBean: List<SearchResultPayBean>? get() = list

        override val listSearchId: String? get() = searchId

        override val labelListBean: List<SearchQueryLabelBean>? get() = queryLabels

        override val sortListBean: List<SearchSortTypeBean>? get() = sortTypes
    }

    /// 音频列表结构
    class SearchAudioList : ISearchListGetter<SearchResultAudioBean> {

        /// 搜索结果总数
        var total: Int? = 0

        /// 搜索结果列表
        var list: List<SearchResultAudioBean>? = null

        /// 搜索id
        var searchId: String? = null

        /// 查询标签列表
        var queryLabels: List<SearchQueryLabelBean>? = null

        /// 排序方式
        var sortTypes: List<SearchSortTypeBean>? = null

        /**
         * listSize again comes from total rather than from list.
         */
        override val listSize: Int? get() = total

        override val listBean: List<SearchResultAudioBean>? get() = list

        override val listSearchId: String? get() = searchId

        override val labelListBean: List<SearchQueryLabelBean>? get() = queryLabels

        override val sortListBean: List<SearchSortTypeBean>? get() = sortTypes
    }

    /// 合集列表结构
    class SearchMenuList : ISearchListGetter<SearchResultMenuBean> {

        /// 搜索结果总数
        var total: Int? = 0

        /// 搜索结果列表
        var list: List<SearchResultMenuBean>? = null

        /// 搜索id
        var searchId: String? = null

        /// 查询标签列表
        var queryLabels: List<SearchQueryLabelBean>? = null

        /// 排序方式
        var sortTypes: List<SearchSortTypeBean>? = null

        /**
         * listSize again comes from total rather than from list.
         */
        override val listSize: Int? get() = total

        override val listBean: List<SearchResultMenuBean>? get() = list

        override val listSearchId: String? get() = searchId

        override val labelListBean: List<SearchQueryLabelBean>? get() = queryLabels

        override val sortListBean: List<SearchSortTypeBean>? get() = sortTypes
    }

    /// 订阅列表结构
    class SearchSubscribeList : ISearchListGetter<SearchResultSubscribeBean> {

        /// 搜索结果总数
        var total: Int? = 0

        /// 搜索结果列表
        var list: List<SearchResultSubscribeBean>? = null

        /// 搜索id
        var searchId: String? = null

        /// 查询标签列表
        var queryLabels: List<SearchQueryLabelBean>? = null

        /// 排序方式
        var sortTypes: List<SearchSortTypeBean>? = null

        /**
         * listSize again comes from total rather than from list.
         */
        override val listSize: Int? get() = total

        override val listBean: List<SearchResultSubscribeBean>? get() = list

        override val listSearchId: String? get() = searchId

        override val labelListBean: List<SearchQueryLabelBean>? get() = queryLabels

        override val sortListBean: List<SearchSortTypeBean>? get() = sortTypes
    }

    /// 用户列表结构
    class SearchUserList : ISearchListGetter<SearchResultUserBean> {

        /// 搜索结果总数
        var total: Int? = 0

        /// 搜索结果列表
        var list: List<SearchResultUserBean>? = null

        /// 搜索id
        var searchId: String? = null

        /// 查询标签列表
        var queryLabels: List<SearchQueryLabelBean>? = null

        /// 排序方式
        var sortTypes: List<SearchSortTypeBean>? = null

        /**
         * listSize again comes from total rather than from list.
         */
        override val listSize: Int? get() = total

        override val listBean: List<SearchResultUserBean>? get() = list

        override val listSearchId: String? get() = searchId

        override val labelListBean: List<SearchQueryLabelBean>? get() = queryLabels

        override val sortListBean: List<SearchSortTypeBean>? get() = sortTypes
    }
}
