/*
 * Groups the per-category results of one search response: each nullable property holds one
 * category's items, wrapped in its own nested holder class. Every holder implements
 * ISearchListGetter, so callers can read any category's items and count through the same two
 * methods without knowing the bean type. The outer getters return the stored holders unchanged, so
 * an absent category comes back as null rather than as an empty holder.
 */
package com.netease.vopen.beans

class SearchResultAllBean {
    /**
     * Common read view of one category: getListBean gives the items and getListSize gives the
     * count the holder reports.
     */
    interface ISearchListGetter<T> {
        fun getListBean(): List<T>?
        fun getListSize(): Int?
    }

    class SearchPayList : ISearchListGetter<SearchResultPayBean> {
        var total: Int? = 0
        var list: List<SearchResultPayBean>? = null
        /**
         * Returns total, not list.size, so the reported count can differ from the number of items
         * held; total starts at 0 but may be set to null.
         */
        override fun getListSize(): Int? {
            return total
        }

        override fun getListBean(): List<SearchResultPayBean>? {
            return list
        }

    }

    class SearchVideoList : ISearchListGetter<SearchResultVideoBean> {
        var total: Int? = 0
        var list: List<SearchResultVideoBean>? = null
        override fun getListSize(): Int? {
            return total
        }

        override fun getListBean(): List<SearchResultVideoBean>? {
            return list
        }
    }

    class SearchMenuList : ISearchListGetter<SearchResultMenuBean> {
        var total: Int? = 0
        var list: List<SearchResultMenuBean>? = null
        override fun getListSize(): Int? {
            return total
        }

        override fun getListBean(): List<SearchResultMenuBean>? {
            return list
        }
    }

    class SearchAudioList : ISearchListGetter<SearchResultAudioBean> {
        var total: Int? = 0
        var list: List<SearchResultAudioBean>? = null
        override fun getListSize(): Int? {
            return total
        }

        override fun getListBean(): List<SearchResultAudioBean>? {
            return list
        }
    }

    class SearchSubscribeList : ISearchListGetter<SearchResultSubscribeBean> {
        var total: Int? = 0
        var list: List<SearchResultSubscribeBean>? = null
        override fun getListSize(): Int? {
            return total
        }

        override fun getListBean(): List<SearchResultSubscribeBean>? {
            return list
        }
    }

    class SearchUserList : ISearchListGetter<SearchResultUserBean> {
        var total: Int? = 0
        var list: List<SearchResultUserBean>? = null
        override fun getListSize(): Int? {
            return total
        }

        override fun getListBean(): List<SearchResultUserBean>? {
            return list
        }
    }


    var video: SearchVideoList? = null

    var pay: SearchPayList? = null

    /**
     * The menu category is stored under courselist and read through getMenuList, just as the
     * subscribe category is stored under subNum.
     */
    var courselist: SearchMenuList? = null

    var audio: SearchAudioList? = null

    var subNum: SearchSubscribeList? = null

    var user: SearchUserList? = null


    fun getVideoList(): SearchVideoList? {
        return video
    }

    fun getPayList(): SearchPayList? {
        return pay
    }

    fun getMenuList(): SearchMenuList? {
        return courselist
    }

    fun getAudioList(): SearchAudioList? {
        return audio
    }

    fun getSubscribeList(): SearchSubscribeList? {
        return subNum
    }

    fun getUserList(): SearchUserList? {
        return user
    }

}
