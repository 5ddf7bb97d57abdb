/*
 * Holds one user found by search. relation and userType are plain Ints to compare against the
 * companion constants. Every field is nullable, so a missing value stays null rather than taking a
 * default.
 */
package com.netease.vopen.beans

data class SearchResultUserBean constructor(
        //用户id
        var userId: String?,
        //用户名
        var userName: String?,
        //头像url
        var photo: String?,
        //性别
        var gender: String?,
        //自我介绍信息
        var signature: String?,
        //用户关注状态，1：主动关注，2：被关注，3：互相关注，5：未关注
        var relation: Int?,
        //用户类型
        var userType: Int?

) {

    /**
     * The relation codes skip 4, so a relation value outside the WATCH_STATUS constants matches
     * none of them.
     */
    companion object {
        /**
         * 1：主动关注
         */
        const val WATCH_STATUS_ACTIVE = 1
        /**
         * 2：被关注
         */
        const val WATCH_STATUS_PASSIVE = 2
        /**
         * 3:互相关注
         */
        const val WATCH_STATUS_EACH_OTHER = 3
        /**
         * 5:未关注
         */
        const val WATCH_STATUS_NO = 5


        /**
         * 0普通用户
         */
        const val USER_TYPE_NORMAL = 0
        /**
         * 1vopen用户
         */
        const val USER_TYPE_VOPEN = 1
        const val USER_TYPE_VOPEN_USER = 2
    }


}
