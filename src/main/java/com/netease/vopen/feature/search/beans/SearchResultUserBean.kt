/*
 * Data class for one user found by search, so equals, hashCode, copy and componentN cover all
 * seven properties; companion constants give relation and userType codes.
 */
package com.netease.vopen.feature.search.beans

data class SearchResultUserBean(
        var userId: String?,
        var userName: String?,
        var photo: String?,
        var gender: String?,
        var signature: String?,
        var relation: Int?,
        var userType: Int?
) {

    companion object {
        /**
         * The relation codes are not a 0-based run: having no relation is 5, not 0.
         */
        const val WATCH_STATUS_NO = 5
        const val WATCH_STATUS_ACTIVE = 1
        const val WATCH_STATUS_PASSIVE = 2
        const val WATCH_STATUS_EACH_OTHER = 3
        const val USER_TYPE_NORMAL = 0
        const val USER_TYPE_VOPEN = 1
        const val USER_TYPE_VOPEN_USER = 2
    }
}
